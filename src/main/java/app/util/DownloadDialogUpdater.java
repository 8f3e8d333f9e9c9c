/*
 * Refreshes the download progress dialog on the main thread from a DownloadResultState's counters.
 * The owner posts it with the local target path as text. Mode 0 is posted once for the single
 * zipped entry: it also switches the dialog to a determinate bar and sets the alert title. Any
 * other mode is posted before each file and only rewrites the target line and the remaining-files
 * and megabytes label.
 */
package app.util;

import de.melrario.powerftp.R;

public final class DownloadDialogUpdater implements Runnable {

    public final String text;
    public final int mode;
    public final DownloadResultState owner;

    public DownloadDialogUpdater(DownloadResultState owner, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        String s;
        String string;
        // Each branch swallows any exception, such as one from a dialog field that is still null,
        // so the texts simply stay as they were.
        switch (this.mode) {
            case 0:
                try {
                    string = owner.resources.getString(R.string.dialog_download_to) + this.text;
                    owner.progressDialog.downloadToView.setText((CharSequence) string);
                    // In this mode the count shown is completedFiles, which the single-entry
                    // download sets to 1 before posting.
                    owner.remainingLabel = owner.resources
                            .getString(R.string.remaining_files_title) + String.valueOf(owner.completedFiles);
                    // Remaining megabytes are (totalBytes - bytesDone) / 1024 / 1024 with three
                    // decimals in the app's locale; e.g. 3,145,728 total and 1,048,576 done give
                    // "2.000 MB".
                    owner.progressLabel = owner.remainingLabel + " | "
                            + String.format(StorageHelper.getLocale(owner.context), "%.3f",
                                    ((double) owner.totalBytes - owner.bytesDone) / 1024 / 1024)
                            + " MB";
                    string = owner.progressLabel;
                    owner.progressDialog.remainingLabel.setText((CharSequence) string);
                    owner.progressDialog.switchToDeterminate();

                    owner.alertDialog.setTitle(R.string.alert_dialog_download);

                } catch (Exception e) {
                }
                break;
            default:
                try {
                    string = owner.resources.getString(R.string.dialog_download_to) + this.text;
                    owner.progressDialog.downloadToView.setText((CharSequence) string);
                    // Here the count is the files still to go, totalFiles - completedFiles; e.g.
                    // 10 listed and 3 finished shows 7.
                    owner.remainingLabel = owner.resources.getString(R.string.remaining_files_title)
                            + String.valueOf(owner.totalFiles - owner.completedFiles);
                    s = owner.progressLabel = owner.remainingLabel + " | "
                            + String.format(StorageHelper.getLocale(owner.context), "%.3f",
                                    ((double) owner.totalBytes - owner.bytesDone) / 1024 / 1024)
                            + " MB";
                    // The same text is also kept in owner.progressLabel, so other readers of that
                    // field see what the dialog shows.
                    owner.progressDialog.remainingLabel.setText(s);
                    break;
                } catch (Exception e) {
                }
                break;
        }
    }
}
