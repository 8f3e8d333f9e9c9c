/*
 * Bundles several unrelated callbacks into one class whose fixed integer kind and two untyped
 * slots, first and second, mean something different to each method. onProgress uses first as an
 * AlertDialog. onStateChanged, onInAppPurchaseChecked and onResult cast second to an activity, and
 * first to a path, activity or FileModel. append, poll and take instead treat first and second as
 * the head and tail of a QueueNode linked queue guarded by this object's monitor. Callers must
 * build each instance with slots that match the method they will call, because every cast happens
 * only at call time.
 */
package app.misc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import ads.AdsController;



import app.crashreport.StatusBarTinter;
import app.explorer.DelayedTask;
import app.explorer.FileInfoDialogs;
import androidx.appcompat.app.AlertDialog;
import app.ssh.connect.ConnectionCallback;
import app.ssh.connect.ConnectionManager;
import app.storage.UiThread;
import app.util.AppState;
import app.util.AppState2;



import listeners.ProgressListener;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.protection.FailedActivity;

import app.debug.DebugLog;









import app.model.FileModel;




import app.tasks3.ResultHandler;







/**
 * Multi-purpose helper: {@code kind} selects the behaviour, {@code first} and {@code second} hold its state.
 */
public final class DialogTextWatcher implements ProgressListener, ConnectionCallback, AdsController, ResultHandler {
    /**
     * Fixed at construction; only onProgress switches on it, and its three branches behave the
     * same.
     */
    public final int kind;
    public Object first;
    public Object second;

    /**
     * The value argument is not stored, so first and second start null, which is the empty-queue
     * state append expects.
     */
    public DialogTextWatcher(int kind, Object value) {
        this.kind = kind;
    }

