/*
 * Holds one Runnable whose action code picks among unrelated jobs, casting target, argument and
 * extra to whatever that case expects; a wrong combination fails with ClassCastException inside
 * run. The jobs are alert dialogs, a connection check before starting a local-explorer transfer,
 * an FTP working-directory refresh, first-time FTPS certificate and SSH host key prompts, button
 * text, LiveData observation, SSH public-key login, SFTP navigation, and pumping shell output
 * lines to the UI. Any other code, including 11, falls to a default that posts purchase data over
 * HTTP.
 */
package app.explorer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.measurement.s4_2;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import ansi.AnsiUtils;
import app.actions.Callback;
import app.crashreport.StatusBarTinter;
import app.dialog.IgnoreClickListener;
import app.dialog.KnownHostSaver;
import app.dialog.MessageDialogBuilder;
import app.ftp2.FtpsConnectionManager;
import app.listeners.UiTask;
import app.ssh.connect.ConnectionManager;
import app.ssh.connect.OutputReader;
import app.ssh.connect.SftpBrowser;
import app.ssh.connect.TaskListener;
import app.storage.TransferStats;
import app.storage.UiThread;
import app.support.SupportHelper;
import app.util.AppState2;
import input.InputUtils;
import app.util.StorageHelper;
import app.util.TlsConstants;
import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import app.debug.DebugLog;
import events.ErrorEvent;
import app.progress.ProgressDialog2;
import tasks.TaskRunnable;
import strings.PathJoiner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

