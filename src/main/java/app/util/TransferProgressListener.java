/*
 * Forwards commons-net copy progress into a TransferDialogState. Each chunk adds to the running
 * byte total and sets the per-file percent, and the total goes through the task's
 * ProgressReporter. Nothing happens while fileSize is not positive.
 */
package app.util;

import org.apache.commons.net.io.CopyStreamAdapter;

public final class TransferProgressListener extends CopyStreamAdapter {
    public final TransferDialogState task;

    public TransferProgressListener(TransferDialogState transferDialogState) {
        super();
        this.task = transferDialogState;
    }

    @Override
    public final void bytesTransferred(long j, int i, long streamSize) {
        TransferDialogState transferDialogState = this.task;
        long j2 = transferDialogState.fileSize;
        if (j2 > 0) {
            // Example: 300 of 1200 bytes gives 100 × 300 / 1200 = 25, using long math for the
            // product.
            int percent = (int) (100L * j / j2);
            transferDialogState.resumedBytes += (long) i;
            transferDialogState.progressUpdater.setProgressValue((int) Math.ceil(percent));
            transferDialogState.progressUpdater.onProgress(transferDialogState.resumedBytes);
            if (!transferDialogState.syncMode) {
                // The stream position is recorded only when not in sync mode.
                transferDialogState.bytesSnapshot = j;
            }
        }
    }
}
