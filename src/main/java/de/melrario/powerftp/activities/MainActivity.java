/*
 * Shows the saved server list, starts FTP, FTPS and SFTP connections from it, and opens the remote
 * explorer once a connection reports success. Results come back as sticky EventBus events on the
 * main thread, as error events, Boolean, Map and String messages. Each onEvent branch reads the
 * connection details that connectWithPassword, or the pending fields of AppState2, stored on the
 * activity before the connect task ran. onCreate applies night mode before super.onCreate,
 * registers two broadcast receivers and the EventBus, sets up the drawer and ads, checks the
 * signing certificate and the stored license row, and then calls startConnection; onDestroy undoes
 * the registrations. onResume reloads the host list every time, may replay a pending favorite
 * through onHostClick, and recreates the activity when the stored night mode has changed.
 */
package de.melrario.powerftp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.util.AppState;
import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;
import app.util.TlsConstants;
import util.UpdateCheck;

import app.explorer.MainConsentCallbacks;
import app.explorer.ConnectionHolder;
import app.explorer.DelayedTask;
import app.explorer.DisconnectRunnable;
import app.explorer.StreamCloseRunnable;
import app.explorer.LayoutVisibilityListener;
import app.explorer.MainDeleteClickListener;
import app.explorer.ServerConnectListener;
import app.explorer.ShowTutorialTask;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.internal.ads.ax;
import com.google.android.gms.internal.ads.hr;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.material.navigation.NavigationView;
import com.jcraft.jsch.Session;

import app.adapters.HostAdapter;
import listeners.HostListener;
import adapters.HostTouchCallback;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.TransferService;
import de.melrario.powerftp.TransferServiceRestarter;
import de.melrario.powerftp.protection.FailedActivity;
import de.melrario.powerftp.room.AppDatabase;

import dialogs.AlertBuilder;
import app.dialog.CreateItemDialog;
import holders.DialogHolder;
import app.dialog.MessageDialogBuilder;

import androidx.appcompat.app.AppCompatDelegate;
import app.receiver.ExplorerReceiver;

import app.crashreport.StatusBarTinter;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import app.misc.DialogTextWatcher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listeners.HostClickListener;
import rating.RatingHelper;
import rating.ReviewFlowListener;

import me.toptas.fancyshowcase.FancyShowCaseView;


import app.explorer.DismissListener;

import org.greenrobot.eventbus.ThreadMode;



import input.InputUtils;


import models.ServerModel;
import model.LicenseEntity;

import kotlinx.coroutines.Dispatchers;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

import app.ssh.connect.ConnectionManager;
import app.ssh.connect.SessionListener;

import app.storage.UiThread;

import app.debug.DebugLog;
import checks.Checks;
import kotlinx.coroutines.CoroutineScopeKt;
import events.ErrorEvent;
import store.PurchaseStore;
import license.LicenseState;
import com.android.billingclient.api.BillingClient;
import app.actions.Callback;
import holders.CallbackHolder;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import filesort.PathComparator;
import app.cardview.CardViewPaddingHelper;
import tasks.UiTask;
import app.util2.RemoteConfigListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import callbacks.UpdateInfoListener;
import functions.UpdateCallback;

