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
import util.AppSession;
import app.util.StorageHelper;
import app.util.TlsConstants;

import explorer.ConnectTask;
import explorer.FtpsSessionTask;
import explorer.FtpSessionTask;
import app.explorer.ShareListAdapter;

import com.google.android.gms.internal.ads.ax;
import com.jcraft.jsch.Session;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.protection.FailedActivity;

import ui.MessageDialogBuilder;

import common.ExplorerReceiver;

import theme.StatusBarTinter;

import java.util.ArrayList;

import ke.c_2;
import ke.i_2;

import widgets.ServerListTouchListener;
import widgets.FavoritesItemClickListener;

import connection.ConnectionEvent;

import org.greenrobot.eventbus.ThreadMode;

import license.LicenseState;

import storage.AuthSettingsStore;

import client.FtpConnection;
import client.FtpsSession;

import threads.UiThread;

import app.tasks.UiTask;
import dialogs.UpgradeDialog;
import startup.StartupHandler;
import startup.StartupHandlerApi31;
import text.InputUtils;
import model.SettingItem;

public class ActivityShare extends BaseActivity {

    /**
     * This flag is not changed anywhere in this class.
     */
    public boolean connecting = false;

    public final FavoritesItemClickListener listItemClickListener = new FavoritesItemClickListener(6, this);

    public AuthSettingsStore hostStore;
    public String host;
    public String username;
    public String password;
    public int port;
    public String encoding;
    public boolean useTls;
    public String connectionType;

    public String localDir;
    public String remoteDir;
    public ConnectTask connectTask;
    public boolean keepAlive;
    public int keepAliveValue;

    public int sftpMode = 0;
    public String sftpKeyPath = "";

    public ExplorerReceiver connectionReceiver;
    public Context appContext;
    public int hostId;

    /**
     * Static, so the list is shared by every instance and outlives this activity. onCreate
     * replaces it on each start.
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
     * A Boolean object that starts as FALSE rather than null.
     */
    public Boolean hostKeyAccepted = Boolean.FALSE;
    public String androidId;

