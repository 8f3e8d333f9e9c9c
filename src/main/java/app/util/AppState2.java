/*
 * Process-wide holder of the app's mutable state: connection details, current local and remote
 * paths, sessions and channels, dialogs, notification builders, transfer tasks, and flags that
 * screens hand on to one another. getInstance creates the single instance lazily with a set of
 * defaults, and every later call returns that object; current and c are aliases for it. Fields are
 * public and unsynchronized, so readers see whatever the last writer stored. Five setters all
 * write the one isPro field, and a few helpers derive paths or record FTP connection details.
 */
package app.util;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import androidx.core.app.NotificationCompat;
import app.ssh.connect.ConnectionManager;
import models.FavoriteEntity;
import na.SyncConnection;
import de.melrario.powerftp.App;
import de.melrario.powerftp.activities.ActivitySyncSettings;
import de.melrario.powerftp.activities.MainActivity;
import androidx.core.app.NotificationCompat;
import kotlinx.coroutines.internal.Symbol;
import listeners.ProgressListener;
import com.android.billingclient.api.BillingResult;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

import java.util.ArrayList;
import java.util.Map;

public final class AppState2 {
   /**
    * Null until the first getInstance call, which assigns it; nothing in this class clears it
    * again.
    */
   public static AppState2 instance;
   public String localPath;
   public int mode;
   public NotificationCompat.Builder secondaryNotificationBuilder;
   public NotificationManager secondaryNotificationManager;
   public DialogInterface.OnCancelListener cancelListener;
   public Object queueHolder;
   public boolean enabled;
   public String formattedPath;
   public boolean useLinebreaks;
   public boolean init;
   public boolean hasExtras;
   public String currentPath;
   public String dialogPath;
   public boolean connected;
   public String audioDir;
   public CharSequence title;
   public long timestamp;
   public String statusText;
   public AlertDialog filesHolder;
   public String fileName;
   public Map fullListings;
   public Map permissionListings;
   public String tempPath;
   public String rootPath;
   public boolean autoplay;
   public boolean hasError;
   public String lastDir;
   public NotificationManager notificationManager;
   public MainActivity mainActivity;
   public NotificationCompat.Builder notificationBuilder;
   public String downloadDir;
   public App mod;
   public int transferMode;
   public FTPClient connectorTask;
   public boolean showNote;
   public FTPSClient uploadTask;
   public String tag;
   public String remoteHost;
   public boolean confirmed;
   public String userName;
   public ActivitySyncSettings activitySyncSettings;
   public String password;
   public MaterialDialog dialog;
   public int port;
   public String pendingName;
   public String keyPath;
   public boolean aborted;
   public String passphrase;
   public BillingResult _purchaseResult;
   public String remoteRoot;
   public Symbol symbol;
   public AlertDialog listHolder;
   public String pendingPath;
   public Session session;
   /** A background thread that is stopped before a remote file opens in the editor. */
   public Thread activeTask;
   /** Runs the console commands on the open SSH session. */
   public final app.ssh.CommandApi api = new app.ssh.CommandApi();
   public boolean ignoreErrors;
   public ConnectionManager serverSetup;
   public String baseDir;
   public ChannelSftp channelSftp;
   public String localDir;
   public Channel channel;
   public String connectorAddress;
   public String transferDir;
   public int connectorPort;
   public Boolean flag;
   public ProgressListener provider;
   public String bindAddress;
   /** The paths the last sync transferred (set by the transfer tasks in sync mode); ActivitySyncResults lists them. */
   public Object entries;
   public String selection;

