/*
 * Closes a ConnectionTask's progress dialog on the main thread after an FTPS (action 0) or FTP
 * (action 1) connect returns a message; both actions behave the same.
 */
package app.explorer;

public final class DismissDialogRunnable implements Runnable {
    public final int action;
    public final ConnectionTask owner;

    public DismissDialogRunnable(ConnectionTask owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int action = this.action;
        ConnectionTask owner = this.owner;
        // Both branches dismiss and swallow any exception, such as a null dialog or a window that
        // is already gone, so a failed dismiss never reaches the main looper.
        switch (action) {
            case 0:
                // This call sits outside the try, so a null owner throws NullPointerException out
                // of run.
                owner.getClass();
                try {
                    owner.progressDialog.dismiss();
                    return;
                } catch (Exception e) {

                    return;
                }
            default:
                owner.getClass();
                try {
                    owner.progressDialog.dismiss();
                    return;
                } catch (Exception e2) {

                    return;
                }
        }
    }
}
