/*
 * Runs one of several background jobs, chosen by kind, on references whose types depend on that
 * kind. Kind 15 uploads a local selection, either over FTP or over an SSH session. If the session
 * is down or the upload throws, it asks ConnectionManager to reconnect and passes this runnable
 * along. Kind 16 runs an UploadThread on its own thread, waits for it, then restarts the
 * keep-alive timer. Kind 17 deletes remote FTP entries: it collects paths, expanding folders by a
 * tree scan, sends DELE for files and then RMD for folders, and finally posts a refresh to the
 * main thread. Every other kind handles a JSch host-key case, showing an accept dialog or posting
 * an ErrorEvent and marking the connection failed.
 */
package tasks;

import app.explorer.RemoteExplorerHolder;
import android.text.TextUtils;


import app.util.AppState2;
import app.util.StorageHelper;
import app.util.UploadTask;
import app.util.SftpUploadTask;

import app.explorer.DeferredRefresh;

import app.actions.Callback;
import checks.Checks;
import app.dialog.FileListener;
import app.dialog.MessageDialogBuilder;
import events.ErrorEvent;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.listeners.UiTask;
import app.debug.DebugLog;
import app.scan.ScanCallback;
import filesort.PathDepthComparator;
import app.ssh.connect.ConnectTask;
import app.ssh.connect.ConnectionManager;
import app.storage.UiThread;
import app.tasks.NamedRunnable;
import app.transfer.UploadThread;


import app.scan.FtpTreeScanner;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;





public final class TaskRunnable implements Runnable {
    /**
     * Chooses the branch in run(): 15, 16 and 17 have their own cases, and any other value falls
     * to the host-key branch.
     */
    public final int kind;
    /**
     * This field and the next three are untyped and cast in run() according to kind, so a
     * mismatched object fails there with ClassCastException.
     */
    public final Object target;
    public final Object payload;
    public final Object argument;
    public final Object extra;
    /**
     * The upload of kind 15 under the names that its retry (app.listeners.UiTask kind 10) reads:
     * the local explorer (target) and the files to upload (argument).
     */
    public final Object activity;
    public final Object files;

    /**
     * Takes target first and kind last; activity and files are aliases of target and argument, not
     * separate values.
     */
    public TaskRunnable(Object target, Object payload, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.argument = argument;
        this.extra = extra;
        this.activity = target;
        this.files = argument;
    }

