/*
 * The caller sets inputStream, runs this, then reads encoding. The stream is read and then closed
 * by try-with-resources on every path.
 */
package charsetdetect;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.IOException;
import java.io.InputStream;

/**
 * Guesses the charset of inputStream (juniversalchardet) and closes it; encoding stays empty when no
 * charset is found, and the editor then takes the one from its settings.
 */
public final class EncodingDetector implements Runnable {
    public InputStream inputStream;
    public String encoding = "";

    @Override
    public final void run() {
        try (InputStream in = this.inputStream) {
            String detected = UniversalDetector.detectCharset(in);
            if (detected != null) {
                this.encoding = detected;
            }
        } catch (IOException e) {
            // A read error is only printed. encoding then keeps its earlier value, which is empty
            // on a first run.
            e.printStackTrace();
        }
    }
}
