// Stand-in for the ad SDK's attribution-reporting client (Privacy Sandbox measurement), which no registry serves: registers nothing.
package fileaccess;

import android.net.Uri;
import android.view.InputEvent;

public class UriOpener {
    public final Opener opener = new Opener();

    public static class Opener {
        public void openUri(Uri uri) {
        }

        public void openUri(Uri uri, InputEvent event) {
        }

        /** The measurement API's state: 0, not available. */
        public int execute() {
            return 0;
        }
    }
}
