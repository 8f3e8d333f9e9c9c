/*
 * Receives content shared into the app. It lists the saved hosts so the user can pick one, and
 * connectWithProtocol starts a ConnectionTask for FTP, FTPS or SFTP. Connection progress comes
 * back as EventBus events: ErrorEvent for failures and host-key prompts, String for status words,
 * and Boolean for pro status. On "ftpconnected" or "ftpsconnected", RemoteExplorerActivityFTP
 * opens with the host details and the shared URI and text, and this activity finishes.
 * Cancellation closes whatever FTP, FTPS or SSH objects AppState2 holds. onCreate also runs a
 * signature check and a license lookup that set the pro state and the toolbar title.
 */
package de.melrario.powerftp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.util.BaseActivity;
import app.util.AppState2;
import app.util.StorageHelper;
import app.util.TlsConstants;

import app.explorer.ConnectionTask;
import app.explorer.StreamCloseRunnable;
import app.explorer.DisconnectRunnable;
import app.explorer.ShareListAdapter;

import com.google.android.gms.internal.ads.ax;
import com.jcraft.jsch.Session;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.protection.FailedActivity;

import app.dialog.MessageDialogBuilder;

import app.receiver.ExplorerReceiver;

import app.crashreport.StatusBarTinter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import widgets.ServerListTouchListener;
import app.ui.clicks.FavoritesItemClickListener;

import events.ErrorEvent;

import org.greenrobot.eventbus.ThreadMode;

import license.LicenseState;

import app.host.AuthSettingsStore;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

import app.storage.UiThread;

import tasks.UiTask;
import app.tasks2.UpgradeDialog;
import androidx.core.splashscreen.SplashScreen;
import input.InputUtils;
import model.LicenseEntity;

public class ActivityShare extends BaseActivity {

    /**
     * Starts false, and nothing in this class changes it.
     */
    public boolean connecting = false;

    /**
     * Kind 6 selects the variant of the shared favorites click listener used for this screen.
     */
    public final FavoritesItemClickListener listItemClickListener = new FavoritesItemClickListener(6, this);

    /**
     * Filled from AuthSettingsStore.INSTANCE on the first use in onCreate.
     */
    public AuthSettingsStore hostStore;
    /**
     * These connection details are passed as extras when the remote explorer opens. The
     * "unkownhost_confirmed" event reloads them from AppState2.
     */
    public String host;
    public String username;
    public String password;
    public int port;
    public String encoding;
    public boolean useTls;
    public String connectionType;

    public String localDir;
    public String remoteDir;
    public ConnectionTask connectTask;
    public boolean keepAlive;
    public int keepAliveValue;

    /**
     * 1 selects key authentication in connectWithProtocol. Any other value leaves AppState2's key
     * settings as they are.
     */
    public int sftpMode = 0;
    public String sftpKeyPath = "";

    public ExplorerReceiver connectionReceiver;
    public Context appContext;
    public int hostId;

    /**
     * Static, so the list is shared by every instance and outlives the activity. onCreate replaces
     * it with the store's hosts.
     */
    public static ArrayList hostList = new ArrayList<>();
    public ArrayList hostItems = new ArrayList<>();
    public final ServerListTouchListener serverListTouch = new ServerListTouchListener(2, this);
    public ShareListAdapter hostAdapter;
    public LinearLayout placeholderLayout;
    public ListView serverListView;
    public Toolbar toolbar;
    public Resources resources;
    public Uri sharedUri;
    public Intent shareIntent;
    public String clipboardText;
    /**
     * Boxed Boolean that starts as FALSE, not null.
     */
    public Boolean hostKeyAccepted = Boolean.FALSE;
    public String androidId;

