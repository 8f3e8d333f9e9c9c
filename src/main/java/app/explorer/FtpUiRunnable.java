/*
 * Runs its steps only when executed, typically after being posted to the UI thread: it clears the
 * activity's calcPath and then asks the activity to reload the remote list.
 */
package app.explorer;

/**
 * Runs on the UI thread after RemoteActionRunnable changed the remote folder (15 the current one
 * again, 16 the root, 22 the parent): the FTP explorer lists the folder it is in now.
 */
public final class FtpUiRunnable implements Runnable {
    public final int mode;
    public final RemoteActionRunnable owner;

    public FtpUiRunnable(int mode, RemoteActionRunnable owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        // The reset comes first so that loadRemoteList, called next, sees an empty calcPath.
        owner.activity.calcPath = "";
        owner.activity.loadRemoteList();
    }
}
