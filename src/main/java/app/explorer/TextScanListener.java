/*
 * Forwards scan progress messages to a TextView by posting a TextUpdateRunnable through UiThread
 * instead of setting the text directly. The listener's kind is remapped to the runnable's: 0
 * becomes 2, 1 becomes 0, and any other value becomes 1.
 */
package app.explorer;

import android.widget.TextView;

import listeners.ScanListener;
import app.storage.UiThread;

public final class TextScanListener implements ScanListener {

    public final TextView view;
    public final int kind;

    @Override
    public final void onProgress(final String message) {

        switch (this.kind) {

            case 0: {
                final TextView tv_dialog_info_scanning = this.view;
                // The message is passed on unchanged.
                UiThread.post(new TextUpdateRunnable(tv_dialog_info_scanning, message,2));
                break;
            }

            case 1: {
                final TextView tv_dialog_info_scanning = this.view;
                UiThread.post(new TextUpdateRunnable(tv_dialog_info_scanning,message,0));
                break;

            }

            default: {
                final TextView tv_dialog_info_scanning = this.view;
                UiThread.post(new TextUpdateRunnable(tv_dialog_info_scanning,message,1));
                break;
            }
        }
    }

    public TextScanListener(TextView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

}
