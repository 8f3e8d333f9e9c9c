/*
 * Holds a TextView and a string and, when run, checks the view for null through
 * Checks.checkNotNullParameter before setting the text.
 */
package app.explorer;

import android.widget.TextView;

import checks.Checks;

/**
 * Sets a fixed text on a TextView when run.
 */
public final class TextUpdateRunnable implements Runnable {
    public final int mode;
    public final TextView view;
    public final String text;

    /**
     * The arguments come in the order view, text, mode, which differs from the order of the field
     * assignments below.
     */
    public TextUpdateRunnable(TextView view, String str, int i) {
        this.mode = i;
        this.view = view;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        String text = this.text;
        TextView tvDialogInfoScanning = this.view;
        // The mode only selects a branch; every branch checks the view and sets the same text.
        switch (i) {
            case 0:
                // A null view fails inside this check, under the given label, before setText is
                // reached.
                Checks.checkNotNullParameter(tvDialogInfoScanning, "$tv_dialog_info_scanning");
                tvDialogInfoScanning.setText(text);
                break;
            case 1:
                Checks.checkNotNullParameter(tvDialogInfoScanning, "$tv_dialog_info_scanning");
                tvDialogInfoScanning.setText(text);
                break;
            default:
                Checks.checkNotNullParameter(tvDialogInfoScanning, "$tv_dialog_info_scanning");
                tvDialogInfoScanning.setText(text);
                break;
        }
    }
}
