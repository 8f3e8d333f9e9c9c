/*
 * Runnable that sets its text on one of three TextViews held by a b_2 object, chosen by kind, so a
 * label change can be posted to the UI thread.
 */
package app.explorer;

import android.support.v4.media.b_2;
import android.widget.TextView;

public final class StatusUpdateTask implements Runnable {
    public final String text;

    public final b_2 view;

    public final int kind;

    public StatusUpdateTask(b_2 view, String text, int kind) {
        this.kind = kind;
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String text = this.text;
        b_2 handler = view;
        // Kind 0 writes field s and kind 1 writes field D; every other kind, including negative
        // values, writes field E.
        switch (kind) {
            case 0:
                ((TextView) handler.s).setText(text);
                return;
            case 1:
                ((TextView) handler.D).setText(text);
                return;
            default:
                ((TextView) handler.E).setText(text);
        }
    }
}