public final class MultiActionRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * The parameter order is target, extra, argument, action, so extra comes before argument.
     */
    public MultiActionRunnable(Object target, Object extra, Object argument, int action) {
        this.action = action;
        this.target = target;
        this.extra = extra;
        this.argument = argument;
    }

    /**
     * Action 11 has no case of its own, so run uses the default branch, sending argument as
     * purchase_token and extra as android_id.
     */
    public MultiActionRunnable(SupportHelper supportHelper, String purchaseToken, String androidId) {
        this.action = 11;
        this.target = supportHelper;
        this.argument = purchaseToken;
        this.extra = androidId;
    }

    /**
     * Action 8 is the key-file login; argument is the key file path, and the extra label is never
     * read by case 8.
     */
    public MultiActionRunnable(ConnectionManager sshConnector, String privateKeyPath) {
        this.action = 8;
        this.target = sshConnector;
        this.extra = "Establish_SSHConnection_Private_Key_File";
        this.argument = privateKeyPath;
        DebugLog.trace();
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // The message comes from argument; any failure while showing it is printed and not
                // rethrown.
                StatusBarTinter shaController = new StatusBarTinter((Activity) this.extra, new UiTask(9, this));
                try {
                    shaController.showAlertDialog((String) this.argument);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                LocalExplorerActivity localExplorerActivity = (LocalExplorerActivity) this.target;
                LocalFileMenuHandler localFileMenuHandler = LocalExplorerActivity.fileListAdapterHolder;
                localExplorerActivity.getClass();
                // The FTP connection check; an SSH session is checked below (ConnectionCheckRunnable).
                if (!localExplorerActivity.isSshSession) {
                try {
                    // A PWD round trip serves as the liveness probe; only an exception counts as
                    // failure, whatever reply code comes back.
                    localExplorerActivity.activeConnection.printWorkingDirectory();
                    int replyCode = localExplorerActivity.activeConnection.getReplyCode();
                    DebugLog.trace();
                } catch (Exception e2) {
                    String connectionType = localExplorerActivity.connectionType;
                    // StorageHelper.reconnect decides the outcome: true reinitialises the
                    // connection and the transfer goes on, false ends this case without starting
                    // anything.
                    boolean reconnect = StorageHelper.reconnect(localExplorerActivity.appContext, connectionType, localExplorerActivity.remoteDirectory);
                    DebugLog.trace();
                    if (reconnect) {
                        localExplorerActivity.initConnection();
                    }
                    if (!reconnect) {
                        return;
                    }
                }
                }
                List list = (List) this.extra;
                ArrayList arrayList = (ArrayList) this.argument;
                LocalExplorerActivity localExplorerActivity2 = (LocalExplorerActivity) this.target;
                Boolean bool = localExplorerActivity2.isSshSession;
                // isSshSession is a Boolean, so a null value throws NullPointerException when
                // unboxed here.
                if (bool.booleanValue()) {
                    try {
                        ConnectionCheckRunnable mANFuncManager = new ConnectionCheckRunnable(localExplorerActivity2);
                        Thread thread = new Thread(mANFuncManager);
                        thread.start();
                        // join makes this runnable wait until the check thread has written result,
                        // so the value read below is final.
                        thread.join();
                        boolean connected;
                        // Both branches read result, so the mode never changes the outcome.
                        switch (mANFuncManager.mode) {
                            case 0:
                                connected = mANFuncManager.result;
                                break;
                            default:
                                connected = mANFuncManager.result;
                                break;
                        }
                        if (!connected) {
                            return;
                        }
                    } catch (Exception ex) {

                    }
                    // This is also reached when the check threw, since that exception is
                    // swallowed; the transfer then goes ahead as if connected.
                    localExplorerActivity2.progressDialog = new ProgressDialog2(localExplorerActivity2);
                    localExplorerActivity2.progressDialog.speedTracker = new TransferStats();
                    localExplorerActivity2.progressDialog.setIndeterminate(false);
                    localExplorerActivity2.progressDialog.setProgressStyle(1);
                }
                // The FTP path reaches this point without creating a progress dialog; both paths
                // hand the same activity, flag and lists to TaskRunnable code 15 on a background
                // thread.
                UiThread.runInBackground(new TaskRunnable(localExplorerActivity2, bool, arrayList, list, 15));
                return;
            case 2:
                StatusBarTinter shaController2 = new StatusBarTinter((Activity) this.extra, new Callback(17, this));
                try {
                    // Any dialog already stored in AppState2.taskHolder is dismissed first, so
                    // only one such alert shows at a time; a null holder throws, and the catch
                    // ignores it.
                    AlertDialog alertDialog = AppState2.getInstance().taskHolder;
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                } catch (Exception ignored) {

                }
                try {
                    AlertDialog alertDialog2 = shaController2.showAlertDialog((String) this.argument);
                    alertDialog2.show();
                    // The new dialog becomes taskHolder so the next case 2 call can close it.
                    AppState2.getInstance().taskHolder = alertDialog2;
                    return;
                } catch (Exception ignored) {

                }
                return;
            case 3:
                try {
                    ((RemoteExplorerActivityFTP) this.target).currentPath = ((RemoteExplorerActivityFTP) this.target).ftpClient.printWorkingDirectory();
                    // Only a path missing the trailing separator is stored and refreshed: "/pub"
                    // becomes "/pub/", goes into localPath and posts DeferredRefresh 8, while
                    // "/pub/" or "/" returns with nothing updated.
                    if (!((RemoteExplorerActivityFTP) this.target).currentPath.endsWith(File.separator)) {
                        ((RemoteExplorerActivityFTP) this.target).currentPath = ((RemoteExplorerActivityFTP) this.target).currentPath + File.separator;
                        AppState2.getInstance().localPath = ((RemoteExplorerActivityFTP) this.target).currentPath;
                        UiThread.runOnMainThread(new DeferredRefresh(8, this));
                        return;
                    }
                    return;
                } catch (Exception e) {

                }
                return;
            case 4: {
                String connecting_string1 = ((Context) this.extra).getResources().getString(R.string.connecting_first_time_ftps_string1);
                String connecting_string2 = ((Context) this.extra).getResources().getString(R.string.connecting_first_time_ftps_string2);
                String connecting_string3 = ((Context) this.extra).getResources().getString(R.string.connecting_first_time_ftps_string3);
                String sha256_fingerprint = ((Context) this.extra).getResources().getString(R.string.sha256_fingerprint);
                FtpsConnectionManager ftpsManager = (FtpsConnectionManager) this.target;
                String sha1Fingerprint = ftpsManager.sha1Fingerprint;
                String sha2Fingerprint = ftpsManager.sha256Fingerprint;
                s4_2 dialogWithHandler = new s4_2(App.getInstance().currentActivity, 23);
                // The message is built in this order: string1, subject DN, string2, the SHA-1
                // fingerprint in colon hex, the SHA-256 label, the SHA-256 value as stored, and
                // string3; only SHA-1 passes through toColonHex.
                String dialogMessage = new StringBuilder(connecting_string1).append(ftpsManager.subjectDn).append(connecting_string2).append(FtpsConnectionManager.toColonHex(ftpsManager, sha1Fingerprint)).append(sha256_fingerprint).append(sha2Fingerprint).append(connecting_string3).toString();
                String str7 = (String) this.argument;
                AlertDialog.Builder dialogBuilder;
                try {
                    // If anything here throws, such as the drawable lookup, the catch rebuilds the
                    // same dialog without an icon and gives KnownHostSaver mode 1 instead of 0.
                    Drawable tabDrawable = StorageHelper.getDrawableCompat((Context) dialogWithHandler.z, R.drawable.ic_dialog_attention);
                    String string3 = ((Context) dialogWithHandler.z).getResources().getString(R.string.dialog_host_key_check_title);
                    dialogBuilder = new AlertDialog.Builder((Context) dialogWithHandler.z, R.style.dialog_bg2);
                    dialogBuilder.setIcon(tabDrawable);
                    dialogBuilder.setTitle(string3);
                    // Not cancelable, so the user must answer: yes hands argument and the SHA-1
                    // fingerprint to KnownHostSaver, and no goes to IgnoreClickListener.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton(((Context) dialogWithHandler.z).getResources().getString(android.R.string.yes), new KnownHostSaver(dialogWithHandler, str7, sha1Fingerprint, 0));
                    dialogBuilder.setNegativeButton(((Context) dialogWithHandler.z).getResources().getString(android.R.string.no), new IgnoreClickListener());
                } catch (Exception e) {
                    String string4 = ((Context) dialogWithHandler.z).getResources().getString(R.string.dialog_host_key_check_title);
                    dialogBuilder = new AlertDialog.Builder((Context) dialogWithHandler.z, R.style.dialog_bg2);
                    dialogBuilder.setTitle(string4);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton(((Context) dialogWithHandler.z).getResources().getString(android.R.string.yes), new KnownHostSaver(dialogWithHandler, str7, sha1Fingerprint, 1));
                    dialogBuilder.setNegativeButton(((Context) dialogWithHandler.z).getResources().getString(android.R.string.no), new IgnoreClickListener());
                }
                // The text goes into the inflated dialog_response layout's text view rather than
                // the builder's message.
                View dialogLayout = ((LayoutInflater) ((Context) dialogWithHandler.z).getSystemService("layout_inflater")).inflate(R.layout.dialog_response, null);
                dialogBuilder.setView(dialogLayout);
                ((TextView) dialogLayout.findViewById(R.id.tv_dialog_response)).setText(dialogMessage);
                Dialog dialog = dialogBuilder.create();
                dialogWithHandler.A = dialog;
                dialog.show();
                return;
            }
            case 5:
                ((Button) this.extra).setText((String) this.argument);
                ((Button) this.extra).setVisibility(0);
                return;
            case 6:
                ((androidx.lifecycle.LiveData) this.extra).observe((androidx.lifecycle.LifecycleOwner) this.argument, new Callback(24, this));
                return;
            case 7: {
                // The prompt uses the host stored in the session's host key together with the
                // configured host; App.getInstance().currentActivity must be non-null or the
                // resource lookups throw.
                String str3 = ((Session) this.extra).getHostKey().getHost();
                HostKey hostKey = ((Session) this.extra).getHostKey();
                DebugLog.trace();
                "send_message_to_ui 1.1: ".concat(hostKey.getKey());
                DebugLog.trace();
                MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(App.getInstance().currentActivity, 0);
                String connecting_string1 = App.getInstance().currentActivity.getBaseContext().getResources().getString(R.string.connecting_first_time_ssh_string1);
                String connecting_string2 = App.getInstance().currentActivity.getBaseContext().getResources().getString(R.string.connecting_first_time_ssh_string2);
                dialogBuilder.showHostKeyDialog(PathJoiner.join(connecting_string1, str3, connecting_string2), (JSch) this.argument, ((ConnectionManager) this.target).info.host, hostKey).show();
                return;
            }
            case 8:
                // ConnectionTask normally sets context before startSession; the application
                // context is used only when none was set.
                if (((ConnectionManager) this.target).context == null) {
                    App.getInstance().getClass();
                    ((ConnectionManager) this.target).context = App.createdInstance.getApplicationContext();
                }
                JSch.setLogger(((ConnectionManager) this.target).logger);
                JSch jSch = new JSch();
                try {
                    String appInfo = ((ConnectionManager) this.target).context.getApplicationInfo().dataDir;
                    // known_hosts lives in the app's data directory and is set before getSession
                    // and again after the config.
                    jSch.setKnownHosts(appInfo + "/known_hosts");
                    ((ConnectionManager) this.target).getClass();
                    ConnectionManager.configureKnownHosts(jSch);
                    ((ConnectionManager) this.target).session = jSch.getSession(((ConnectionManager) this.target).info.user, ((ConnectionManager) this.target).info.host, ((ConnectionManager) this.target).info.port);
                    Properties properties = new Properties();
                    // With strict checking, an unknown or changed host key makes connect throw
                    // with a message starting "reject HostKey", handled below; only public-key
                    // authentication is offered.
                    properties.setProperty("StrictHostKeyChecking", "yes");
                    properties.setProperty("PreferredAuthentications", "publickey");
                    ((ConnectionManager) this.target).session.setConfig(properties);
                    jSch.setKnownHosts(appInfo + "/known_hosts");
                    // A missing key file throws here, and the outer catch routes it to
                    // handleConnectionError.
                    if (!new File((String) this.argument).exists()) {
                        throw new Exception("private key file not found");
                    }
                    DebugLog.trace();
                    // The stored password is used as the key passphrase, converted to bytes with
                    // the platform default charset.
                    byte[] passphrase = ((ConnectionManager) this.target).info.password.getBytes();
                    Serializable password = ((ConnectionManager) this.target).info.password;
                    DebugLog.trace();
                    passphrase.toString();
                    DebugLog.trace();
                    properties.getProperty("PreferredAuthentications");
                    DebugLog.trace();
                    jSch.addIdentity((String) this.argument, passphrase);
                    ((ConnectionManager) this.target).session.setTimeout(((ConnectionManager) this.target).timeout);
                    try {
                        // The session is put into AppState2 before connect, so it is set even when
                        // connect fails.
                        AppState2.getInstance().session = ((ConnectionManager) this.target).session;
                        ((ConnectionManager) this.target).session.connect();
                    } catch (Exception e) {
                        DebugLog.trace();
                        e.printStackTrace();
                        // A null exception message throws NullPointerException inside this catch;
                        // it escapes to the outer catch and ends in handleConnectionError.
                        if (e.getMessage().startsWith("reject HostKey")) {
                            DebugLog.trace();
                            ConnectionManager.handleRejectedHostKey((ConnectionManager) this.target, jSch);
                        } else if (!AppState2.getInstance().busy) {
                            DebugLog.trace();
                            ErrorEvent errorEvent = new ErrorEvent();
                            try {
                                // For a cause UnknownHostException "myhost" and user "bob" the
                                // text is "myhost\nFailed to create connection:\nbob@myhost"; a
                                // null cause throws and the catch falls back to getMessage().
                                errorEvent.message = e.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + ((ConnectionManager) this.target).info.user + "@" + ((ConnectionManager) this.target).info.host;
                            } catch (Exception e4) {
                                errorEvent.message = e.getMessage();
                            }
                            org.greenrobot.eventbus.EventBus.getDefault().post(errorEvent);
                            ((ConnectionManager) this.target).failed = Boolean.TRUE;
                        } else {
                            ConnectionManager.handleConnectionError((ConnectionManager) this.target, e);
                        }
                    }
                    // Everything below runs only after a successful connect; setPackage keeps the
                    // "connected" broadcast inside this app's own package.
                    if (((ConnectionManager) this.target).session.isConnected()) {
                        boolean isConnected = ((ConnectionManager) this.target).session.isConnected();
                        DebugLog.trace();
                        Intent intent = new Intent("connected");
                        intent.setPackage(((ConnectionManager) this.target).context.getPackageName());
                        intent.putExtra("host", AppState2.getInstance().host);
                        intent.putExtra("username", AppState2.getInstance().username);
                        intent.putExtra("password", AppState2.getInstance().keyPath);
                        intent.putExtra("port", AppState2.getInstance().timeout);
                        intent.putExtra("encoding", AppState2.getInstance().selection);
                        ((ConnectionManager) this.target).context.sendBroadcast(intent);
                        try {
                            DebugLog.trace();
                            SshCommandRunnable mANTaskManager = new SshCommandRunnable((ConnectionManager) this.target);
                            Thread thread2 = new Thread(mANTaskManager);
                            thread2.start();
                            // join keeps case 8 from returning until SshCommandRunnable has
                            // finished.
                            thread2.join();
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                    return;
                } catch (Exception e) {
                    DebugLog.trace();
                    e.getMessage();
                    DebugLog.trace();
                    Objects.toString(e.getCause());
                    DebugLog.trace();
                    // Any failure outside the connect call, such as getSession, the key file or
                    // addIdentity, ends here.
                    ConnectionManager.handleConnectionError((ConnectionManager) this.target, e);
                    return;
                }
            case 9:
                SftpBrowser mANBridgeManager = (SftpBrowser) this.target;
                // Navigation starts with an empty path string and the browser's own pathView.
                mANBridgeManager.navigate((Session) this.extra, (TaskListener) this.argument, "", mANBridgeManager.pathView);
                return;
            case 10:
                try {
                    while (true) {
                        // readLine blocks until a full line arrives; null means end of stream and
                        // ends the case.
                        String line = ((OutputReader) this.target).reader.readLine();
                        if (line == null) {
                            return;
                        }
                        // Only the first line read is kept; later lines never replace it.
                        if (((OutputReader) this.target).firstLine == null) {
                            ((OutputReader) this.target).firstLine = line;
                        }
                        Message message = new Message();
                        Handler handler = (Handler) this.extra;
                        // With a handler each line is posted as SftpTask 11 to that handler's
                        // thread and the ANSI path is skipped; without one, the line is cleaned
                        // and passed to the UiTask on this thread.
                        if (handler != null) {
                            handler.post(new SftpTask(this, 11, line));
                            continue;
                        }
                        // strip ANSI escape sequences
                        String stripped = line.replaceAll("\\e\\[[\\d;]*[^\\d;]", "");
                        ((UiTask) this.argument).accept(AnsiUtils.instance.format(stripped));
                    }
                } catch (Exception e) {

                }
                return;
            default:
                try {
                    // "n.a." is sent as the model when the device name lookup throws.
                    String deviceName = "n.a.";
                    try {
                        deviceName = StorageHelper.getDeviceName();
                    } catch (Exception ignored) {

                    }
                    DebugLog.trace();
                    okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                    okhttp3.FormBody.Builder requestParams = new okhttp3.FormBody.Builder();
                    requestParams.add("purchase_token", (String) this.argument);
                    requestParams.add("android_id", (String) this.extra);
                    requestParams.add("model", deviceName);
                    okhttp3.FormBody requestBody = requestParams.build();
                    okhttp3.Request.Builder request = new okhttp3.Request.Builder();
                    // The endpoint URL is decoded from a constant at run time.
                    request.url(InputUtils.decode(TlsConstants.blobA));
                    request.method("POST", requestBody);
                    // execute is synchronous and blocks this thread; the response body is read and
                    // discarded, and any network failure is swallowed.
                    client.newCall(request.build()).execute().body().string();
                    return;
                } catch (Exception e) {

                }
                return;
        }
    }
}