    /**
     * All three branches act only while the current activity's simple class name is
     * "ActivityShare". Events that arrive while another screen is in front are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorEvent e) {
        if (App.getInstance().currentActivity.getClass().getSimpleName().equals("ActivityShare") && e.message.equals("unkownhost")) {
            // For "unkownhost", the progress dialog is dismissed and the FTPS client held in
            // AppState2 is closed in the background, unless the task was already cancelled.
            if (!connectTask.cancelled) {
                if (connectTask.progressDialog != null && connectTask.progressDialog.isShowing()) {
                    try {
                        connectTask.progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                FTPSClient ftpClient = AppState2.getInstance().uploadTask;
                if (ftpClient != null) {
                    UiThread.runInBackground(new StreamCloseRunnable(ftpClient, 0));
                }
            }
        } else if (App.getInstance().currentActivity.getClass().getSimpleName().equals("ActivityShare") && e.message.equals("unkownhost_confirmed")) {
            // After the user confirms an unknown host, the details come back from AppState2 and a
            // new task is started. It is always FTPS, whatever connectionType holds.
            host = AppState2.getInstance().host;
            username = AppState2.getInstance().username;
            password = AppState2.getInstance().password;
            port = AppState2.getInstance().port;
            encoding = AppState2.getInstance().encoding;
            useTls = AppState2.getInstance().useTls;
            connectionType = AppState2.getInstance().connectionType;
            connectTask = new ConnectionTask(appContext, "FTPS", this, host, username, password, port, useTls, encoding);
            connectTask.execute();
        } else if (App.getInstance().currentActivity.getClass().getSimpleName().equals("ActivityShare") && !connectTask.cancelled) {
            // Any other message is shown in a response dialog with the
            // "java.net.ConnectException:" prefix removed. For example,
            // "java.net.ConnectException: timed out" is shown as " timed out".
            Dialog alertDialog = new MessageDialogBuilder(this, 1).showResponseDialog(e.message.replace("java.net.ConnectException:", ""));
            if (connectTask.progressDialog != null && connectTask.progressDialog.isShowing()) {
                try {
                    connectTask.progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }
            alertDialog.show();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Boolean proInactive) {
        // The placeholder is shown only when the event is true and the user is not pro. A false
        // event never hides it.
        if (!AppState2.getInstance().isPro && proInactive) {
            placeholderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String response) {
        try {
            // Dismissed first for every status string. When the task or its dialog is null, the
            // exception is swallowed.
            connectTask.progressDialog.dismiss();
        } catch (Exception ex) {
        }
        // When the user has cancelled, any late status closes the FTP connector and the FTPS
        // client in the background. Both finally blocks reset the cancelled flag so the next
        // connection starts clear.
        if (connectTask != null && connectTask.cancelled) {
            try {
                FTPClient ftpClient = AppState2.getInstance().connectorTask;
                if (ftpClient != null) {
                    UiThread.runInBackground(new DisconnectRunnable(ftpClient, 0));
                }
            } catch (Exception ignored) {
            } finally {
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
            try {
                FTPSClient ftpClient = AppState2.getInstance().uploadTask;
                if (ftpClient != null) {
                    UiThread.runInBackground(new StreamCloseRunnable(ftpClient, 1));
                }
            } catch (Exception ignored) {
            } finally {
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
        } else if (response.equals("ftpconnected") || response.equals("ftpsconnected")) {
            // The extra keys "keepealive" and "keepealivevalue" are spelled this way, and the
            // receiving activity has to read them under the same names.
            Intent intent = new Intent(appContext, RemoteExplorerActivityFTP.class);
            intent.putExtra("port", port);
            intent.putExtra("host", host);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            intent.putExtra("_id", hostId);
            intent.putExtra("localDir", localDir);
            intent.putExtra("keepealive", keepAlive);
            intent.putExtra("keepealivevalue", keepAliveValue);
            intent.putExtra("remoteDir", remoteDir);
            intent.putExtra("encoding", encoding);
            intent.putExtra("type", connectionType);
            AppState2.getInstance().localDir = localDir;
            // CLEAR_TASK with NEW_TASK replaces the whole task, so Back from the explorer does not
            // return here. The read-permission flag passes access to the shared URIs in the clip
            // data.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setClipData(shareIntent.getClipData());
            intent.setData(sharedUri);
            // Shared text travels through AppState2 rather than as an intent extra.
            AppState2.getInstance().sharedText = clipboardText;

            try {
                connectTask.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            launchActivity(intent);

            finish();
        }
        // This is a separate if, not part of the chain above. A "canceled" status therefore also
        // runs here after the cancelled branch has already closed the clients.
        if (response.equals("canceled")) {
            try {
                FTPClient ftpClient = AppState2.getInstance().connectorTask;
                if (ftpClient != null) {
                    UiThread.runInBackground(new DisconnectRunnable(ftpClient, 1));
                }
            } catch (Exception ignored) {
            } finally {
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
            try {
                FTPSClient ftpClient = AppState2.getInstance().uploadTask;
                if (ftpClient != null) {
                    UiThread.runInBackground(new StreamCloseRunnable(ftpClient, 2));
                }
            } catch (Exception ignored) {
            } finally {
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
            try {
                // An SSH session is closed by UiTask kind 18. The stored session is cleared in
                // finally even when closing throws.
                Session session = AppState2.getInstance().session;
                if (session != null) {
                    UiThread.runInBackground(new UiTask(this, 18, session));
                }
            } catch (Exception ignored) {
            } finally {
                AppState2.getInstance().session = null;
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
        }
    }

    // FtpClient Helper Method For Asynchronous Login.
    public final void connectWithProtocol(String connectionType, String server, String user, int port, String encoding, boolean tlsActive) {
        // The password comes from the field, not from a parameter. FTP and SFTP always pass TLS
        // false. An unrecognised type starts nothing and leaves connectTask unchanged.
        switch (connectionType) {
            case "FTP":
                connectTask = new ConnectionTask(appContext, "FTP", this, server, user, password, port, Boolean.FALSE, encoding);
                connectTask.execute();
                break;
            case "FTPS":
                connectTask = new ConnectionTask(appContext, "FTPS", this, server, user, password, port, tlsActive, encoding);
                connectTask.execute();
                break;
            case "SFTP":
                // Key settings go into AppState2 before the task is built. With sftpMode 0,
                // sftpAuthMode keeps the 0 that onCreate sets.
                if (sftpMode == 1) {
                    AppState2.getInstance().sftpAuthMode = 1;
                    AppState2.getInstance().sftpKeyPath = sftpKeyPath;
                    AppState2.getInstance().useSftpKey = true;

                }
                connectTask = new ConnectionTask(appContext, "SFTP", this, server, user, password, port, Boolean.FALSE, encoding);
                connectTask.execute();
                break;
        }
    }

    public final void startLicenseCheck(final String androidId, final String licensePackageName) {
        // The context, this activity, the device id and the code (which is null when no entry
        // exists) are passed in. An UpgradeDialog of kind 19 is set on the new instance, and no
        // reference to that instance is kept.
        new ax(this.appContext, this, androidId, licensePackageName).M = new UpgradeDialog(this, this, 19);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Selects the splash handler by API level: 31 and above use ModernSplash. A
        // failure is printed and startup continues.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                SplashScreen.installSplashScreen(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                SplashScreen.installSplashScreen(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // androidx SplashScreen requires installSplashScreen to be called before super.onCreate,
        // which is why it comes first.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_share);
        getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);
        appContext = getApplicationContext();
        resources = appContext.getResources();
        // The device id is used for the analytics event and passed to every license check below.
        androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The activity recorded as previous in AppState2 is finished. A null reference or any
        // failure is ignored.
        Activity tempActivity = AppState2.getInstance().previousActivity;
        try {
            tempActivity.finish();
        } catch (Exception ignored) {
        }
        // Reset so key authentication from an earlier SFTP connection does not carry into a new
        // one.
        AppState2.getInstance().sftpAuthMode = 0;

        EventBus.getDefault().register(this);

        serverListView = (ListView) findViewById(R.id.server_listview);
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("settings", MODE_PRIVATE);
        ArrayList arrayListForItems = new ArrayList();
        if (hostStore == null)
            hostStore = AuthSettingsStore.INSTANCE;
        hostList = hostStore.getAllHosts();
        // The receiver is registered only when hosts exist. RECEIVER_NOT_EXPORTED limits it to
        // broadcasts from this app. onDestroy unregisters it only when it was created.
        if (hostList.size() > 0) {
            serverListView.setOnItemClickListener(listItemClickListener);
            serverListView.setOnTouchListener(serverListTouch);
            connectionReceiver = new ExplorerReceiver(this);
            final IntentFilter intent_filter = new IntentFilter();
            intent_filter.addAction("connected");
            intent_filter.addAction("hostkeycheck");
            intent_filter.addAction("hostkeychecked");
            intent_filter.addAction("ssh_canceled");
            registerReceiver(connectionReceiver, intent_filter, Context.RECEIVER_NOT_EXPORTED);
        }
        LicenseEntity settingItem = hostStore.getFirstEntry();
        int license_signature = StorageHelper.checkSignature(appContext);

        // A non-zero result from the signature check opens FailedActivity with the generic error
        // message and finishes this activity.
        if (license_signature != 0) {
            Intent intent = new Intent(appContext, FailedActivity.class);
            intent.putExtra("notice", resources.getString(R.string.msg_error));
            startActivity(intent);
            finish();
        }

        // There are four outcomes. If licensed with the fixed code, the user is not pro. If
        // licensed with any other code, an event is logged, the pro title and flag are set, and
        // the check runs with that code. If unlicensed with the fixed code, the user is not pro
        // and the check runs. If there is no entry, the default title is set and the check runs
        // with null.
        if (settingItem != null && LicenseState.isLicensed()) {
            if (settingItem.code.equals("AEEFAA3E4AEFE214A")) {
                AppState2.getInstance().setPro(false);
            } else {
                try {
                    StorageHelper.logAnalyticsEvent(this, InputUtils.decode(TlsConstants.blobF), "id", androidId);
                } catch (Exception ignored) {
                }

                toolbar.setTitle(R.string.app_name_pro);
                AppState2.getInstance().setPro(true);
                startLicenseCheck(androidId, settingItem.code);
            }
        } else if (settingItem != null) {
            if (settingItem.code.equals("AEEFAA3E4AEFE214A")) {
                AppState2.getInstance().setPro(false);
                startLicenseCheck(androidId, settingItem.code);
            }
        } else {
            toolbar.setTitle(R.string.app_name);
            startLicenseCheck(androidId, null);
        }

        placeholderLayout = (LinearLayout) findViewById(R.id.placeholder);

        View decorView = getWindow().getDecorView();
        new StatusBarTinter(appContext, decorView).apply();

        if (hostStore == null)
            hostStore = AuthSettingsStore.INSTANCE;
        // The adapter is created only when hosts exist. hostItems is replaced by the newly read
        // list before the adapter is attached.
        ArrayList list = hostStore.getAllHosts();
        if (list.size() > 0) {
            hostList.addAll(list);
            hostAdapter = new ShareListAdapter(this);
            if (hostItems.size() > 0) {
                hostItems.clear();
            }
            hostItems = list;
            hostAdapter.notifyDataSetChanged();
            serverListView.setAdapter(hostAdapter);
        }

        // The shared URI is chosen in order: clip data when there is no EXTRA_TEXT, clip data for
        // ACTION_SEND_MULTIPLE, then the intent data, then EXTRA_STREAM.
        shareIntent = getIntent();
        String action = shareIntent.getAction();
        String imageType = shareIntent.getType();
        String clip = shareIntent.getStringExtra(Intent.EXTRA_TEXT);

        if (shareIntent.getClipData() != null && clip == null) {
            int size = shareIntent.getClipData().getItemCount();
            // Each pass overwrites sharedUri, so only the last item is kept. With three items, the
            // URI of item index 2 is used, and all of them still reach the explorer through the
            // clip data.
            for (int i = 0; i < size; ++i) {
                sharedUri = shareIntent.getClipData().getItemAt(i).getUri();
            }
        } else if (shareIntent.getAction() != null && shareIntent.getAction().equals(Intent.ACTION_SEND_MULTIPLE) && shareIntent.getClipData() != null) {
            int size = shareIntent.getClipData().getItemCount();
            for (int i = 0; i < size; ++i) {
                sharedUri = shareIntent.getClipData().getItemAt(i).getUri();
            }
        } else if (shareIntent.getData() != null) {
            sharedUri = shareIntent.getData();
        } else if (shareIntent.getExtras() != null) {
            try {
                // If EXTRA_STREAM is not a Uri, the cast fails silently and sharedUri stays null.
                sharedUri = (Uri) shareIntent.getExtras().get(Intent.EXTRA_STREAM);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }
}
