/*
 * Renames the running thread, then changes the explorer's FTP client to the explorer's current
 * path; owner must be a TaskRunnable whose target is that activity.
 */
package app.tasks;

import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import tasks.TaskRunnable;

/**
 * Step of a task, which names the thread it runs on. Kind 27: after the recursive delete has
 * scanned the folders (tasks.TaskRunnable kind 17), the FTP client goes back to the explorer's
 * current folder, on the delete's own thread before its first DELE: one client, one command at a
 * time.
 */
public final class NamedRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final String name;

    public NamedRunnable(Object owner, int kind, String name) {
        this.owner = owner;
        this.kind = kind;
        this.name = name;
    }

    @Override
    public final void run() {
        // The thread keeps this name after run returns.
        Thread.currentThread().setName(name);
        RemoteExplorerActivityFTP activity = (RemoteExplorerActivityFTP) ((TaskRunnable) owner).target;
        try {
            // A failed directory change is printed and swallowed, so the step still ends normally.
            activity.ftpClient.changeWorkingDirectory(activity.currentPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