    public DialogTextWatcher(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Same as the previous constructor with the arguments in a different order.
     */
    public DialogTextWatcher(Object second, Object first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void onProgress(int progress) {
        switch (this.kind) {
            case 20:
                // A progress below 1, such as 0, disables the positive button, and 1 or more
                // enables it, so the dialog cannot be confirmed until at least one unit is
                // reported.
                if (progress < 1) {
                    ((AlertDialog) this.first).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                } else {
                    ((AlertDialog) this.first).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    return;
                }
            case 24:
                if (progress < 1) {
                    ((AlertDialog) this.first).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                } else {
                    ((AlertDialog) this.first).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    return;
                }
            default:
                if (progress < 1) {
                    ((AlertDialog) this.first).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    return;
                } else {
                    ((AlertDialog) this.first).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    return;
                }
        }
    }

    @Override
    public final void onStateChanged(boolean authenticated) {
        // Only a true state acts. The shared ConnectionManager becomes the app-wide server setup,
        // and the path in first is stored on the activity and mirrored as remoteHost. A
        // DelayedTask of kind 3 is then posted to the activity's UI thread, and any exception from
        // posting is swallowed.
        if (authenticated) {
            ConnectionManager connectionManager = ConnectionManager.getInstance();
            AppState2 appState = AppState2.getInstance();
            appState.serverSetup = connectionManager;
            ((LocalExplorerActivity) this.second).remoteDirectory = (String) this.first;
            AppState2.getInstance().remoteHost = ((LocalExplorerActivity) this.second).remoteDirectory;
            try {
                ((LocalExplorerActivity) this.second).runOnUiThread(new DelayedTask(3, this));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onInAppPurchaseChecked(Boolean purchased, String notice) {
        DebugLog.log();
        // A notice equal to this fixed value takes its own branch and returns. It marks the result
        // as pending, runs a DelayedTask of kind 12 on the main thread, clears pro state and sets
        // up ads, so the later checks never run for it.
        if (notice.equalsIgnoreCase("AEEFAA3EFE214A")) {
            "isInAppPurchasedLight 1.0 : ".concat(notice);
            DebugLog.log();
            DebugLog.log();
            ((MainActivity) this.second).waitingForResult = true;
            UiThread.runOnMainThread(new DelayedTask(12, this));
            AppState2.getInstance().setPro(false);
            ((MainActivity) this.second).initAds();
            try {
                View decorView = ((MainActivity) this.second).getWindow().getDecorView();
                new StatusBarTinter(((MainActivity) this.second).context, decorView).initializeAds();
                return;
            } catch (Exception ignored) {
                return;
            }
        }
        // A false purchase opens FailedActivity with the notice as an extra and finishes the
        // activity held in first.
        if (!purchased.booleanValue()) {
            "isInAppPurchasedLight 2.0 : ".concat(notice);
            DebugLog.log();
            DebugLog.log();
            Intent intent = new Intent(((MainActivity) this.second).context, (Class<?>) FailedActivity.class);
            intent.putExtra("notice", notice);
            ((Activity) this.first).startActivity(intent);
            ((Activity) this.first).finish();
            return;
        }
        // A true purchase is applied at most once. The first pass sets defaultFalse, so a repeated
        // callback, or one arriving while waitingForResult is set, does nothing.
        if (purchased.booleanValue() && !((MainActivity) this.second).defaultFalse && !((MainActivity) this.second).waitingForResult) {
            "isInAppPurchasedLight 3.0 : ".concat(notice);
            DebugLog.log();
            DebugLog.log();
            try {
                ((MainActivity) this.second).defaultFalse = Boolean.TRUE;
                AppState2.getInstance().setPro(true);
                View decorView = ((MainActivity) this.second).getWindow().getDecorView();
                new StatusBarTinter(((MainActivity) this.second).context, decorView).initializeAds();
                ((MainActivity) this.second).toolbar.setTitle(R.string.app_name_pro);
                ((MainActivity) this.second).getClass();
            } catch (Exception ignored) {
            }
        }
    }

    // Appends a node to the queue held as head (first) and tail (second).
    public final synchronized void append(QueueNode node) {
        // With a tail present, the node is linked after it. Without a tail the queue must be
        // empty, so a head with no tail means the pair is out of step.
        QueueNode tail = (QueueNode) this.second;
        if (tail != null) {
            tail.next = node;
            this.second = node;
        } else {
            if (((QueueNode) this.first) != null) {
                throw new IllegalStateException("Head present, but no tail");
            }
            this.second = node;
            this.first = node;
        }
        // Wakes any thread waiting in take.
        notifyAll();
    }

    /**
     * Removes and returns the head, or null when empty. When the last node leaves, the tail is
     * cleared too, so the next append sets both ends.
     */
    public final synchronized QueueNode poll() {
        QueueNode head;
        head = (QueueNode) this.first;
        if (((QueueNode) this.first) != null) {
            QueueNode next = ((QueueNode) this.first).next;
            this.first = next;
            if (next == null) {
                this.second = null;
            }
        }
        return head;
    }

    /**
     * Waits at most once, up to one second, and then polls, so it can return null after a timeout.
     * wait releases the monitor, which lets append run meanwhile.
     */
    public final synchronized QueueNode take() throws InterruptedException {
        if (((QueueNode) this.first) == null) {
            wait(1000L);
        }
        return poll();
    }

    @Override
    public final void onResult(boolean confirmed) {
        // On confirmation the keep-alive timer is cancelled first, ignoring failures. An FTP scan
        // of the FileModel in first then starts with the activity's client and current path.
        if (confirmed) {
            RemoteExplorerActivityFTP remoteExplorerActivityFTP = (RemoteExplorerActivityFTP) this.second;
            remoteExplorerActivityFTP.getClass();
            try {
                remoteExplorerActivityFTP.keepAliveTimer.cancel();
            } catch (Exception ignored) {
            }
            DebugLog.log();
            RemoteExplorerActivityFTP activity = (RemoteExplorerActivityFTP) this.second;
            FileInfoDialogs.startFtpScan(activity, (FileModel) this.first, activity.ftpClient, activity.currentPath);
        }
    }
}
