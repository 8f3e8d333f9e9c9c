/*
 * Runnable that updates one TextView by kind: 0 to 2 make it visible, 3 shows
 * FileInfoDialogs.totalSubDirs as text, 4 shows the disconnected string, and any other kind the
 * connected string. It touches a view, so it must run on the UI thread.
 */
package app.explorer;

import android.view.View;
import android.widget.TextView;

import de.melrario.powerftp.R;

public final class StatusTextUpdater implements Runnable {

    public final int kind;
    public final TextView view;

    public StatusTextUpdater(TextView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {

        switch (this.kind) {
            case 0: {
                final TextView tv_dialog_info_scanning = this.view;
                tv_dialog_info_scanning.setVisibility(View.VISIBLE);
                return;
            }

            case 1: {
                final TextView tv_dialog_info_scanning = this.view;
                tv_dialog_info_scanning.setVisibility(View.VISIBLE);
                return;
            }

            case 2: {
                final TextView tv_dialog_info_scanning = this.view;
                tv_dialog_info_scanning.setVisibility(View.VISIBLE);
                return;
            }

            case 3: {
                final TextView tv_count_scanned_files = this.view;
                // The count is read when the runnable runs, not when it is built: if totalSubDirs
                // is 42 at that moment, the view shows "42".
                tv_count_scanned_files.setText(String.valueOf(FileInfoDialogs.totalSubDirs));
                return;
            }

            case 4: {
                view.setText(R.string.disconnected);
                break;
            }

            // Any kind above 4 lands here.
            default: {
                view.setText(R.string.connected);
                break;
            }
        }


    }
}
