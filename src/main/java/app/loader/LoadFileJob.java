/*
 * Coroutine body that loads a document through FileRepository and packages the outcome. invoke
 * builds a fresh job for the given continuation through create and runs invokeSuspend, which has
 * no suspension point and finishes in one pass. Without a URI the passed text becomes the content
 * with extension "txt"; otherwise the name and lower-cased extension come from the request, and
 * loadFile fills in the text and encoding. It returns a LoadSuccess with all five fields, or
 * clears fileText and returns LoadFailure.EMPTY on any exception.
 */
package app.loader;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import checks.Checks;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import fileuri.EditorDocument;
import org.apache.commons.io.FilenameUtils;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class LoadFileJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FileRepository loader;
    public final EditorDocument request;
    public final String text;

    public LoadFileJob(FileRepository loader, EditorDocument request, String text, Continuation completion) {
        // The arity of 2 matches the two arguments that invoke receives.
        super(2, completion);
        this.loader = loader;
        this.request = request;
        this.text = text;
    }

    @Override
    public final Continuation create(Object instance, Continuation completion) {
        return new LoadFileJob(this.loader, this.request, this.text, completion);
    }

    @Override
    public final Object invoke(Object instance, Object argument) {
        // The first argument is cast to CoroutineScope and the second to Continuation; create does
        // not keep the scope.
        return ((LoadFileJob) create((CoroutineScope) instance, (Continuation) argument)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Placed before the try, so a failed resume result propagates instead of being turned into
        // LoadFailure.EMPTY.
        ResultKt.throwOnFailure(result);
        EditorDocument request = this.request;
        String text = this.text;
        FileRepository loader = this.loader;
        try {
            String extension;
            Uri uri = request.uri;
            // == compares references, so only the shared Uri.EMPTY instance counts here, not an
            // equal URI built elsewhere.
            if (uri == null || uri == Uri.EMPTY) {
                // uri 가 없으면 전달된 텍스트를 그대로 사용
                loader.fileText = text;
                extension = "txt";
            } else {
                String filePath = request.filePath;
                Checks.checkNotNull(filePath);
                // With no path, the name comes from request.fileName, e.g. "Notes.TXT" gives
                // extension "txt"; commons-io takes only the last dot, so "a.tar.gz" gives "gz".
                if (TextUtils.isEmpty(filePath)) {
                    String fileName = request.fileName;
                    Checks.checkNotNull(fileName);
                    loader.fileName = fileName;
                    extension = FilenameUtils.getExtension(fileName);
                    Checks.checkNotNullExpression(extension, "getExtension(...)");
                    Locale locale = Locale.getDefault();
                    Checks.checkNotNullExpression(locale, "getDefault(...)");
                    extension = extension.toLowerCase(locale);
                    Checks.checkNotNullExpression(extension, "this as java.lang.String).toLowerCase(locale)");
                    Uri fileUri = request.uri;
                    Checks.checkNotNull(fileUri);
                    loader.loadFile(fileUri);
                } else {
                    // getName drops the directories: "/sdcard/docs/Readme.MD" gives "Readme.MD"
                    // and extension "md".
                    String fileName = FilenameUtils.getName(filePath);
                    Checks.checkNotNullExpression(fileName, "getName(...)");
                    loader.fileName = fileName;
                    extension = FilenameUtils.getExtension(fileName);
                    Checks.checkNotNullExpression(extension, "getExtension(...)");
                    Locale locale = Locale.getDefault();
                    Checks.checkNotNullExpression(locale, "getDefault(...)");
                    extension = extension.toLowerCase(locale);
                    Checks.checkNotNullExpression(extension, "this as java.lang.String).toLowerCase(locale)");
                    String path = request.filePath;
                    Checks.checkNotNull(path);
                    // Stored on the loader so that loadFile releases the shared session
                    // afterwards.
                    boolean readOnly = !new File(path).canRead();
                    loader.readOnly = readOnly;
                    if (!readOnly) {
                        Uri fileUri = request.uri;
                        Checks.checkNotNull(fileUri);
                        loader.loadFile(fileUri);
                    } else {
                        Uri fileUri = request.uri;
                        Checks.checkNotNull(fileUri);
                        loader.loadFile(fileUri);
                    }
                }
            }
            Uri fileUri = request.uri;
            // In the no-URI branch fileName and encoding are whatever the loader already held,
            // since that branch never sets them.
            String fileText = loader.fileText;
            if (fileText == null) {
                Checks.throwUninitialized("fileText");
                throw null;
            }
            String fileName = loader.fileName;
            if (fileName == null) {
                Checks.throwUninitialized("fileName");
                throw null;
            }
            String encoding = loader.encoding;
            if (encoding != null) {
                return new LoadSuccess(fileUri, fileText, fileName, extension, encoding);
            }
            Checks.throwUninitialized("encoding");
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            // Leaves an empty string instead of partial or earlier text in the repository.
            loader.fileText = "";
            return LoadFailure.EMPTY;
        }
    }
}