    @i_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent e) {
        // Each branch runs only while this screen is the current activity. The sticky events can
        // also reach other screens' state.
        if (App.getInstance().currentActivity.getClass().getSimpleName().equals("ActivityShare") && e.message.equals("unkownhost")) {
            // The FTPS session is posted for handling only if the user has not cancelled the
            // connect attempt.
            if (!connectTask.cancelled) {
                if (connectTask.progressDialog != null && connectTask.progressDialog.isShowing()) {
                    try {
                        connectTask.progressDialog.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                FtpsSession ftpClient = AppSession.getInstance().ftpsSession;
                if (ftpClient != null) {
                    UiThread.post(new FtpsSessionTask(ftpClient, 0));
                }
            }
        } else if (App.getInstance().currentActivity.getClass().getSimpleName().equals("ActivityShare") && e.message.equals("unkownhost_confirmed")) {
            host = AppSession.getInstance().host;
            username = AppSession.getInstance().username;
            password = AppSession.getInstance().password;
            port = AppSession.getInstance().port;
            encoding = AppSession.getInstance().encoding;
            useTls = AppSession.getInstance().useTls;
            connectionType = AppSession.getInstance().connectionType;
            connectTask = new ConnectTask(appContext, "FTPS", this, host, username, password, port, useTls, encoding);
            connectTask.execute();
        } else if (App.getInstance().currentActivity.getClass().getSimpleName().equals("ActivityShare") && !connectTask.cancelled) {
            Dialog alertDialog = new MessageDialogBuilder(this, 1).create(e.message.replace("java.net.ConnectException:", ""));
            if (connectTask.progressDialog != null && connectTask.progressDialog.isShowing()) {
                try {
                    connectTask.progressDialog.close();
                } catch (Exception ex) {
                }
            }
            alertDialog.show();
        }
    }

    @i_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Boolean proInactive) {
        if (!AppSession.getInstance().isPro && proInactive) {
            placeholderLayout.setVisibility(View.VISIBLE);
        }
    }

    @i_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String response) {
        try {
            // This runs before the null check on connectTask below, so the catch also absorbs the
            // case where no task has started yet.
            connectTask.progressDialog.close();
        } catch (Exception ex) {
        }
        // After a cancel, both FTP and FTPS sessions are posted for handling. The cancelled flag
        // is reset in each finally block so the next attempt starts clean.
        if (connectTask != null && connectTask.cancelled) {
            try {
                FtpConnection ftpClient = AppSession.getInstance().ftpConnection;
                if (ftpClient != null) {
                    UiThread.post(new FtpSessionTask(ftpClient, 0));
                }
            } catch (Exception ignored) {
            } finally {
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
            try {
                FtpsSession ftpClient = AppSession.getInstance().ftpsSession;
                if (ftpClient != null) {
                    UiThread.post(new FtpsSessionTask(ftpClient, 1));
                }
            } catch (Exception ignored) {
            } finally {
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
        } else if (response.equals("ftpconnected") || response.equals("ftpsconnected")) {
            Intent intent = new Intent(appContext, RemoteExplorerActivityFTP.class);
            intent.putExtra("port", port);
            intent.putExtra("host", host);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            intent.putExtra("_id", hostId);
            intent.putExtra("localDir", localDir);
            // These extra keys are spelled "keepealive" and "keepealivevalue". The receiving
            // activity must read them under exactly these names.
            intent.putExtra("keepealive", keepAlive);
            intent.putExtra("keepealivevalue", keepAliveValue);
            intent.putExtra("remoteDir", remoteDir);
            intent.putExtra("encoding", encoding);
            intent.putExtra("type", connectionType);
            AppSession.getInstance().localDir = localDir;
            // CLEAR_TASK together with NEW_TASK starts the explorer in a fresh task, which removes
            // this share screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Read permission lets the explorer open the shared content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // shareIntent is set in onCreate. The clip data is copied so that every shared item
            // reaches the explorer, not only sharedUri.
            intent.setClipData(shareIntent.getClipData());
            intent.setData(sharedUri);
            AppSession.getInstance().sharedText = clipboardText;

            try {
                connectTask.progressDialog.close();
            } catch (Exception ignored) {
            }
            openActivity(intent);

            finish();
        }
        // This is checked independently of the branches above. On "canceled", the FTP, FTPS and
        // SSH sessions are each posted for handling, and the SSH session reference is cleared.
        if (response.equals("canceled")) {
            try {
                FtpConnection ftpClient = AppSession.getInstance().ftpConnection;
                if (ftpClient != null) {
                    UiThread.post(new FtpSessionTask(ftpClient, 1));
                }
            } catch (Exception ignored) {
            } finally {
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
            try {
                FtpsSession ftpClient = AppSession.getInstance().ftpsSession;
                if (ftpClient != null) {
                    UiThread.post(new FtpsSessionTask(ftpClient, 2));
                }
            } catch (Exception ignored) {
            } finally {
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
            try {
                Session session = AppSession.getInstance().sshSession;
                if (session != null) {
                    UiThread.post(new UiTask(this, 18, session));
                }
            } catch (Exception ignored) {
            } finally {
                AppSession.getInstance().sshSession = null;
                if (connectTask != null) {
                    connectTask.cancelled = false;
                }
            }
        }
    }

    // FtpClient Helper Method For Asynchronous Login.
    public final void connectToServer(String connectionType, String server, String user, int port, String encoding, boolean tlsActive) {
        // Only "FTP", "FTPS" and "SFTP" start a connection. Any other type does nothing.
        switch (connectionType) {
            case "FTP":
                // The password comes from the field, not from a parameter.
                connectTask = new ConnectTask(appContext, "FTP", this, server, user, password, port, Boolean.FALSE, encoding);
                connectTask.execute();
                break;
            case "FTPS":
                connectTask = new ConnectTask(appContext, "FTPS", this, server, user, password, port, tlsActive, encoding);
                connectTask.execute();
                break;
            case "SFTP":
                // Mode 1 switches the SFTP login to the stored key path. Otherwise the session's
                // auth mode stays at the 0 set in onCreate.
                if (sftpMode == 1) {
                    AppSession.getInstance().sftpAuthMode = 1;
                    AppSession.getInstance().sftpKeyPath = sftpKeyPath;
                    AppSession.getInstance().useSftpKey = true;

                }
                connectTask = new ConnectTask(appContext, "SFTP", this, server, user, password, port, Boolean.FALSE, encoding);
                connectTask.execute();
                break;
        }
    }

    public final void startLicenseCheck(final String androidId, final String licensePackageName) {
        new ax(this.appContext, this, androidId, licensePackageName).M = new UpgradeDialog(this, this, 19);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Selects the startup handler by API level: 31 and above use StartupHandlerApi31. A
        // failure is printed and startup continues.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                (new StartupHandlerApi31(this)).install();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                (new StartupHandler(this)).install();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The handler is installed before super.onCreate.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_share);
        getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);
        appContext = getApplicationContext();
        resources = appContext.getResources();
        androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Finishes the previously recorded activity. A missing one is ignored.
        Activity tempActivity = AppSession.getInstance().previousActivity;
        try {
            tempActivity.finish();
        } catch (Exception ignored) {
        }
        // Resets the SFTP auth mode so a key login from an earlier connect does not carry over.
        AppSession.getInstance().sftpAuthMode = 0;

        c_2.b().j(this);

        serverListView = (ListView) findViewById(R.id.server_listview);
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("settings", MODE_PRIVATE);
        ArrayList arrayListForItems = new ArrayList();
        if (hostStore == null)
            hostStore = new AuthSettingsStore();
        // The host list is loaded here. The receiver is registered only when at least one host
        // exists, which is why onDestroy checks it for null.
        hostList = hostStore.getHosts();
        if (hostList.size() > 0) {
            serverListView.setOnItemClickListener(listItemClickListener);
            serverListView.setOnTouchListener(serverListTouch);
            connectionReceiver = new ExplorerReceiver(this);
            final IntentFilter intent_filter = new IntentFilter();
            intent_filter.addAction("connected");
            intent_filter.addAction("hostkeycheck");
            intent_filter.addAction("hostkeychecked");
            intent_filter.addAction("ssh_canceled");
            // RECEIVER_NOT_EXPORTED limits these actions to broadcasts from this app.
            registerReceiver(connectionReceiver, intent_filter, Context.RECEIVER_NOT_EXPORTED);
        }
        SettingItem settingItem = hostStore.getSettingItem();
        int license_signature = StorageHelper.checkSignature(appContext);

        // A nonzero signature result opens FailedActivity. This method still runs to the end after
        // finish().
        if (license_signature != 0) {
            Intent intent = new Intent(appContext, FailedActivity.class);
            intent.putExtra("notice", resources.getString(R.string.msg_error));
            startActivity(intent);
            finish();
        }

        if (settingItem != null && LicenseState.isLicensed()) {
            // The comparison is made against a fixed license value. It decides whether the session
            // is marked pro.
            if (settingItem.license.equals("AEEFAA3E4AEFE214A")) {
                AppSession.getInstance().setPro(false);
            } else {
                try {
                    StorageHelper.logAnalyticsEvent(this, InputUtils.toText(TlsConstants.blobF), "id", androidId);
                } catch (Exception ignored) {
                }

                toolbar.setTitle(R.string.app_name_pro);
                AppSession.getInstance().setPro(true);
                startLicenseCheck(androidId, settingItem.license);
            }
        } else if (settingItem != null) {
            if (settingItem.license.equals("AEEFAA3E4AEFE214A")) {
                AppSession.getInstance().setPro(false);
                startLicenseCheck(androidId, settingItem.license);
            }
        } else {
            toolbar.setTitle(R.string.app_name);
            startLicenseCheck(androidId, null);
        }

        placeholderLayout = (LinearLayout) findViewById(R.id.placeholder);

        View decorView = getWindow().getDecorView();
        new StatusBarTinter(appContext, decorView).apply();

        if (hostStore == null)
            hostStore = new AuthSettingsStore();
        // The hosts are loaded a second time and appended to the static list filled at line 610.
        // The list therefore holds each host twice.
        ArrayList list = hostStore.getHosts();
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

        shareIntent = getIntent();
        String action = shareIntent.getAction();
        String imageType = shareIntent.getType();
        String clip = shareIntent.getStringExtra(Intent.EXTRA_TEXT);

        // Only the last clip item's URI stays in sharedUri. The full clip data is forwarded later
        // at line 494.
        if (shareIntent.getClipData() != null && clip == null) {
            int size = shareIntent.getClipData().getItemCount();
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
                // Holds the EXTRA_STREAM value if it is a Uri. Any other type throws a
                // ClassCastException, which is ignored and leaves sharedUri null.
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
        c_2.b().l(this);
        // Unregistered only if it was registered, meaning the host list was not empty.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }
}