   // Further shared state: connection details, pending work and flags that screens hand on.
   public String host;
   public String user;
   public String username;
   public String encoding;
   public int timeout;
   public String account;
   public String connectionType;
   public String description;
   public String serverDescription;
   public String protocol;
   public int connectionState;
   public int connectStep;
   public int authMethod;
   public int sftpAuthMode;
   public boolean keyAuthEnabled;
   public boolean useSftpKey;
   public boolean privateKeyAuth;
   public boolean useTls;
   public boolean passive;
   public String privateKeyPath;
   public String keyFilePath;
   public String sftpKeyPath;
   public String timeZone;
   public boolean isWindows;
   public boolean windowsMode;
   public boolean windowsServer;
   public boolean isOffline;
   public ConnectionManager connectionManager;
   public ChannelSftp sftpChannel;
   public Object channels;
   public String pendingHost;
   public String pendingUsername;
   public String pendingPassword;
   public int pendingPort;
   public String pendingEncoding;
   public Boolean pendingSsl;
   public FavoriteEntity pendingFavorite;
   public FavoriteEntity pendingLocation;
   public String pendingLocalDir;
   public String pendingError;
   public String pendingErrorMessage;
   public String pendingMessage;
   public String errorMessage;
   /**
    * Starts as an empty string rather than null, so text can be appended to it without a null
    * check.
    */
   public String errorLog = "";
   public String lastError;
   public String reconnectMessage;
   public int errorCount;
   public int retryCount;
   public boolean busy;
   public boolean actionPending;
   public boolean actionConfirmed;
   public String actionTarget;
   public boolean dialogOpen;
   public String remoteDir;
   public String remotePath;
   public String currentRemoteDir;
   public String lastLocalPath;
   public String startLocalDir;
   public String selectedLocalDir;
   public String savedPath;
   public String basePath;
   public String filePath;
   public String fullPath;
   public String pathSeparator;
   public String password2;
   public String skipPath;
   public String summary;
   // the first external storage (SD card) root, set by the explorers that find one; LocalFileAdapter marks its row
   public String sdCardRoot = "";
   public String externalStoragePath;
   public boolean hasSdCardAccess;
   public String detailBase;
   public String detailPath;
   public String detailsDir;
   public String detailsPath;
   public String detailsRoot;
   public String infoPath;
   public String infoRoot;
   public String sharedText;
   public boolean sharedWindow;
   public boolean sharedWindowEnabled;
   public boolean serverToolbarFlag;
   public boolean supportsSideBySide;
   public boolean firstTimeFingerprintCheck;
   public boolean remoteConfigFailed;
   public String cachedSetting;
   /** "Sync finished" with the time of the last sync; ActivitySyncResults shows it. */
   public String lastName;
   public String systemName;
   public Map ftpSearchResults;
   public Map properties;
   public boolean hasSearchResult;
   public String searchResultPath;
   public String searchResultLocalPath;
   public String syncDirTree;
   public String syncLocalPath;
   public int syncProgress;
   public boolean syncRunning;
   public SyncConnection syncConnection;
   public ActivitySyncSettings syncSettingsActivity;
   public long startTime;
   public long currentBytes;
   public Session sharedSession;
   public String transferTitle;
   public TransferDialogState transferTask;
   /** The transfers of a running folder sync (app.sync), stopped by "stop_sync" (ExplorerReceiver). */
   public UploadTask syncTask;
   public TransferDialogState compareTask;
   public DownloadResultState copyTask;
   public SftpUploadTask cleanupTask;
   public NotificationManager transferNotificationManager;
   public NotificationCompat.Builder transferNotificationBuilder;
   public NotificationCompat.Builder sessionHolder;
   public NotificationManager systemNotifier;
   public NotificationCompat.Builder adHolder;
   public Dialog activeDialog;
   public AlertDialog taskHolder;
   public MaterialDialog fileInfoDialog;
   public Activity lastActivity;
   public Activity previousActivity;
   public boolean testMode;
   /** The Pro state, one field for all its writers (setPro, setProVersion, isProVersion, setUnlocked, setActive) and readers. */
   public boolean isPro;
   /**
    * Separate from isPro: none of the setters below writes it, and it starts as FALSE rather than
    * null.
    */
   public Boolean isProVersion = Boolean.FALSE;
   /** A progress dialog still open from an earlier step; closed when a result comes back. */
   public app.progress.ProgressDialog2 pendingTask;
   public boolean hideSecondProFeature;

