/*
 * Saves editor text and reports the outcome as a LoadResult. writeToUri first writes through a
 * file descriptor from the activity's content resolver; on any failure it retries with a stream
 * opened on a File path derived from the URI, and if that also fails it notifies the error
 * reporter and throws. save takes the URI route when there is no filePath or the file is writable,
 * and otherwise goes through the shared session and judges success with a matcher built from the
 * text. Exceptions inside save are caught, and whatever result has been reached so far is
 * returned.
 */
package app.loader;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import app.file.EditorHolder;
import app.ssh.ExitCodeMatcher;
import app.ssh.SharedSession;
import app.ssh.SshSession;
import app.ssh.model.SafFile;
import app.ssh.model.SafRequest;
import checks.Checks;
import app.util.StorageHelper;
import fileuri.EditorDocument;
import kotlin.text.StringsKt;

public final class FileOperations {
    public final Activity activity;
    /**
     * Its editor receives reportFailure only when both write routes in writeToUri have failed.
     */
    public final EditorHolder errorReporter;

    public FileOperations(Activity activity, EditorHolder errorReporter) {
        Checks.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.errorReporter = errorReporter;
    }

    /**
     * @throws Exception 두 방법 모두 실패 시
     */
    public final void writeToUri(Context context, Uri uri, String newText, String encoding) throws Exception {
        try {
            // Mode "w" opens the target for writing; any exception from here on, including an
            // unknown charset name in Charset.forName, sends control to the fallback below.
            ParcelFileDescriptor fileDescriptor = this.activity.getContentResolver().openFileDescriptor(uri, "w");
            Checks.checkNotNull(fileDescriptor);
            FileDescriptor fd = fileDescriptor.getFileDescriptor();
            FileOutputStream fileOutputStream = new FileOutputStream(fd);

            Charset charset = Charset.forName(encoding);
            Checks.checkNotNullExpression(charset, "forName(...)");

            // The byte count depends on the charset: for example, "é" becomes 2 bytes in UTF-8 but
            // 1 byte in ISO-8859-1.
            byte[] data = newText.getBytes(charset);
            Checks.checkNotNullExpression(data, "this as java.lang.String).getBytes(charset)");
            fileOutputStream.write(data);
            fileOutputStream.close();
            fileDescriptor.close();
        }
        catch (final Exception e) {
            e.printStackTrace();
            try {
                String path = uri.getPath();
                if (path != null) {
                    // Removes every "/storage_root/" case-sensitively, e.g.
                    // "/storage_root/Download/a.txt" becomes "Download/a.txt".
                    path = StringsKt.replace(path, "/storage_root/", "", false);
                }

                OutputStream out = StorageHelper.openOutputStream2(new File(path), context);

                Charset charset = Charset.forName(encoding);
                Checks.checkNotNullExpression(charset, "forName(...)");
                byte[] data = newText.getBytes(charset);
                Checks.checkNotNullExpression(data, "this as java.lang.String).getBytes(charset)");
                out.write(data);
                out.close();
            }
            catch (final Exception e2) {
                // Reached only when the fallback fails as well; the thrown Exception carries no
                // message or cause.
                this.errorReporter.editor.reportFailure();
                throw new Exception();
            }
        }
    }

    public final LoadResult save(EditorDocument request, String editorString, String encoding, Context context) {
        // Starts as LoadFailure.EMPTY and stays so on any exception or unconfirmed session write.
        LoadResult result = LoadFailure.EMPTY;

        try {
            boolean empty = TextUtils.isEmpty(request.filePath);
            boolean isReadOnly = false;
            ExitCodeMatcher matcher = null;

            // With no filePath the URI route is the only option; a throw from writeToUri lands in
            // the outer catch and returns failure.
            if (empty) {
                Uri uri = request.uri;
                Checks.checkNotNull(uri);
                writeToUri(context, uri, editorString, encoding);
            } else {
                String filePath = request.filePath;
                Checks.checkNotNull(filePath);
                isReadOnly = !new File(filePath).canWrite();
                if (!isReadOnly) {
                    Uri uri = request.uri;
                    Checks.checkNotNull(uri);
                    writeToUri(context, uri, editorString, encoding);
                } else {
                    // 쓰기 권한이 없으면 세션을 통해 기록
                    Boolean sessionSetup = SharedSession.ensureSession();
                    Checks.checkNotNull(sessionSetup);
                    // When ensureSession gives false, nothing is written, matcher stays null and
                    // the result stays failure.
                    if (sessionSetup) {
                        String path = request.filePath;
                        Checks.checkNotNull(path);
                        String parent = new File(path).getParent();
                        SshSession sshSession = SharedSession.session;

                        SafRequest modeRequest = new SafRequest();
                        modeRequest.session = sshSession;
                        modeRequest.file = new SafFile(sshSession, parent);
                        modeRequest.setModes(new String[]{"rw"});

                        String targetPath = request.filePath;
                        SshSession targetSession = SharedSession.session;
                        // The matcher is built from the target file and the editor text, and is
                        // consulted below once the session is released.
                        matcher = new SafFile(targetSession, targetPath).createMatcher(editorString);
                        SharedSession.release();
                    }
                }
            }

            // The session route succeeds only if a matcher exists and containsExpected is true,
            // while the URI routes succeed as soon as writeToUri returns without throwing.
            if (isReadOnly) {
                if (matcher != null) {
                    Boolean matched = matcher.containsExpected();
                    Checks.checkNotNull(matched);
                    if (matched) {
                        result = new LoadSuccess();
                    }
                }
            } else {
                result = new LoadSuccess();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

}
