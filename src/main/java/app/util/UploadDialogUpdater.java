/*
 * Updates the upload dialog on the main thread for an SftpUploadTask. Mode 0 sets only the file
 * name; any other mode also rewrites the remaining-files and megabytes line.
 */
package app.util;

import de.melrario.powerftp.R;

public final class UploadDialogUpdater implements Runnable {

    public final String text;
    public final int mode;
    public final SftpUploadTask owner;

    public UploadDialogUpdater(SftpUploadTask owner, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        String s;
        switch (this.mode) {
            case 0:
                owner.fileListener.fileNameText.setText((CharSequence) this.text);
                break;
            default:
                try {
                    owner.fileListener.fileNameText.setText((CharSequence) this.text);
                    s = owner.label = owner.resources
                            .getString(R.string.alert_dialog_upload_remaining_files)
                            + String.valueOf(owner.remainingCount);
                    // Remaining MB is (totalBytes + dirBytes - transferredBytes) / 1024 / 1024;
                    // e.g. 2,097,152 + 0 - 1,048,576 gives "1.000 MB". Any exception leaves the
                    // texts as they were.
                    owner.message = owner.label + "   "
                            + String.format(StorageHelper.getLocale(owner.context), "%.3f",
                                    ((double) (owner.totalBytes + owner.dirBytes) - owner.transferredBytes)
                                            / 1024 / 1024)
                            + " MB";
                    s = owner.message;
                    owner.fileListener.remainingFilesText.setText((CharSequence) s);
                    break;
                } catch (Exception e) {
                }
                break;
        }
    }
}