  /**
   * On first use, fills the listed string fields with "" and the flags and numbers with false or
   * 0, so those fields read as empty rather than null; downloadDir is set to null explicitly.
   * Fields not listed keep their initializers or Java defaults.
   */
  public static AppState2 getInstance() {
    if (instance == null) {
      AppState2 state = new AppState2();
      state.rootPath = "";
      state.summary = "";
      state.hasError = false;
      state.flag = Boolean.FALSE;
      state.mode = 0;
      state.hasExtras = false;
      state.currentPath = "";
      state.connected = false;
      state.audioDir = "";
      state.title = "";
      state.fileName = "";
      state.autoplay = false;
      state.downloadDir = null;
      state.transferMode = 0;
      state.showNote = false;
      state.tag = "";
      state.confirmed = false;
      state.pendingName = "";
      state.aborted = false;
      state.ignoreErrors = false;
      state.baseDir = "";
      state.localDir = "";
      state.connectorAddress = "";
      state.connectorPort = 0;
      instance = state;
    }
    return instance;
   } 
   
   /** Same as getInstance. */
   public static AppState2 current() {
     return getInstance();
   }

   /** Same as getInstance. */
   public static AppState2 c() {
     return getInstance();
   }

   /**
    * Returns the App instance as the Context, independent of any activity stored in this object.
    */
   public final Context getContext() {
     return App.getInstance();
   }

   /** The remote start folder: the stored remote folder, or the server root when none is set. */
   public final String getDefaultPath() {
     return TextUtils.isEmpty(this.remoteDir) ? "/" : this.remoteDir;
   }

   /**
    * One of five setters (setPro, setProVersion, isProVersion, setUnlocked, setActive) that all
    * store into isPro; it makes no difference which one is called.
    */
   public final void setPro(boolean value) {
     this.isPro = value;
   }

   public final void setProVersion(boolean value) {
     this.isPro = value;
   }

   public final void isProVersion(boolean value) {
     this.isPro = value;
   }

   public final void setUnlocked(boolean value) {
     this.isPro = value;
   }

   /** Turns the pro state on or off, as after a purchase reset. */
   public final void setActive(boolean value) {
     this.isPro = value;
   }

   /**
    * Creates an App object on the first call if mod is still null, and returns the same object on
    * every later call.
    */
   public final App getApp() {
    if (this.mod == null) {
      this.mod = new App();
    } 
    return this.mod;
  }
  
  public final String getLocalPath() {
    return this.localPath;
  }
  
  /**
   * While rootPath is empty (getInstance sets it to ""), returns the external storage directory
   * without storing it; if that lookup throws, the trace is printed and the empty rootPath is
   * returned.
   */
  public final String getRootPath() {
    try {
      if (TextUtils.isEmpty(this.rootPath))
        return Environment.getExternalStorageDirectory().getAbsolutePath(); 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return this.rootPath;
  }

  public final void setConnector(FTPClient connector) {
        new FTPClient();
      this.connectorTask = connector;
   }

    /**
     * Copies the client's remote address and port into connectorAddress and connectorPort. Each
     * read has its own try, so a failed address lookup still lets the port be saved, and a field
     * whose read fails keeps its previous value.
     */
    public final void saveConnectorState(FTPClient connector) {
        try {
            connectorAddress = connector.getRemoteAddress().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            connectorPort = connector.getRemotePort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
  public final void setUploader(FTPSClient uploader) {
      new FTPSClient(false);
      this.uploadTask = uploader;
  }
  
  /**
   * Boxes the value, so flag is non-null after any call; getInstance starts it as FALSE.
   */
  public final void setFlag(boolean value) {
      this.flag = value;
   }
}