/**
 * Activity that lists the saved servers and owns the connection flow. It also implements the host
 * adapter's click and host callbacks, with onHostClick as the click entry point, and a long-click
 * listener that always returns false, so this listener never consumes a long press.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements View.OnLongClickListener,
        HostClickListener, HostListener {

    // Fields
    public static int selectedPosition;
    public static SessionListener connectionListener;
    /**
     * Set in onCreate to the newest activity. The failed-signature redirect and the open-file
     * error message both go through it, so they act on the most recently created MainActivity.
     */
    public static MainActivity instance;
    /**
     * Process-wide flag that showSdCardPermissionDialog sets only after the dialog was shown
     * without an exception; while it stays true the dialog is not built again.
     */
    public static boolean sdCardPermissionShown;
    public Boolean sslEnabled;
    /**
     * The "settings" preferences file. onCreate opens it and onResume opens it again; it supplies
     * night_mode, started, last_local_dir, save_last_local_dir and the tutorial flag.
     */
    public SharedPreferences prefs;
    public int keepAliveInterval;
    public String savedDirectory;
    public DrawerLayout drawerLayout;
    public ExplorerReceiver licensingReceiver;
    public HostAdapter hostAdapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Built by startConnection, or by the first code branch of onEvent(String), which reuses an
     * existing instance and builds one only while this is still null.
     */
    public ax connectionTask;
    public LinearLayout placeholderLayout;
    /**
     * The night_mode value read in onCreate. onResume compares the current preference against it
     * and recreates the activity when they differ.
     */
    public int nightMode;
    public ConnectionManager fileSelector;
    public Thread workerThread;
    public String encoding;
    /**
     * Launch counter after this start's increment. initAds skips the consent request on ordinary
     * devices while it is below 2.
     */
    public int startCount;
    public FancyShowCaseView showcaseView;
    /**
     * AppState created in onCreate on every start after the first; only for free users is it
     * registered as a process lifecycle observer.
     */
    public AppState adManager;
    /**
     * Holds the ConsentInformation obtained in initAds.
     */
    public ConsentInformation billingManager;
    public String androidId;
    public Toolbar toolbar;
    public ItemTouchHelper itemTouchHelper;
    public AsyncTask connectTask;
    public ExplorerReceiver connectionReceiver;
    /**
     * username, password, host, port, localDir, remoteDir and protocolType, together with
     * encoding, sslEnabled, keepAlive, keepAliveInterval, savedDirectory and hostId, are the
     * snapshot of the host being connected. connectWithPassword or the unknown-host confirmation
     * fills them, and the connected branches of onEvent(String) copy them into the explorer
     * intent.
     */
    public String username;
    public String password;
    public String host;
    public int port;
    public String localDir;
    public String remoteDir;
    public String protocolType;
    /**
     * Connection progress dialog. Every dismissal is guarded, either by a null and isShowing check
     * or by a try, because it may be null or already closed when an event arrives.
     */
    public androidx.appcompat.app.AlertDialog progressDialog;
    public DismissListener pendingRequest;
    public Context context;
    public Resources resources;
    public int hostId;
    /**
     * DialogHolder entries matched by dialog id; onCreate creates the list with room for the two
     * ids that onCreateDialog builds.
     */
    public ArrayList dialogs;
    public Boolean keepAlive;
    public boolean noteShown = false;
    /**
     * While true, onEvent(String) treats every message that reaches its connection block as a
     * failure and closes the FTP and FTPS clients, so the connected branches run only while it is
     * false. The error-event branches also do nothing while it is true, except the unknown-host
     * confirmation.
     */
    public boolean connecting = false;
    /**
     * Sorted host list. loadHostList hands the same list to hostAdapter and to this field, so an
     * adapter position also indexes hosts.
     */
    public ArrayList hosts = new ArrayList<>();
    public final String logTag = getClass().getSimpleName();
    public Boolean defaultFalse = Boolean.FALSE;
    public boolean nightModeActive = false;
    /**
     * Request code for choosing a new local storage location. onActivityResult reads it as
     * this.requestCode because its parameter of the same name hides the field.
     */
    public final int requestCode = 1234;
    public boolean waitingForResult = false;
    /**
     * Makes initAds request consent information at most once per activity instance; a recreated
     * activity starts again at false.
     */
    public boolean consentRequested = false;

    static {
        sdCardPermissionShown = false;
    }

    /**
     * Handles connection errors posted as sticky events, so an error posted before registration is
     * delivered when EventBus.register runs in onCreate. The branch depends on the simple class
     * name of App's current activity and on the message: "unkownhost" cleans up,
     * "unkownhost_confirmed" retries as FTPS, any other message is shown in a dialog, and on
     * ActivityFavorites the event is passed to UiTask after a delay. No branch runs for any other
     * activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorEvent event)
    {
        String message = event.message;
        DebugLog.log();
        DebugLog.log();
        "onEvent response 3.0: ".concat(App.getInstance().currentActivity.getClass().getSimpleName());
        DebugLog.log();
        DebugLog.log();


        // Only the unknown-host message takes this branch; the generic dialog branch further down
        // would otherwise catch it, since that one tests only the activity name.
        if (App.getInstance().currentActivity.getClass().getSimpleName().equals("MainActivity")
                && event.message.equals("unkownhost")) {

            if (!connecting) {
                DebugLog.log();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The FTPS client held in AppState2 is closed through UiThread with mode 2; this
                // path does not touch the plain FTP client.
                FTPSClient ftpsSession = AppState2.getInstance().uploadTask;
                if (ftpsSession != null) {
                    UiThread.run(new StreamCloseRunnable(ftpsSession, 2));
                }
            }



        }
        else if (App.getInstance().currentActivity.getClass().getSimpleName().equals("MainActivity")
                && event.message.equals("unkownhost_confirmed")) {

                // The confirmation carries no connection data itself. Host, credentials, port,
                // encoding and the SSL flag come from AppState2's pending fields and overwrite
                // this activity's snapshot, so a later connected event builds the explorer intent
                // from them.
                host = AppState2.getInstance().pendingHost;
                username = AppState2.getInstance().pendingUsername;
                password = AppState2.getInstance().pendingPassword;
                port = AppState2.getInstance().pendingPort;
                encoding = AppState2.getInstance().pendingEncoding;
                sslEnabled = AppState2.getInstance().pendingSsl;

                DebugLog.log();
                DebugLog.log();

                // The retry always uses the FTPS protocol tag, whatever protocolType holds, and
                // runs the task with an empty argument array.
                connectTask = new ConnectionHolder(MainActivity.this, "FTPS", MainActivity.this, host, username, password, port, sslEnabled, encoding);
                connectTask.execute(new String[0]);


        }
        else if (App.getInstance().currentActivity.getClass().getSimpleName().equals("MainActivity")) {

            if (!connecting) {
                // The package prefix is removed from the message, so
                // "javax.net.ssl.SSLHandshakeException: x" becomes "SSLHandshakeException: x". The
                // dialog is built before the progress dialog is dismissed and shown after it.
                Dialog dialog = new MessageDialogBuilder(MainActivity.this, 1).showResponseDialog(event.message.replace("javax.net.ssl.", ""));

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                dialog.show();
            }

        }
        else if(App.getInstance().currentActivity.getClass().getSimpleName().equals("ActivityFavorites")) {
            DebugLog.log();
            if (!connecting) {
                // On the favorites screen the event goes to UiTask with code 22 after 333 ms. The
                // Handler binds to the calling thread's looper, which is the main thread here
                // because of ThreadMode.MAIN.
                new Handler().postDelayed(new UiTask(MainActivity.this, 22, event), 333L);
            }
        }


    }


    // Blende den Placeholder aus
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Boolean hidePlaceHolder) {
        // A false value, like a missing placeholder view, leaves the layout as it is; this handler
        // never makes the placeholder visible again.
        if (hidePlaceHolder) {
            if (placeholderLayout != null) {
                placeholderLayout.setVisibility(View.GONE);
            }
        }
    }


    /*
     *   Bestimmte Aktionen Ausführen, wenn zB eine Datei aus LocalExplorer kommend, geöffnet werden soll, die Datei aber nicht von einer FTP verbindung stammt, sondern lokal sich auf dem Gerät befindet. zB TEXT Editor
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Map values) {

        // Both entries are cast to Uri, so each must be a Uri or absent; a missing key gives null.
        // With a null "some_string" entry the current activity is still finished, but no editor
        // opens.
        Uri uri = (Uri) values.get("some_string");
        Uri from_online = (Uri) values.get("from_online");

        Objects.toString(from_online);
        DebugLog.log();

        // Versuche die offene Activity zu finden und sie beenden
        Objects.toString(App.getInstance().currentActivity);
        DebugLog.log();
        try {
            // Whatever activity App records as current is finished first, and a null or failing
            // one is ignored by the empty catch. If that activity is this one, the editor is still
            // started below.
            App.getInstance().currentActivity.finish();
        } catch (Exception e) {
        }

        // Wenn eine Datei übergeben wurde, lade sie in den Editor
        if (uri != null) {

            boolean fromOnline = false;

            // Teste ob from_online gleich true ist
            if (from_online != null && from_online.toString().equals("true")) {
                fromOnline = true;
            }

            // Lade die Datei in den passenden Editor
            Intent intent = new Intent(context, FileEditorActivity.class);
            intent.setData(uri);
            intent.putExtra("newFileText", "");
            intent.putExtra("from_online", fromOnline);
            startActivity(intent);

        }
    }


    /**
     * Central handler for string messages from the connect tasks and the license code. Three fixed
     * codes are handled first and return early. Every other message dismisses the progress dialog
     * and then passes the connection block: failure cleanup while connecting is true, otherwise
     * the explorer launch for "ftpconnected" and "ftpsconnected". "canceled" is tested separately
     * afterwards and resets the FTP, FTPS and SFTP state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {

        DebugLog.log();
        if (message.equals("BDAFEF2E3EFD15D")) {

            // This local androidId hides the field of the same name; the value is read again from
            // Settings.Secure instead of being taken from the field.
            final String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");

            // An existing connectionTask is reused; only when none exists is the stored license
            // code looked up to build one.
            if (connectionTask == null) {
                Objects.toString(connectionTask);
                DebugLog.log();

                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                AppDatabase database = AppDatabase.getDatabase();
                Checks.checkNotNull(database, "getDatabase(...)");

                try {
                    LicenseEntity entity = (LicenseEntity) database.purchaseDao().getData().get(0);
                } catch (Exception e) {
                }

                String code;
                // With an empty purchase table, get(0) throws and the inner catch leaves entity2
                // null. Reading entity2.code then throws, and the outer catch sets code to "", so
                // the new task gets an empty string rather than null.
                try {
                    AppDatabase database2 = AppDatabase.getDatabase();
                    Checks.checkNotNull(database2, "getDatabase(...)");

                    LicenseEntity entity2 = null;

                    try {
                        entity2 = (LicenseEntity) database2.purchaseDao().getData().get(0);
                    } catch (Exception e) {
                    }

                    code = entity2.code;
                } catch (Exception e) {
                    e.printStackTrace();
                    code = "";
                }

                // Verbindung pro Prüfung hier herstellen, da wir noch keine haben
                connectionTask = new ax(context, MainActivity.this, androidId, code);

            }

            ax task = connectionTask;
            // M is filled only once per task; a reused task keeps the value set the first time.
            if (task.M == null) {
                task.M = new s4_2(MainActivity.this, 20, MainActivity.this);
            }

            Context ctx = context;
            // The task's B is cast to PurchaseStore and handed to the hr instance. All of its
            // fields are set before the billing client is built with it as the purchases listener,
            // and the client is then stored back into it.
            PurchaseStore licenseStore = (PurchaseStore) task.B;
            hr billingSetup = new hr();
            billingSetup.s = new ArrayList<>();
            billingSetup.z = hr.class.getSimpleName();
            billingSetup.A = "";
            billingSetup.B = "";
            billingSetup.D = ctx;
            billingSetup.G = MainActivity.this;
            billingSetup.E = licenseStore;
            billingSetup.F = androidId;
            // The billing client is built after hr has been filled in; build() refuses a null
            // context.
            BillingClient billingConnection = BillingClient.newBuilder(ctx).setListener(billingSetup).enablePendingPurchases().build();
            billingSetup.C = billingConnection;
            // startConnection works asynchronously and reports through Callback with code 21. This
            // branch then returns without touching the progress dialog.
            billingConnection.startConnection(new Callback(21, billingSetup));
            return;

        } else if (message.equals("AEFD2E3EFD1514A")) { //Mail gesendet

            // This code clears waitingForResult, reads the stored license code and starts a new
            // license connection with action 4, using the androidId field set in onCreate.
            waitingForResult = false;

            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            AppDatabase appDatabase = AppDatabase.getDatabase();
            Checks.checkNotNull(appDatabase, "getDatabase(...)");

            try {
                LicenseEntity licenseData = (LicenseEntity) appDatabase.purchaseDao().getData().get(0);
            } catch (Exception e) {
            }

            AppDatabase database = AppDatabase.getDatabase();
            Checks.checkNotNull(database, "getDatabase(...)");
            LicenseEntity entity = null;

            try {
                entity = (LicenseEntity) database.purchaseDao().getData().get(0);
            } catch (Exception e) {
            }

            String code = entity.code;

            DebugLog.log();

            startConnection(this.androidId, 4, code);
            return;

        } else if (message.equals("AEFD4A3EFE214A")) {

            // This code switches to the free version: the pro flag goes off, ads are initialised,
            // the status bar is tinted again and the plain app title comes back.
            AppState2.getInstance().isProVersion(false);
            initAds();
            new StatusBarTinter(context, getWindow().getDecorView()).apply();
            toolbar.setTitle(R.string.app_name);
            return;
        } else if (message.equals("disconnected")) {
            // The disconnected message has no branch of its own; it falls through to the
            // progress-dialog dismissal and the connection block.
            AppState2.getInstance().isProVersion.booleanValue();
        }

        try {
            // Every message that gets here closes the progress dialog; a null dialog throws and
            // the exception is ignored.
            this.progressDialog.dismiss();
        } catch (Exception e) {

        }

        //Fehler aufgetreten
        if (connecting) {
            // Failure path: the plain FTP client from AppState2 is disconnected with mode 0 and
            // the FTPS client is closed with mode 0, each on UiThread. Both finally blocks clear
            // connecting, so a second failure message takes this path only if connecting was set
            // again.
            try {

                //FTP Fehlermeldung
                FTPClient ftpClient = AppState2.getInstance().connectorTask;
                if (ftpClient != null) {
                    UiThread.run(new DisconnectRunnable(ftpClient, 0));
                }

            } catch (Exception e) {
            } finally {
                this.connecting = false;
            }

            try {
                FTPSClient ftpsSession = AppState2.getInstance().uploadTask;
                if (ftpsSession != null) {
                    UiThread.run(new StreamCloseRunnable(ftpsSession, 0));
                }
            } catch (Exception e) {
            } finally {
                this.connecting = false;
            }

            // Verbindung hergestellt
        } else if (message.equals("ftpconnected")) {

            // Reached only while connecting is false. serverDescription becomes the saved
            // description, or "" when that is null or empty, so a value left from an earlier host
            // is replaced either way.
            DebugLog.log();
            DebugLog.log();

            String hint = savedDirectory;
            if (hint != null && !TextUtils.isEmpty(hint)) {
                AppState2.getInstance().serverDescription = savedDirectory;
            } else {
                AppState2.getInstance().serverDescription = "";
            }

            Context tempCtx = getApplicationContext();
            // Intent extras are looked up by key, so these strings, "keepealive" and
            // "keepealivevalue" included, are the contract with the started explorer.
            Intent intent = new Intent(tempCtx, RemoteExplorerActivityFTP.class);
            intent.putExtra("port", this.port);
            intent.putExtra("host", this.host);
            intent.putExtra("username", this.username);
            intent.putExtra("password", this.password);
            intent.putExtra("_id", this.hostId);
            intent.putExtra("type", this.protocolType);

            // The remembered folder wins when save_last_local_dir is on (default true) and the
            // stored path is not empty. For example, last_local_dir "/storage/emulated/0/Download"
            // under the default setting replaces the host's own folder, while an empty stored path
            // falls back to localDir.
            String lastLocalDirPath = prefs.getString("last_local_dir", null);
            if (prefs.getBoolean("save_last_local_dir", true) && lastLocalDirPath != null && !TextUtils.isEmpty(lastLocalDirPath)) {
                intent.putExtra("localDir", lastLocalDirPath);
            } else {
                intent.putExtra("localDir", localDir);
            }


            intent.putExtra("keepealive", keepAlive);
            intent.putExtra("keepealivevalue", keepAliveInterval);
            intent.putExtra("keepealivevalue", keepAliveInterval);
            intent.putExtra("remoteDir", remoteDir);
            intent.putExtra("encoding", encoding);

            // AppState2.localDir always receives the host's own folder, not the remembered one
            // that may have gone into the intent.
            AppState2.getInstance().localDir = localDir;

            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }

            DebugLog.log();

            String local = AppState2.getInstance().localDir;
            DebugLog.log();

            launchActivity(intent);
        } else if (message.equals("ftpsconnected")) {

            // Builds the same explorer intent as the FTP branch. The protocol travels only in the
            // type extra, taken from protocolType.
            String hint = savedDirectory;
            if (hint != null && !TextUtils.isEmpty(hint)) {
                AppState2.getInstance().serverDescription = savedDirectory;
            } else {
                AppState2.getInstance().serverDescription = "";
            }

            DebugLog.log();


            Context tempCtx = getApplicationContext();
            Intent intent = new Intent(tempCtx, RemoteExplorerActivityFTP.class);
            intent.putExtra("host", this.host);
            intent.putExtra("port", this.port);
            intent.putExtra("username", this.username);
            intent.putExtra("password", this.password);
            intent.putExtra("_id", this.hostId);
            intent.putExtra("type", this.protocolType);

            String lastLocalDirPath = prefs.getString("last_local_dir", null);
            if (prefs.getBoolean("save_last_local_dir", true) && lastLocalDirPath != null && !TextUtils.isEmpty(lastLocalDirPath)) {
                intent.putExtra("localDir", lastLocalDirPath);
            } else {
                intent.putExtra("localDir", localDir);
            }

            intent.putExtra("keepealive", keepAlive);
            intent.putExtra("keepealivevalue", keepAliveInterval);
            intent.putExtra("remoteDir", remoteDir);
            intent.putExtra("encoding", encoding);
            AppState2.getInstance().localDir = localDir;

            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            launchActivity(intent);
        }

        // Tested after the chain above, so a "canceled" message that arrives while connecting has
        // already run the failure cleanup. Here the FTP and FTPS clients are closed again with
        // mode 1, and connectStep goes back to 0.
        if (message.equals("canceled")) {

            //Verbindung durch Nutzer abgebrochen
            //FTP
            try {
                FTPClient ftpClient = AppState2.getInstance().connectorTask;
                if (ftpClient != null) {
                    UiThread.run(new DisconnectRunnable(ftpClient, 1));
                }
            } catch (Exception e) {
            } finally {
                this.connecting = false;
                AppState2.getInstance().connectStep = 0;
            }

            //FTPS
            try {
                FTPSClient ftpsSession = AppState2.getInstance().uploadTask;
                if (ftpsSession != null) {
                    UiThread.run(new StreamCloseRunnable(ftpsSession, 1));
                }
            } catch (Exception e) {
            } finally {
                this.connecting = false;
                AppState2.getInstance().connectStep = 0;
            }

            //SFTP
            try {
                // The SSH session is closed by UiTask code 21 on UiThread. The finally block
                // clears AppState2.session either way, so the next SFTP attempt starts with no
                // session.
                Session ssh_session = AppState2.getInstance().session;
                Objects.toString(ssh_session);
                DebugLog.log();

                if (ssh_session != null) {
                    UiThread.run(new UiTask(MainActivity.this, 21, ssh_session));

                }
            } catch (Exception e) {
                AppState2.getInstance().session = null;
            } finally {
                AppState2.getInstance().session = null;
                this.connecting = false;
                AppState2.getInstance().connectStep = 0;
            }
        }
    }


    /**
     * Static, so it can be called without an activity reference. It builds the dialog on App's
     * current activity and reads the message text through ctx.
     */
    public static void showSdCardPermissionDialog(Context ctx) {

        try {
            // Looper.prepare gives a thread without a looper its own message queue so the dialog
            // can be created on it. On a thread that already has one it throws, and the empty
            // catch moves on.
            Looper.prepare();
        } catch (Exception e) {
        }

        DebugLog.log();
        if (sdCardPermissionShown == false) {

            try {
                // Any pending task held in AppState2 is closed before the dialog; a missing task
                // is ignored.
                AppState2.getInstance().pendingTask.close();
            } catch (Exception e) {
            }

          final AlertBuilder dialog = new AlertBuilder(App.getInstance().currentActivity,

                    new MessageDialogBuilder(ctx)

            );
            String message = ctx.getResources().getString(R.string.need_sd_card_permisssion);

            try {
                dialog.build(message).show();
                // The flag is set only when show() did not throw, so a failed attempt allows
                // another one later.
                sdCardPermissionShown = true;
            } catch (Exception e) {
            }

            try {
                // Runs the calling thread's message loop, which does not return while the loop is
                // running; this is reached only when the dialog branch ran.
                Looper.loop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Chooses between connecting at once and asking for a password, based on the password field,
     * not on ftpHost.password. An empty field or the first fixed marker opens the prompt for
     * ftpHost.id. The second marker clears the field and connects with an empty password, and any
     * other value connects with that value. onResume sets the field from a stored host before
     * calling this for a favorite.
     */
    public final void onHostClick(ServerModel ftpHost) {

        DebugLog.log();
        DebugLog.log();

        if (!TextUtils.isEmpty(password) && !password.equals("k7943Ax2*")) {

            if (password.equals("k7943Ax2*#")) {
                password = "";
                connectWithPassword(ftpHost, "");
                return;
            }

            connectWithPassword(ftpHost, password);
            return;
        }

        // Passwort abfragen
        new CreateItemDialog(MainActivity.this, new CallbackHolder(MainActivity.this, ftpHost, 20), 0).showPasswordPrompt(ftpHost.id);
    }

    /**
     * Copies the host into the activity's snapshot fields, sets AppState2's description and key
     * flags, and starts a ConnectionHolder task for the host's type. The password argument goes
     * only to the task; the password field stays as it was. A type other than FTP, SFTP or FTPS
     * starts no task.
     */
    public final void connectWithPassword(ServerModel ftpHost, String password) {
        // privateKeyAuth and serverDescription are reset first, so nothing from a previous host
        // survives. SFTP with key authentication and a non-empty description set them again below.
        AppState2.getInstance().privateKeyAuth = false;
        AppState2.getInstance().serverDescription = "";
        CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

        this.host = ftpHost.server;
        this.username = ftpHost.username;
        this.protocolType = ftpHost.type;
        this.localDir = ftpHost.localFolder;
        this.encoding = ftpHost.encoding;
        this.keepAlive = ftpHost.sendKeepAlive;
        this.sslEnabled = ftpHost.isImplicit;
        this.keepAliveInterval = ftpHost.keepAliveInterval;
        this.savedDirectory = ftpHost.description;
        this.remoteDir = ftpHost.remoteDir;

        DebugLog.log();

        // the connected event hands this.port to the explorer, whose reconnect uses it
        this.port = ftpHost.port;
        this.hostId = ftpHost.id;


        String hint = ftpHost.description;

        if (!TextUtils.isEmpty(hint)) {

            AppState2.getInstance().serverDescription = hint;
        }

        if (this.protocolType.equals("FTP")) {

            // Plain FTP passes Boolean.FALSE as the SSL flag, whatever the host's isImplicit
            // holds.
            connectTask = new ConnectionHolder(MainActivity.this, "FTP", MainActivity.this, host, username, password, port, Boolean.FALSE, encoding);
            connectTask.execute(new String[0]);

        } else if (this.protocolType.equals("SFTP")) {

            int privateKey = ftpHost.authMode;

            // authMode 1 selects key authentication: connectStep becomes 1, and the key path and
            // privateKeyAuth are stored in AppState2 before the task executes. Any other mode
            // clears privateKeyAuth.
            if (privateKey == 1) {
                String privateKeyData = ftpHost.privateAuthFile;

                //AppState
                AppState2.getInstance().connectStep = privateKey;
                AppState2.getInstance().privateKeyPath = privateKeyData;
                AppState2.getInstance().privateKeyAuth = true;

            } else {
                AppState2.getInstance().privateKeyAuth = false;
            }



            connectTask = new ConnectionHolder(MainActivity.this, "SFTP", MainActivity.this, host, username, password, port, Boolean.FALSE, encoding);
            connectTask.execute(new String[0]);

        } else if (this.protocolType.equals("FTPS")) {

            // FTPS passes sslEnabled, which was copied from isImplicit above.
            connectTask = new ConnectionHolder(MainActivity.this, "FTPS", MainActivity.this, host, username, password, port, sslEnabled, encoding);
            connectTask.execute(new String[0]);
        }
    }

    /**
     * The purchase history holds no purchase: the free version, with ads.
     */
    public final void noAds() {
        AppState2.getInstance().isProVersion(false);
        initAds();
    }

    @Override
    public final boolean onLongClick(View v) {
        return false;
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only the requested uiMode, which carries the night-mode bits, and replaces every
        // other field with the base context's configuration. For example, a request with a larger
        // font scale and night-yes ends up with the base font scale and night-yes. A null
        // configuration goes to super unchanged.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    /**
     * Applies a license code and builds a new connectionTask. A non-empty code reads the stored
     * license row: the fixed free code switches to free mode with ads and returns before any task
     * is built, and any other code sets the pro title and flag. A null or empty code, as onCreate
     * passes when no row exists, goes straight to building the task.
     */
    public final void startConnection(String androidId, int action, String code) {

        DebugLog.log();
        DebugLog.log();
        DebugLog.log();

        if (!TextUtils.isEmpty(code)) {
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            AppDatabase database = AppDatabase.getDatabase();
            Checks.checkNotNull(database, "getDatabase(...)");
            LicenseEntity entity = null;

            try {
                entity = (LicenseEntity) database.purchaseDao().getData().get(0);
            } catch (Exception e) {
            }

            if (entity.code.equals("AEEFAA3E4AEFE214A")) {
                AppState2.getInstance().isProVersion(false);
                initAds();
                return;
            }

            if (toolbar != null) {
                toolbar.setTitle(R.string.app_name_pro);
            }
            AppState2.getInstance().isProVersion(true);
        }

        // Verbindung für die PRO-Prüfung anlegen
        connectionTask = new ax(context, this, androidId, code, new DialogTextWatcher(MainActivity.this, MainActivity.this, 22), new MainConsentCallbacks(MainActivity.this));
    }

    /**
     * Rebuilds the host list from the database on each call, and onResume calls it on every
     * resume. The hosts are copied, sorted with PathComparator mode 3, and then shown in a new
     * adapter or replaced by the empty-state card.
     */
    public final void loadHostList() {

        // Enthält die DB Datensätze
        List<ServerModel> ftpHosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();

        ArrayList<ServerModel> anzeige = new ArrayList<>();
        // Copied into a new ArrayList so the in-place sort does not change the list returned by
        // the DAO.
        anzeige.addAll(ftpHosts);

        Collections.sort(anzeige, new PathComparator(3, this)); // Sortieren

        hosts = anzeige;

        CardView cardView = findViewById(R.id.cardview_if_empty);
        if (anzeige.size() > 0) {
            cardView.setVisibility(View.GONE);

            hostAdapter = new HostAdapter(anzeige, context, getBaseContext().getResources(), this);
            recyclerView = findViewById(R.id.rv_items);
            recyclerView.setVisibility(View.VISIBLE);


            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(1);
            recyclerView.setLayoutManager(layoutManager);

            // Each call creates a new ItemTouchHelper. The previous one is detached first, so two
            // helpers never handle swipes and drags on the same RecyclerView.
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }

            HostTouchCallback callback = new HostTouchCallback(hostAdapter);

            ItemTouchHelper helper = new ItemTouchHelper(callback);
            itemTouchHelper = helper;

            // ItemTouchHelper an die RecyclerView anbinden
            RecyclerView target = recyclerView;
            helper.attachToRecyclerView(target);

            recyclerView.setAdapter(hostAdapter);

            // The context menu is registered on the RecyclerView, and onContextItemSelected then
            // works from selectedPosition. The adapter's listener is set to this activity after
            // setAdapter.
            registerForContextMenu(recyclerView);
            hostAdapter.listener = this;



            try {
                // The tutorial is scheduled at most once per activity instance and only while
                // note_server_item is true, 1333 ms after this call. onCreate sets noteShown for
                // licensed pro users, which suppresses it for them.
                if (noteShown == false && prefs.getBoolean("note_server_item", true)) {
                    noteShown = true;

                    recyclerView.postDelayed(new ShowTutorialTask(MainActivity.this), 1333L);
                }
            } catch (Exception e) {

            }

        } else {

            // With no hosts the list is hidden and the empty card shown; any earlier adapter and
            // touch helper stay on the hidden view.
            findViewById(R.id.rv_items).setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
        }
        DebugLog.log();
    }

    /**
     * The form is loaded by the consent library; its answer goes to one of the two callbacks.
     */
    public final void loadConsentForm() {
        DebugLog.log();
        MainConsentCallbacks onLoaded = new MainConsentCallbacks(this);
        MainConsentCallbacks onFailed = new MainConsentCallbacks(this);
        UserMessagingPlatform.loadConsentForm(this, onLoaded, onFailed);
    }

    /**
     * Below API 30 the request is skipped when both permissions are already granted (0 is
     * PERMISSION_GRANTED). Otherwise both are requested with code 1, which
     * onRequestPermissionsResult handles. API 30 and above goes to StorageHelper's all-files
     * access flow instead.
     */
    public final void requestStoragePermissions() {
        DebugLog.log();
        if (Build.VERSION.SDK_INT >= 30) {
            StorageHelper.requestAllFilesAccess(this, true);
            return;
        }
        if (ContextCompat.checkSelfPermission(getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0
                && ContextCompat.checkSelfPermission(getBaseContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                1);
    }


    /**
     * Starts the screen or action that matches the drawer item's id; an id with no match does
     * nothing.
     */
    public void NavigationViewMenu(MenuItem item) {

        if (item.getItemId() == R.id.menu_navigation_settings) {
            startActivity(new Intent(context, ActivitySettings.class));
        }

        if (item.getItemId() == R.id.menu_navigation_about) {
            startActivity(new Intent(context, ActivityAboutPro.class));
        }

        if (item.getItemId() == R.id.menu_navigation_local_files) {
            startActivity(new Intent(context, ActivityOfflineExplorer.class));
        }

        if (item.getItemId() == R.id.navigation_manage_favorites) {
            startActivity(new Intent(context, ActivityFavorites.class));
        } else if (item.getItemId() == R.id.navigation_moreapp) {

            try {
                // AppState.skipNextAd is set before the store page is opened and again in finally,
                // which covers both a started activity and the toast path.
                AppState.skipNextAd = true;
            } catch (Exception e) {
            }

            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=example-apps")
                ));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        "Unable to find an app to open with.",
                        Toast.LENGTH_LONG).show();
            } finally {
                try {
                    AppState.skipNextAd = true;
                } catch (Exception e) {
                }
            }

        }

        if (item.getItemId() == R.id.navigation_server) {
            startActivity(new Intent(context, ActivityFtpServer.class));
        }

        if (item.getItemId() == R.id.navigation_share) {

            // An analytics event is logged first; the shared text is the localised prefix followed
            // by the app's store page address, sent as plain text through ACTION_SEND.
            StorageHelper.logAnalyticsEvent(this, "app_share", "app_shared", "navigation_share");

            Intent resultData = new Intent();
            resultData.setAction(Intent.ACTION_SEND);
            resultData.putExtra(Intent.EXTRA_TEXT, this.resources.getString(R.string.share_app_text) + "https://play.google.com/store/apps/details?id=de.melrario.powerftp");
            resultData.setType("text/plain");

            try {
                AppState.skipNextAd = true;
            } catch (Exception e) {
            }

            startActivity(resultData);


            try {
                AppState.skipNextAd = true;
            } catch (Exception e) {
            }
        }

        if (item.getItemId() == R.id.menu_navigation_help) {
            startActivity(new Intent(context, ActivityHelp.class));
        }

        if (item.getItemId() == R.id.menu_navigation_openfile) {

            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                intent.setType("*/*");

                // Request code 121 brings the chosen document back to onActivityResult, which
                // opens it in FileEditorActivity.
                startActivityForResult(intent, 121);
            } catch (ActivityNotFoundException e) {
                // The exception's own message is shown when there is one; otherwise a fixed
                // fallback text is used.
                String debugMessage = e.getMessage() != null ? e.getMessage() : "Not supported by this Android version";
                new StatusBarTinter(MainActivity.instance, new CardViewPaddingHelper(0)).createMessage(debugMessage).show();
            }

        }

        if (item.getItemId() == R.id.navigation_sync_settings) {
            startActivity(new Intent(context, ActivitySyncSettings.class));
        }

    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Handles the host context menu by comparing the item's title with the localised edit and
        // delete strings, so the menu must be built with exactly those strings. The host is read
        // from the adapter before the title is checked, so selectedPosition must be a valid index
        // for any item.
        HostAdapter adapter = hostAdapter;
        int position = selectedPosition;
        ServerModel ftpHost = (ServerModel) adapter.hosts.get(position);
        String editTitle = resources.getString(R.string.activity_main_edit);
        String deleteTitle = resources.getString(R.string.delete);
        Objects.toString(item.getTitle());
        DebugLog.log();
        DebugLog.log();
        if (item.getTitle().equals(editTitle)) {
            Intent intent = new Intent(context, ActivityEditHost.class);
            intent.putExtra("_id", ftpHost.id);
            intent.putExtra("host", ftpHost.server);
            intent.putExtra("username", ftpHost.username);
            intent.putExtra("password", ftpHost.password);
            // The port travels as a String here, unlike the int port in the explorer intent.
            intent.putExtra("port", String.valueOf(ftpHost.port));
            intent.putExtra("type", ftpHost.type);
            intent.putExtra("localDir", ftpHost.localFolder);
            intent.putExtra("description", ftpHost.description);
            intent.putExtra("remoteDir", ftpHost.remoteDir);
            intent.putExtra("encoding", ftpHost.encoding);
            startActivity(intent);
        } else if (item.getTitle().equals(deleteTitle)) {
            // Sicherheitsabfrage vor dem Löschen des Servers
            String alertTitle = resources.getString(R.string.activity_servers_alert_title);
            String alertMessage = resources.getString(R.string.activity_servers_alert_message);
            String yes = resources.getString(android.R.string.yes);
            String no = resources.getString(android.R.string.no);
            Drawable drawable = StorageHelper.getDrawable(context, R.drawable.ic_dialog_attention);
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.dialog_bg2);
            alert.setIcon(drawable);
            alert.setTitle(alertTitle);
            // The confirmation text is the message, a newline, and user@server of the host at
            // selectedPosition in hosts, for example "Delete server?\nadmin@nas".
            alert.setMessage(new StringBuilder(alertMessage).append("\n").append(((ServerModel) hosts.get(selectedPosition)).username).append("@")
                    .append(((ServerModel) hosts.get(selectedPosition)).server).toString());
            // MainDeleteClickListener with 1 handles yes and with 0 handles no; returning true
            // marks the item as consumed.
            alert.setPositiveButton(yes, new MainDeleteClickListener(this, 1));
            alert.setNegativeButton(no, new MainDeleteClickListener(this, 0));
            alert.show();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The base context, its resources and the preferences are read before super.onCreate
        // because AppCompatDelegate's night mode must be set before the activity's views are
        // created.
        context = getBaseContext();
        resources = context.getResources();
        prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        // The default of 1 means light mode when nothing is stored.
        nightMode = prefs.getInt("night_mode", 1);

        DebugLog.log();
        // Stored values are -1 (follow the system), 1 (always light) and 2 (always dark); any
        // other value leaves nightModeActive false and calls no AppCompatDelegate.setDefaultNightMode.
        switch (nightMode) {

            case -1: // Systemeinstellung
            {
                // In follow-system mode nightModeActive mirrors the current configuration's night
                // bits; an undefined night value leaves it false.
                int currentNightMode = getBaseContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:

                        DebugLog.log();
                        nightModeActive = false;
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:

                        DebugLog.log();
                        nightModeActive = true;
                        break;
                }

                AppCompatDelegate.setDefaultNightMode(-1);
                break;
            }
            case 1:
            {
                AppCompatDelegate.setDefaultNightMode(1);
                nightModeActive = false;
                break;
            }
            case 2:
            {
                AppCompatDelegate.setDefaultNightMode(2);
                nightModeActive = true;
                break;
            }
        }

        DebugLog.log();
        DebugLog.log();

        super.onCreate(savedInstanceState);

        // From here instance and AppState2.mainActivity both point at the newest activity;
        // onDestroy clears only the AppState2 reference.
        instance = this;
        AppState2.getInstance().mainActivity = this;

        setContentView(R.layout.activity_main);

        ListView serverList = (ListView) findViewById(R.id.serverlistview);
        TextView localExplorer = (TextView) findViewById(R.id.tv_main_activity_version_note_dev);
        TextView version = (TextView) findViewById(R.id.tv_main_activity_version_note);

        DebugLog.log();
        DebugLog.log();
        DebugLog.log();
        DebugLog.log();
        DebugLog.log();
        DebugLog.log();

        // An initial capacity of 2 matches the two dialog ids that onCreateDialog builds.
        dialogs = new ArrayList<>(2);
        final String sdCardPath = StorageHelper.lastPath;

        DebugLog.log();

        if (ContextCompat.checkSelfPermission(this, "android.permission.FOREGROUND_SERVICE_DATA_SYNC") != PackageManager.PERMISSION_GRANTED) {
            DebugLog.log();

            // Dialog erzeugen und den User fragen
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {

                DebugLog.log();

            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.FOREGROUND_SERVICE_DATA_SYNC"}, 138);
                DebugLog.log();

            }

        } else {
            DebugLog.log();
        }

        // Erster Start: Info-Dialog erzeugen
        if (prefs.getBoolean("virgin", true)) {

            String version1 = "?";
            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
                version1 = info.versionName;
            } catch (PackageManager.NameNotFoundException nnfe) {
           }

            AlertBuilder alertBuilder = new AlertBuilder(this, new MainConsentCallbacks(this));

           try {
               alertBuilder.build(getString(R.string.about_text, version1, getString(R.string.dummy)));
           } catch (Exception e) {
           }

            DebugLog.log();
        } else {
            requestStoragePermissions();

            DebugLog.log();

            final App appContext = app;

            // Display interstitial ad
            AppState adManager = new AppState();
            adManager.loadTime = 0L;
            adManager.appOpenAd = null;
            adManager.isShowingAd = false;

            // Nur anzeigen, wenn der User die non PRO Version nutzt
            if (AppState2.getInstance().isPro != true) {
                adManager.app = appContext;
                AppState.adUnitId = appContext.getApplicationContext().getResources().getString(R.string.app_start_ad);
                ProcessLifecycleOwner.get().getLifecycle().addObserver(adManager);
            }

            this.adManager = adManager;
        }

        // The fingerprint flag defaults to true when the preference is absent.
        AppState2.getInstance().firstTimeFingerprintCheck = prefs.getBoolean("first_time_fingerprint_check", true);

        AppState2.getInstance().externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // BroadcastReceiver für den Verbindungsaufbau
        connectionReceiver = new ExplorerReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("connected");
        filter.addAction("hostkeycheck");
        filter.addAction("hostkeychecked");
        filter.addAction("ssh_canceled");

        registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Interstitial Broadcast
        IntentFilter interstitialFilter = new IntentFilter();
        interstitialFilter.addAction("interstitial_loaded");

        // Registering with EventBus delivers any sticky events already posted straight away, on
        // this thread, before the rest of onCreate runs.
        DebugLog.log();

        // Die empfangenen Events werden über die onEvent Methoden verarbeitet
        EventBus.getDefault().register(this);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);


        // Erweiterte Action bar Option setzen
        try {
            // getSupportActionBar may return null; the exception is only printed.
            getSupportActionBar().setElevation(0.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Toolbar Überschrift
        toolbar.setTitle(R.string.app_name);


        // Fallbacks for a null base context or null preferences; both were already set at the
        // start of onCreate.
        if (context == null) {
            AppState2.getInstance().getApp();
            context = App.instance.getApplicationContext();
        }
        if (prefs == null) {

            prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        }

        Context finalCtx = this.context;
        int configId = StorageHelper.getScreenLongSide(finalCtx);

        DebugLog.log();

        finalCtx = this.context;

        DebugLog.log();

        finalCtx = this.context;

        DebugLog.log();

        // The device's ANDROID_ID goes into androidId and is passed to startConnection and the
        // analytics events below.
        androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        DebugLog.log();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_mainactivity);

        // Nur anzeigen, wenn der User die non PRO Version nutzt
        if (AppState2.getInstance().isPro != true) {

            // For free users a drawer listener is given the ad placeholder layout through
            // LayoutVisibilityListener.
            final LinearLayout adLayout = findViewById(R.id.adViewPlaceHolder);

            if (drawerLayout != null) {
                drawerLayout.addDrawerListener(new LayoutVisibilityListener(adLayout));
            }
        }


        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.navigation_header_view, null);

        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);

        // Achtung, hier wird der selected Style gesetzt
        navView.setItemBackgroundResource(R.drawable.navigation_drawer_bg);

        try {
            getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);
        } catch (Exception e) {
        }

        try {
            navView.setBackgroundResource(R.drawable.navigation_drawer_bg);
        } catch (Exception e) {
        }


        // The toggle ties the toolbar's navigation button to the drawer. syncState matches its
        // icon to the drawer's current state, and the transparent scrim leaves the content
        // undimmed while the drawer is open.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.action_settings,
                R.string.app_name
        );

        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);

        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));


        // In night mode a saturation of 0 turns the header image grey; otherwise a saturation of 1
        // leaves its colours unchanged.
        if (nightModeActive == true) {

            // Im Nachtmodus das Header-Bild entsättigen
            Drawable myDrawable = StorageHelper.getDrawable(context, R.drawable.ic_bg_activity);

            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0.0F);

            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
            myDrawable.setColorFilter(colorFilter);

            ImageView image = header.findViewById(R.id.nav_header_image);
            image.setImageDrawable(myDrawable);

        } else {
            try {
                Drawable myDrawable = StorageHelper.getDrawable(context, R.drawable.ic_bg_activity);

                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1.0F);

                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
                myDrawable.setColorFilter(colorFilter);

                ImageView image = header.findViewById(R.id.nav_header_image);
                image.setImageDrawable(myDrawable);
            } catch (Exception e) {
            }
        }


        navView.addHeaderView(header);
        View view = navView.getChildAt(0);
        // The NavigationView's first child loses its left, top and right padding and keeps only
        // its bottom padding.
        view.setPadding(0, 0, 0, view.getPaddingBottom());


        // The header text is the pro or free app name followed by a fixed version string.
        if (AppState2.getInstance().isPro == true) {
            String headerText = context.getResources().getString(R.string.app_name_pro) + " " + "2.0.2";
            ((TextView) header.findViewById(R.id.tv_headerText)).setText(headerText);
        } else {
            String headerText = context.getResources().getString(R.string.app_name) + " " + "2.0.2";
            ((TextView) header.findViewById(R.id.tv_headerText)).setText(headerText);
        }

        // The licensing receiver takes only the "licensing" action, is not exported, and is
        // unregistered in onDestroy.
        licensingReceiver = new ExplorerReceiver();
        IntentFilter licensingFilter = new IntentFilter("licensing");

        registerReceiver(licensingReceiver, licensingFilter, Context.RECEIVER_NOT_EXPORTED);


        StorageHelper.readDisplayMetrics(context);

        // Zeitzone ermitteln
        AppState2 appState = AppState2.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("America/Toronto");

        timeZone.setRawOffset(0);
        TimeZone tzs = TimeZone.getDefault();
        tzs.setRawOffset(0);
        // The short display name is cut before its first "+", so "GMT+01:00" becomes "GMT" and a
        // name without "+" is kept whole; appState.timeZone stores the default zone's result.
        String timeZoneId = tzs.getDisplayName(false, TimeZone.SHORT).split("\\+")[0];
        String zoneId = timeZone.getDisplayName(false, TimeZone.SHORT).split("\\+")[0];

        appState.timeZone = timeZoneId;

        StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "Main_Activity");

        // Pro users log an extra analytics event whose name is decoded from
        // TlsConstants.eventNameBlob; any failure there is ignored.
        if (AppState2.getInstance().isPro == true) {

            try {
                StorageHelper.logAnalyticsEvent(this, InputUtils.decode(TlsConstants.eventNameBlob), "id", androidId);
            } catch (Exception e) {
            }
        }


        // Crashlytics-Erfassung aktivieren
        Boolean collectionEnabled = Boolean.TRUE;
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(collectionEnabled);

        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            DebugLog.log();
        } else {
            DebugLog.log();
        }

        // Prüfe ob Rechte für Lesen und Schreiben vorhanden sind
        if (!externalStorageState.equals(Environment.MEDIA_MOUNTED) && !externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            DebugLog.log();
        } else {
            DebugLog.log();
        }


        AppState2.getInstance().isProVersion.booleanValue();
        DebugLog.log();

        // Lese den letzten Wert ein und erhöhe ihn
        startCount = prefs.getInt("started", 0) + 1;

        // Write
        prefs.edit().putInt("started", startCount).apply();

        // Launch counting: the stored value plus one is written back, and from 5 on the counter is
        // reset to 0 and a review is requested. For example, a stored 4 gives startCount 5, the
        // counter returns to 0, and the next launch counts 1; startCount itself keeps 5 for
        // initAds.
        DebugLog.log();

        // Wenn App 5x gestartet wurde, dann Rate this
        if (startCount >= 5) {
            // Zähler zurücksetzen
            prefs.edit().putInt("started", 0).apply();

            // In-App-Bewertung anfragen
            Context ctx = this.context;
            Checks.checkParameterNotNull(ctx, "context");
            final String TAG = RatingHelper.class.getSimpleName();

            Context applicationContext = ctx.getApplicationContext();
            // The application context is preferred for the review manager; the activity context is
            // used when it is null.
            Context reviewContext = applicationContext != null ? applicationContext : ctx;

            ReviewManager reviewManager = ReviewManagerFactory.create(reviewContext);
            // Without the Play Store the review request fails, and the listener below still runs
            // once and sees the error.
            Task reviewRequest = reviewManager.requestReviewFlow();
            Checks.checkNotNull(reviewRequest, "requestReviewFlow(...)");
            // ReviewFlowListener with code 8 receives the finished request together with the
            // manager, this activity and the tag.
            reviewRequest.addOnCompleteListener(new ReviewFlowListener(reviewManager, this, TAG, 8));
        }

        // Free users only: Audience Network is initialised and a 50 dp banner is added to
        // facebook_banner_container, which is made visible first, before the ad is requested.
        if (AppState2.getInstance().isPro != true) {
            // Facebook
            AdSettings.addTestDevice("TEST_DEVICE_ID_1");
            AdSettings.addTestDevice("TEST_DEVICE_ID_2");
            AdSettings.addTestDevice("TEST_DEVICE_ID_3");

            AudienceNetworkAds.buildInitSettings(context).initialize();

            /* Banner init */
            AdView fbAdView = new AdView(context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            // Find the Ad Container
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.facebook_banner_container);

            // Add the ad view to your activity layout
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(fbAdView);

            DebugLog.log();

            // Request an ad
            fbAdView.loadAd();

        }

        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            // Fetches time out after 60 seconds and run at most once every 7200 seconds, which is
            // two hours. RemoteConfigListener with code 1 receives the fetchAndActivate result.
            // Only an exception thrown here sets remoteConfigFailed; a failed fetch is reported to
            // the listener instead.
            final FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setFetchTimeoutInSeconds(60L)
                    .setMinimumFetchIntervalInSeconds(7200L)
                    .build();

            remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

            // Firebase Remote Config laden und aktivieren
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new RemoteConfigListener(this, 1, remoteConfig));

        } catch (Exception e) {

            AppState2.getInstance().remoteConfigFailed = true;

            e.printStackTrace();
        }

        // Inapp Updates
        CardViewPaddingHelper updateHandler = new CardViewPaddingHelper(0);

        // Update info is requested twice: the first result goes to UpdateInfoListener with code 8,
        // the second to UpdateCallback with code 18, which wraps UpdateCheck.
        AppUpdateManager updateManager = AppUpdateManagerFactory.create(this);
        Checks.checkNotNull(updateManager, "create(...)");

        UpdateInfoListener handlerListener = new UpdateInfoListener(updateHandler,
                8,
                this
        );

        updateManager.getAppUpdateInfo().addOnSuccessListener(handlerListener);

        Task result = updateManager.getAppUpdateInfo();
        Checks.checkNotNull(result, "getAppUpdateInfo(...)");


        UpdateCallback block = new UpdateCallback(18, new UpdateCheck(1));
        result.addOnSuccessListener(block);

            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            AppDatabase database = AppDatabase.getDatabase();
            Checks.checkNotNull(database, "getDatabase(...)");

            // entity is the first stored license row, or null when the table is empty, because
            // get(0) throws and the exception is ignored.
            LicenseEntity entity = null;

            try {
                entity = (LicenseEntity) database.purchaseDao().getData().get(0);
            } catch (Exception e) {
            }

            try {

                String code = entity.code;
                DebugLog.log();
                DebugLog.log();

            } catch (Exception e) {
                DebugLog.log();
            }

            // When the installer is missing or is not the Play Store package, the installer name
            // is logged as install_source; Play Store installs log nothing here.
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installer == null || !installer.startsWith("com.android.vending")) {

                //install_source
                try {
                    final Context ctx_install = getApplicationContext();
                    String installer_info = ctx_install.getPackageManager().getInstallerPackageName(ctx_install.getPackageName());
                    DebugLog.log();

                    StorageHelper.logAnalyticsEvent(this, "installed_from", "install_source", installer_info);
                } catch (Exception e) {

                }

            }

            // Signaturprüfung
            boolean signatureValid = false;
            // The first signing certificate is hashed with SHA-1 ("SHA") and Base64-encoded.
            // Base64.DEFAULT adds a line break, which trim removes before the comparison with the
            // two decoded reference values. An exception or an empty signature array leaves
            // signatureValid false.
            try {
                final Signature[] signatures = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNATURES).signatures;
                if (signatures.length > 0) {
                    final Signature signature = signatures[0];
                    signature.toByteArray();
                    final MessageDigest messageDigest = MessageDigest.getInstance("SHA");

                    messageDigest.update(signature.toByteArray());
                    final String fingerprint = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                    signatureValid = fingerprint.trim().equals(InputUtils.decode(TlsConstants.primarySignature).trim())
                            || fingerprint.trim().equals(InputUtils.decode(TlsConstants.secondarySignature).trim());
                }
            } catch (Exception e) {
            }

            // A mismatch opens FailedActivity with the error notice and finishes the activity
            // stored in instance.
            if (!signatureValid) {
                Context ctx = this.context;
                Intent intent = new Intent(ctx, FailedActivity.class);
                intent.putExtra("notice", resources.getString(R.string.msg_error));
                instance.startActivity(intent);
                instance.finish();
            }

            Objects.toString(entity);
            DebugLog.log();


            // A stored row with LicenseState.isLicensed gives pro mode, unless the row holds the
            // fixed free code, which switches to free mode and returns from onCreate before the
            // placeholder and status-bar steps. Pro mode sets noteShown so the server tutorial is
            // not scheduled, and starts the license connection with action 1. A row without a
            // license acts only on the free code, with action 2, and no row at all starts the
            // connection with action 3 and a null code.
            if (entity != null && LicenseState.isLicensed()) {
                if (entity.code.equals("AEEFAA3E4AEFE214A")) {
                    AppState2.getInstance().isProVersion(false);
                    initAds();
                    return;
                }


                try {
                    StorageHelper.logAnalyticsEvent(MainActivity.this, InputUtils.decode(TlsConstants.eventNameBlob), "id", androidId);
                } catch (Exception e) {
                }

                toolbar.setTitle(R.string.app_name_pro);
                AppState2.getInstance().isProVersion(true);
                noteShown = true;

                DebugLog.log();
                startConnection(androidId, 1, entity.code);

            } else if (entity != null) {

                if (entity.code.equals("AEEFAA3E4AEFE214A")) {
                    AppState2.getInstance().isProVersion(false);
                    initAds();
                    startConnection(androidId, 2, entity.code);
                }

            } else {

                DebugLog.log();
                toolbar.setTitle(R.string.app_name);
                startConnection(androidId, 3, null);

            }



        // Ausblenden des Anzeigenblocks bei proVersion = true
        placeholderLayout = findViewById(R.id.placeholder);

        if (AppState2.getInstance().isPro == true) {
            if (placeholderLayout != null) {
                placeholderLayout.setVisibility(View.GONE);
            }
        }

        try {
            // The status bar tint is applied last; any error is only printed.
            final StatusBarTinter tinter = new StatusBarTinter(context, getWindow().getDecorView());
            tinter.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up ad consent, only for free users and only once per activity instance. When both
     * StorageHelper device checks return false, it waits until the app has started at least twice,
     * so startCount 1 returns at once. In every other case skipNextAd is set before consent is
     * requested.
     */
    public final void initAds() {

        // PRO Check
        if (AppState2.getInstance().isPro == true) return;

        boolean InPlayStore = StorageHelper.isOnTestLab(context);
        boolean InUsEnv = StorageHelper.isOnGoogleNetwork(context);

        if (!InPlayStore && !InUsEnv) {

            if (startCount < 2) return;
            AppState.skipNextAd = true;
        } else {
            AppState.skipNextAd = true;
        }


        // Wenn consentRequested true ist, wurde die Einwilligung bereits angefragt
        boolean requested = consentRequested;
        if (requested) {
            return;
        }

        if (!requested) {
            consentRequested = true;
        }


        // Users are not tagged as under the age of consent.
        ConsentRequestParameters consentOptions = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();


        ConsentInformation handler = UserMessagingPlatform.getConsentInformation(this);
        billingManager = handler;

        final ServerConnectListener connectListener = new ServerConnectListener(this);
        final CardViewPaddingHelper cardViewPaddingHelper = new CardViewPaddingHelper(0);

        // The consent update runs asynchronously. On success ServerConnectListener receives null;
        // on failure CardViewPaddingHelper receives the error message.
        handler.requestConsentInfoUpdate(this, consentOptions,
                () -> connectListener.onResult(null),
                error -> cardViewPaddingHelper.onResult(error.getMessage()));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {

        super.onStart();

    }

    @Override
    public final void onStop() {

        super.onStop();

    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);


    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The action_settings id opens ActivityAddHost; every other id goes to the superclass.
        if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), ActivityAddHost.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialogs for ids 864 and 866 through the managed-dialog API. The DialogHolder for
     * an id is found by a linear search of dialogs, or created and appended on first use, and it
     * also serves as the OK button's listener. Both ids build a new dialog on every call, and when
     * nothing was built super.onCreateDialog decides.
     */
    @Override
    public final Dialog onCreateDialog(int id) {
        Dialog value = null;
        DialogHolder holder = null;
        int i = 0;
        while (true) {
            if (i < dialogs.size()) {
                if (((DialogHolder) dialogs.get(i)).id == id) {
                    holder = (DialogHolder) dialogs.get(i);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (holder == null) {
            holder = new DialogHolder();
            holder.context = this;
            holder.dialog = null;
            holder.id = id;
            dialogs.add(holder);
        }
        Context ctx = holder.context;
        switch (id) {
            case 864:
                try {
                    PackageInfo pi = null;
                    try {
                        // A missing package leaves pi null, so the version slot in the about text
                        // shows "?".
                        pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("Dialogs", "Package name not found", e);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setIcon(R.drawable.ic_dialog_info).setTitle("Info1").setPositiveButton("ok", holder);
                    View content = ((LayoutInflater) ctx.getSystemService("layout_inflater")).inflate(R.layout.textvw, null);
                    if (content != null) {
                        content.setPadding(0, 20, 0, 0);
                        builder.setView(content);
                        String format = ctx.getString(R.string.about_text, pi != null ? pi.versionName : "?", "donate_uri");
                        ((TextView) content.findViewById(R.id.text_view)).setText(format);
                    } else {
                        builder.setMessage("");
                    }
                    holder.dialog = builder.create();
                    value = holder.dialog;
                } catch (Exception e2) {
                    Log.e("Dialogs", "id=" + id, e2);
                } finally {
                    // Any exception is logged with the id, and the finally block logs again when
                    // the holder has no dialog.
                    if (holder.dialog == null) {
                        Log.e("Dialogs", "Failed. id=" + id);
                    }
                }
                break;
            case 866:
                try {
                    try {
                        ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("Dialogs", "Package names not found", e);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setIcon(R.drawable.ic_dialog_info).setTitle("Info2").setPositiveButton("ok", holder);
                    View content = ((LayoutInflater) ctx.getSystemService("layout_inflater")).inflate(R.layout.textvw, null);
                    if (content != null) {
                        content.setPadding(0, 20, 0, 0);
                        builder.setView(content);
                        TextView textView2 = (TextView) content.findViewById(R.id.text_view);
                        // Links in the second dialog's text view become clickable through
                        // LinkMovementMethod; the HTML it is given is empty.
                        textView2.setMovementMethod(LinkMovementMethod.getInstance());
                        textView2.setText(Html.fromHtml(""));
                    } else {
                        builder.setMessage("");
                    }
                    holder.dialog = builder.create();
                    value = holder.dialog;
                } catch (Exception e3) {
                    Log.e("Dialogs", "id=" + id, e3);
                } finally {
                    if (holder.dialog == null) {
                        Log.e("Dialogs", "Failed. id=" + id);
                    }
                }
                break;
            // An unknown id only logs when its holder has no dialog, then falls through to super.
            default:
                if (holder.dialog == null) {
                    Log.e("Dialogs", "Failed. id=" + id);
                }
                break;
        }
        return value == null ? super.onCreateDialog(id) : value;
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        try {
            // Closes the drawer without animation; 3 is Gravity.LEFT. A null drawer throws, and
            // the exception is ignored.
            drawerLayout.closeDrawer(3, false);
        } catch (Exception e) {
        }

        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }

        if (licensingReceiver != null) {
            unregisterReceiver(licensingReceiver);
        }

        // Cleanup mirrors onCreate: both receivers and EventBus are unregistered and the AppState2
        // reference is cleared, while the static instance field keeps pointing here.
        AppState2.getInstance().mainActivity = null;

        // EventBus abmelden
        EventBus.getDefault().unregister(this);

        Intent it = new Intent();
        it.setAction("restartservice");
        it.setClass(this, TransferServiceRestarter.class);
        // The broadcast is explicit through setClass, so only TransferServiceRestarter receives
        // it.
        sendBroadcast(it);


    }

    @Override
    public final void onResume() {

        // Runs on every return to the list: it clears the transfer flag and the host and username
        // snapshot, resets connectStep, replays a pending favorite, reloads the host list, resets
        // AppState2's pending-action flags, and recreates the activity when the stored night mode
        // has changed.
        App.getInstance().transferInProgress = false;
        super.onResume();



        host = null;
        username = null;

        AppState2.getInstance().mainActivity = this;
        AppState2.getInstance().connectStep = 0;



        // A pending favorite connects straight to its server: the host is loaded by serverId, its
        // remoteDir is replaced by the favorite's path, and the stored password is copied into the
        // password field that onHostClick tests, so an empty stored password leads to the prompt.
        // pendingFavorite is cleared afterwards so this runs only once.
        if (AppState2.getInstance().pendingFavorite != null) {
            DebugLog.log();
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            String path = AppState2.getInstance().pendingFavorite.path;
            int _id = AppState2.getInstance().pendingFavorite.serverId;

            DebugLog.log();
            final ServerModel ftpHost1 = AppDatabase.getDatabase().serverDao().getHostById(_id);
            ftpHost1.remoteDir = path;
            remoteDir = path;
            password = ftpHost1.password;

            DebugLog.log();
            onHostClick(ftpHost1);
            AppState2.getInstance().pendingFavorite = null;
        }

        // The list is rebuilt after any favorite connect, so hosts edited or deleted elsewhere
        // show up on every resume.
        loadHostList();

        AppState2.getInstance().actionPending = false;
        AppState2.getInstance().actionConfirmed = false;
        AppState2.getInstance().actionTarget = "";
        AppState2.getInstance().privateKeyAuth = false;

        prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        int curNightMode = prefs.getInt("night_mode", 1);

        // For example, onCreate read 1 and the settings screen then stored 2: recreate runs
        // onCreate again, which applies dark mode.
        if (curNightMode != nightMode) {
            recreate();
        }

    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        // Handles the results of the SD card tree picker (3), the storage-location picker (1234),
        // all-files access (StorageHelper.MANAGE_STORAGE_REQUEST) and the open-document picker
        // (121). skipNextAd is set, and any pending task in AppState2 is closed and cancelled for
        // every result.
        super.onActivityResult(requestCode, resultCode, resultData);
        AppState.skipNextAd = true;
        DebugLog.log();
        DebugLog.log();

        Uri treeUri;
        try {
            AppState2.getInstance().pendingTask.close();
            AppState2.getInstance().pendingTask.cancel();

        } catch (Exception e) {

        }

        if (requestCode == 3)

        {
            DebugLog.log();

            // Zugriff auf sd karte beantragt

            if (resultCode != RESULT_OK) {
                // Exit without doing anything else
                return;
            } else {
                // Hole Uri von sd karte
                Uri treeUri1 = resultData.getData();

                // The tree URI is saved under ext_sdcard with commit, which writes synchronously,
                // and its read and write grants are made persistable so they remain valid after a
                // restart.
                if (treeUri1 != null) {
                    // presist uri
                    prefs.edit().putString("ext_sdcard", treeUri1.toString()).commit();
                }

                // Lese und Schreibrechte persistent setzen
                getContentResolver().takePersistableUriPermission(treeUri1,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            }

        }

        if (requestCode == 5674) {
            DebugLog.log();
        }

        // The field requestCode (1234) marks a new local storage location, which is persisted
        // through StorageHelper.
        if (requestCode == this.requestCode)

        {

            // New location of local storage

            final String logMsg = "externalStorage 5.10 resultData = " + resultData;
            Log.d(logTag, logMsg);

            // The chosen tree gets persistable read and write grants before StorageHelper stores
            // it as the new location.
            treeUri = resultData.getData();

            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            StorageHelper.persistStorageLocation(this, treeUri);


        }

        if (requestCode == StorageHelper.MANAGE_STORAGE_REQUEST)

        {

            DebugLog.log();
            DebugLog.log();

            // Test ob der Zugriff auf den gesamten Speicher erlaubt ist (API >= 30)
            boolean isAccessSet = Environment.isExternalStorageManager();
            DebugLog.log();

            // Without all-files access a denial dialog is shown. With it, on API 33 and above,
            // notification permission is requested when notifications are turned off.
            if (isAccessSet == false) {
                CreateItemDialog accessDialog = new CreateItemDialog(this, new ServerConnectListener(this), -1);
                accessDialog.showPermissionDeniedDialog();

            } else {


                if (Build.VERSION.SDK_INT >= 33) {
                    NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    boolean push_status = notificationmanager.areNotificationsEnabled();
                    DebugLog.log();

                    if (push_status == false) {
                        StorageHelper.requestNotificationPermission(this);
                    }
                }
            }

        }

        // Ausgewählte Datei im Editor öffnen
        else if (resultCode == RESULT_OK && requestCode == 121)
        {
            // This else belongs to the MANAGE_STORAGE_REQUEST test, so 121 is considered only when
            // the request code differs from that constant. An OK result opens the document in the
            // editor without a from_online extra.
            AppState.skipNextAd = true;

            treeUri = resultData.getData();

            Intent intent = new Intent(context, FileEditorActivity.class);
            intent.setData(treeUri);
            intent.putExtra("newFileText", "");
            startActivity(intent);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            int value = newConfig.orientation;

            DebugLog.log();

            // skipNextAd is set and DelayedTask 13 is posted 666 ms later on a Handler bound to
            // the main thread; the orientation is read only for logging.
            AppState.skipNextAd = true;

            Handler handle = new Handler();
            Runnable r = new DelayedTask(13, this);
            handle.postDelayed(r, 666L);

        }catch (Exception e) {}

    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        DebugLog.log();

        if (savedInstanceState != null) {

            // Only logs each saved key with its value, writing "NULL" for null values; no state is
            // restored here beyond what super does.
            for (String key : savedInstanceState.keySet()) {
                Object value = savedInstanceState.get(key);
                Objects.toString(value != null ? value : "NULL");
                DebugLog.log();
            }
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        DebugLog.log();
        DebugLog.log();
        DebugLog.log();


        // Only request code 1, from requestStoragePermissions, is handled. permissions and
        // grantResults are parallel arrays, so index i pairs a name with its result; a denied read
        // permission shows a retry dialog, and the write result is only logged.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {

                String value2 = permissions[i];
                int value3 = grantResults[i];

                if (value2.equals("android.permission.READ_EXTERNAL_STORAGE")) {

                    DebugLog.log();

                    if (value3 != PackageManager.PERMISSION_GRANTED) {

                        CreateItemDialog permissionDialog = new CreateItemDialog(this, new MainConsentCallbacks(this), -1);
                        permissionDialog.showPermissionDeniedRetryDialog();

                    }
                }

                if (value2.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {

                    DebugLog.log();
                }

            }
        }
    }

}