    /**
     * Same fields as the other constructor, but target comes fourth; the trailing int is not
     * stored anywhere.
     */
    public TaskRunnable(Object payload, Object argument, Object extra, Object target, int kind, int unused) {
        this.kind = kind;
        this.payload = payload;
        this.argument = argument;
        this.extra = extra;
        this.target = target;
        this.activity = target;
        this.files = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15: {
                // Unboxes payload, so it must be a non-null Boolean: false takes the FTP upload,
                // true takes the SSH session path.
                if (!((Boolean) this.payload)) {
                    LocalExplorerActivity classInstance = (LocalExplorerActivity)target;

                    try {
                        // The FTP upload starts only when callerActivity is exactly
                        // "RemoteExplorerActivityFTP"; otherwise this pass does nothing.
                        // execute().get() blocks this thread until the task ends, and any
                        // exception, including from get, is caught.
                        if (classInstance.callerActivity.equals("RemoteExplorerActivityFTP")) {
                            new UploadTask(((de.melrario.powerftp.activities.LocalExplorerActivity)target).activeConnection, (LocalExplorerActivity) target, (ArrayList) this.argument, ((LocalExplorerActivity)target).remoteDirectory, ((LocalExplorerActivity)target).currentPath, ((LocalExplorerActivity)target).overwriteExisting, false, ((LocalExplorerActivity)target).resumeTransfer).execute().get();
                        }
                    } catch (Exception e) { }
                } else {
                    ((LocalExplorerActivity)target).sshSession = AppState2.getInstance().session;

                    // With no live session, no upload starts in this pass; this runnable is handed
                    // to a Callback of kind 13 given to connect().
                    if (!((LocalExplorerActivity)target).sshSession.isConnected()) {
                        ConnectionManager connectionManager = ConnectionManager.getInstance();
                        // ConnectionManager is a shared instance, so context and info must be set
                        // before connect() and overwrite whatever an earlier caller left.
                        connectionManager.context = ((LocalExplorerActivity)target).appContext;
                        connectionManager.info = Checks.connectionInfo;
                        connectionManager.connect(new Callback(13, (TaskRunnable) this));
                    } else {
                        try {
                            // The Windows-root refusal applies only while showNote is set; without
                            // it, the upload proceeds even at that root.
                            if (AppState2.getInstance().showNote && ((LocalExplorerActivity)target).isWindowsRoot == true) {
                                ((LocalExplorerActivity)target).showError("Cannot upload to Windows root directory!");
                            } else {
                            // Blocks until the SFTP upload task completes, like the FTP branch.
                            new SftpUploadTask((LocalExplorerActivity)target, ((LocalExplorerActivity)target).sshSession, (ArrayList) this.argument, ((LocalExplorerActivity)target).progressDialog, ((LocalExplorerActivity)target).remoteDirectory, ((LocalExplorerActivity)target).currentPath, ((LocalExplorerActivity)target).overwriteExisting, false, ((LocalExplorerActivity)target).resumeTransfer).execute().get();
                        }
                        } catch (Exception e) {
                            // Any exception from the check or the upload leads to a reconnect with
                            // a UiTask of kind 10, which reads this runnable's activity and files.
                            ConnectionManager connectionManager = ConnectionManager.getInstance();
                            connectionManager.context = ((LocalExplorerActivity)target).appContext;
                            connectionManager.info = Checks.connectionInfo;
                            connectionManager.connect(new UiTask(10, (TaskRunnable) this));
                        }
                    }
                }
                break;
            }
            case 16: {
                RemoteExplorerActivityFTP classInstance = (RemoteExplorerActivityFTP)target;

                // The current path is resolved lazily, only when still null.
                if (classInstance.currentPath == null) {
                    classInstance.currentPath = classInstance.resolveCurrentPath();
                }

                FTPClient fc = ((RemoteExplorerActivityFTP)target).ftpClient;
                String currentDirectory = RemoteExplorerHolder.currentDir;
                ArrayList selectedLocalFiles = (ArrayList)this.payload;
                String w = ((RemoteExplorerActivityFTP)target).currentPath;
                android.support.v4.media.b_2 transferStatusListener = (android.support.v4.media.b_2) this.argument;
                FileListener fl = (FileListener) this.extra;
                // The shared local path is set before the upload thread starts, so code running on
                // that thread sees it.
                AppState2.getInstance().localPath = w;
                UploadThread ut = new UploadThread(classInstance, fc, currentDirectory, selectedLocalFiles, w, transferStatusListener, fl);
                // The thread is stored on the activity's connectThread field, so it is reachable
                // from the activity while it runs.
                classInstance.connectThread = new Thread(ut);
                classInstance.connectThread.setName("uploadWrapperThread");
                classInstance.connectThread.start();
                try {
                    // join() makes this runnable wait for the upload. On interruption the wait
                    // ends early, and the keep-alive timer below is still started while the upload
                    // may still be running.
                    classInstance.connectThread.join();

                    ut.isFinished();

                    DebugLog.trace();
                } catch (InterruptedException ie) {  }

                classInstance.startKeepAliveTimer();

                break;
            }
            case 17: {
                RemoteExplorerActivityFTP classInstance = (RemoteExplorerActivityFTP) this.target;
                // Keys are full remote paths, so a path reached both by direct selection and by a
                // folder scan is stored once.
                HashMap<String, FTPFile> deleteItems = new HashMap<String, FTPFile>();
                for (int x = 0; x < ((ArrayList)this.payload).size(); x++) {
                    int arraySize = ((ArrayList)this.payload).size();
                    DebugLog.trace();
                    Object arrayObject = Objects.toString(((ArrayList)this.payload).get(x));
                    DebugLog.trace();
                    String currentDirString = classInstance.currentPath;
                    DebugLog.trace();
                    arrayObject = Objects.toString(((ArrayList) this.payload).get(x));
                    DebugLog.trace();
                    try {
                        // An empty current path is replaced by the server's working directory,
                        // choosing an FTP client first if none is set.
                        if (TextUtils.isEmpty(((RemoteExplorerActivityFTP) this.target).currentPath)) {
                            try {
                                if (((RemoteExplorerActivityFTP) this.target).ftpClient == null) {
                                    ((RemoteExplorerActivityFTP) this.target).selectFtpClient();
                                }
                                ((RemoteExplorerActivityFTP) this.target).currentPath = ((RemoteExplorerActivityFTP) this.target).ftpClient.printWorkingDirectory();
                            } catch (Exception e) { }
                        }

                        arrayObject = Objects.toString(((ArrayList) this.payload).get(x));
                        DebugLog.trace();
                        if (((RemoteExplorerActivityFTP) this.target).ftpClient == null) {
                            ((RemoteExplorerActivityFTP) this.target).selectFtpClient();
                        }
                        // Collections.sort is stable, so re-sorting with the same comparator on
                        // each pass leaves the order from the first pass unchanged before item x
                        // is read.
                        Collections.sort(((ArrayList)this.payload), new PathDepthComparator(7));
                        if (((FTPFile) ((ArrayList) this.payload).get(x)).isDirectory()) {
                            // A folder is expanded by FtpTreeScanner into path-to-FTPFile entries
                            // under the current path, reporting through a ScanCallback of kind 9.
                            Map halfScan = FtpTreeScanner.scan(((RemoteExplorerActivityFTP) this.target).ftpClient, app.util.StorageHelper.ensureTrailingSlash(((RemoteExplorerActivityFTP) this.target).currentPath), ((FTPFile) ((ArrayList) this.payload).get(x)), new ScanCallback(9, this));
                            deleteItems.putAll(halfScan);
                        } else {
                            // For a single file, the key is the current path passed through
                            // ensureTrailingSlash, followed by the file's name.
                            deleteItems.put(app.util.StorageHelper.ensureTrailingSlash(((RemoteExplorerActivityFTP) this.target).currentPath).concat(((FTPFile) ((ArrayList) this.payload).get(x)).getName()), ((FTPFile) ((ArrayList) this.payload).get(x)));
                        }
                    } catch (Exception e) {
                        // Only the stack trace is kept: the recorded exception is a fresh
                        // Exception, so the original type and message are not sent. The loop then
                        // continues with the next item.
                        StackTraceElement[] stackTrace = e.getStackTrace();
                        Throwable throwable = new Exception();
                        throwable.setStackTrace(stackTrace);
                        try {
                            FirebaseCrashlytics.getInstance().recordException(throwable);
                        } catch (Exception et) { }
                    }
                    int responseCode = classInstance.ftpClient.getReplyCode();
                    DebugLog.trace();
                }

                ArrayList<String> fileNames = new ArrayList<String>();
                ArrayList<String> folderNames = new ArrayList<String>();
                // isDirectory() and isFile() are checked separately; a link is neither and is not deleted.
                for (Map.Entry<String, FTPFile> scanProgress : deleteItems.entrySet()) {

                    String fileName = scanProgress.getKey();

                    FTPFile object = scanProgress.getValue();

                    if (object.isDirectory()) {
                        folderNames.add(fileName);
                    }
                    if (object.isFile()) {
                        fileNames.add(fileName);
                    }
                }

                int comparatorType = 8;
                int comparator = comparatorType;
                // Both lists use comparator mode 8, so files and folders follow the same
                // path-depth ordering.
                Collections.sort(fileNames, new PathDepthComparator(comparator));
                Collections.sort(folderNames, new PathDepthComparator(comparator));

                for (int i = 0; i < fileNames.size(); i++) {
                    String delItem = (String)fileNames.get(i);
                    DebugLog.trace();
                }

                for (int i = 0; i < folderNames.size(); i++) {
                    String delItem = (String)folderNames.get(i);
                    DebugLog.trace();
                }
                DebugLog.trace();
                if (((RemoteExplorerActivityFTP) this.target).connecting) {

                }
                DebugLog.trace();
                // Runs synchronously on this thread with kind 27, so it completes before any DELE
                // is sent.
                new NamedRunnable(this, 27,  "FtpRecursiveScanner2").run();

                // files are deleted before the now emptied folders
                for (int i = 0; i < fileNames.size(); i++) {
                    String delFileName = (String)fileNames.get(i);

                    // Each failure is contained to its own item: a negative reply is logged and an
                    // exception is printed, and the loop goes on.
                    try {
                        ((RemoteExplorerActivityFTP) this.target).ftpClient.sendCommand("DELE", delFileName);
                        // After a reply that is not a positive completion, the reply text is read before
                        // the next item.
                        if (!FTPReply.isPositiveCompletion(((RemoteExplorerActivityFTP) this.target).ftpClient.getReplyCode())) {
                            String line = (String)fileNames.get(i);
                            DebugLog.trace();
                            ((RemoteExplorerActivityFTP) this.target).ftpClient.getReplyString();
                            DebugLog.trace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The RMD commands run only after every DELE has been sent, in the sorted folder
                // order.
                for (int i = 0; i < folderNames.size(); i++) {
                    String delDirName = (String)folderNames.get(i);
                    try {
                        ((RemoteExplorerActivityFTP) this.target).ftpClient.sendCommand("RMD", delDirName);

                        if (!FTPReply.isPositiveCompletion(((RemoteExplorerActivityFTP) this.target).ftpClient.getReplyCode())) {
                            String line = (String)folderNames.get(i);
                            DebugLog.trace();
                            ((RemoteExplorerActivityFTP) this.target).ftpClient.getReplyString();
                            DebugLog.trace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The refresh is handed to the main thread as a DeferredRefresh of kind 5, since
                // this code runs off it.
                UiThread.runOnMainThread(new DeferredRefresh(5, (TaskRunnable) this));
                break;
            }
            default: {
                // Here extra is the connection failure, argument the JSch instance, payload the
                // session, and target the ConnectTask that owns the connection info.
                JSchException exception = (JSchException) this.extra;
                JSch jsch = (JSch) this.argument;
                Session session = (Session) this.payload;
                ConnectTask context = (ConnectTask) this.target;

                try {
                    String host = session.getHostKey().getHost();
                    HostKey key = session.getHostKey();

                    DebugLog.trace();
                    "Establish_SSHConnection 1.14: ".concat(key.getKey());
                    DebugLog.trace();

                    // The dialog is built on the app's current activity. Its message wraps the
                    // host name between two string resources, and the JSch instance and host key
                    // go to showHostKeyDialog.
                    MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(App.getInstance().currentActivity, 0);
                    String message = App.getInstance().currentActivity.getBaseContext().getResources().getString(R.string.connecting_first_time_ssh_string1) + host + App.getInstance().currentActivity.getBaseContext().getResources().getString(R.string.connecting_first_time_ssh_string2);
                    dialogBuilder.showHostKeyDialog(message, jsch, context.property.info.host, key).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorEvent errorEvent = new ErrorEvent();
                    DebugLog.trace();
                    try {
                        // Example: cause text "java.net.UnknownHostException: srv" gives "srv", a
                        // newline, "Failed to create connection:", a newline, then user@host. A
                        // null cause throws here and falls back to the exception's message.
                        errorEvent.message = exception.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + context.property.info.user + "@" + context.property.info.host;
                    } catch (Exception ex) {
                        DebugLog.trace();
                        errorEvent.message = exception.getMessage();
                    }
                    // The error goes out on the default EventBus, and the ConnectTask's property
                    // is flagged failed.
                    org.greenrobot.eventbus.EventBus.getDefault().post(errorEvent);
                    context.property.failed = Boolean.TRUE;
                }
                break;
            }
        }
    }
}
