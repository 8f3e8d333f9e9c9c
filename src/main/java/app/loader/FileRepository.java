/*
 * Loads a file's text from a content URI into fields that callers read after loadFile returns. The
 * encoding is detected on a separate thread when the "autoencoding" preference is on (default
 * true) and otherwise comes from "editor_encoding"; a FileReaderTask then reads the text on
 * another thread. Each thread is stored in FileSession and joined, so loadFile blocks its caller
 * until both finish. Any throwable is rethrown without being wrapped.
 */
package app.loader;

import android.app.Activity;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.InputStream;

import app.file.FileReaderTask;
import app.file.FileSession;
import app.ssh.SharedSession;
import charsetdetect.EncodingDetector;
import checks.Checks;
import tracking.Tracker;

public final class FileRepository implements FileRepositoryHolder {

    /**
     * Set by LoadFileJob before loadFile runs, not by this class.
     */
    public String fileName;

    public final Activity activity;
    public String encoding;
    /**
     * Set by LoadFileJob; when true, loadFile releases the shared session after reading.
     */
    public boolean readOnly;
    /**
     * Holds the decoded text once loadFile finishes, or "" after LoadFileJob catches a failure.
     */
    public String fileText;

    public FileRepository(Activity activity) {
        Checks.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        new Tracker();
    }

    public final void loadFile(Uri filePath) {
        try {
            if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("autoencoding", true)) {
                InputStream inputStream = this.activity.getContentResolver().openInputStream(filePath);
                Checks.checkNotNull(inputStream);
                EncodingDetector encoder = new EncodingDetector();
                encoder.inputStream = inputStream;
                Thread loaderThread = new Thread(encoder);
                loaderThread.start();
                try {
                    // The thread is stored in FileSession before join, so FileSession refers to
                    // the thread that is running while this one waits.
                    FileSession.getInstance().thread = loaderThread;
                    loaderThread.join();
                } catch (InterruptedException e) {
                }
                String encoding = encoder.encoding;
                Checks.checkNotNullExpression(encoding, "getEncoding(...)");
                this.encoding = encoding;
                // 감지된 인코딩이 없으면 설정값 사용
                if (encoding.length() == 0) {
                    // Falls back to "UTF-8" when the editor_encoding preference is unset.
                    String encoding3 = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("editor_encoding", "UTF-8");
                    Checks.checkNotNullExpression(encoding3, "getEncoding(...)");
                    this.encoding = encoding3;
                }
            } else {
                String encoding = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("editor_encoding", "UTF-8");
                Checks.checkNotNullExpression(encoding, "getEncoding(...)");
                this.encoding = encoding;
            }
            String encoding4 = this.encoding;
            if (encoding4 == null) {
                Checks.throwUninitialized("encoding");
                throw null;
            }
            Activity activity = this.activity;
            FileReaderTask readerTask = new FileReaderTask();
            readerTask.uri = filePath;
            // The reader decodes with the encoding settled above: the detected one, or the
            // preference value when detection gave an empty string.
            readerTask.encoding = encoding4;
            readerTask.activity = activity;
            Thread worker = new Thread(readerTask);
            worker.start();
            try {
                FileSession.getInstance().thread = worker;
                worker.join();
            } catch (final InterruptedException e2) {
                e2.printStackTrace();
            }
            String text = readerTask.text;
            Checks.checkNotNullExpression(text, "getResult(...)");
            this.fileText = text;
            // The session is released only for files the caller marked read-only.
            if (this.readOnly) {
                SharedSession.release();
            }
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler, because rethrow itself always throws.
            throw rethrow(thrown);
        }
    }

    // 선언되지 않은 검사 예외를 그대로 다시 던진다
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // throwable propagates as it is.
        throw (T) thrown;
    }

}
