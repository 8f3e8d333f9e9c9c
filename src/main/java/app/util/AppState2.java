package app.util;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import app.receiver.Notifier;
import app.ssh.connect.ConnectionManager;
import de.melrario.powerftp.App;
import de.melrario.powerftp.activities.ActivitySyncSettings;
import de.melrario.powerftp.activities.MainActivity;
import g0.NotificationBuilder;
import j1.Symbol;
import la.ProgressListener;
import na.Settings;
import w3.PurchaseResult;
import wc.FtpClient2;
import wc.FtpsSession;

import java.util.ArrayList;
import java.util.Map;

/**
 * Process-wide mutable state shared by activities and transfer code. Fields are public and read or
 * written directly, with no locking in this class.
 */
public final class AppState2 {
   public static AppState2 instance;
   public String localPath;
   public int mode;
   public NotificationBuilder secondaryNotificationBuilder;
   public NotificationManager secondaryNotificationManager;
   public DialogInterface.OnCancelListener cancelListener;
   public TaskHelper listTask;
   public CacheHolder cacheTask;
   public DownloadResultState queueHolder;
   public AudioTaskHelper audioHelper;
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
   public Notifier filesHolder;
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
   public NotificationBuilder notificationBuilder;
   public String downloadDir;
   public App mod;
   public int transferMode;
   public FtpClient2 connectorTask;
   public boolean showNote;
   public FtpsSession uploadTask;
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
   public PurchaseResult _purchaseResult;
   public String remoteRoot;
   public Symbol symbol;
   public Notifier listHolder;
   public String pendingPath;
   public Session session;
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
   public ArrayList entries;
   public String selection;
   public Settings settings;

  /**
   * Lazily builds and stores the shared instance on the first call; every later call returns that
   * same object.
   */
  public static AppState2 getInstance() {
    if (instance == null) {
      AppState2 state = new AppState2();
      // String fields set here start as "" rather than null, except downloadDir, which stays null.
      // Fields not listed, such as localPath, remoteHost or password, keep the Java defaults null,
      // false and 0.
      state.rootPath = "";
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
   
   /**
    * Creates the App on first use and caches it, so later calls return the same object.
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
   * TextUtils.isEmpty is true for both null and "", and either falls back to the external storage
   * path. The fallback is not stored, so it is resolved on every call. If that lookup throws, the
   * trace is printed and the raw rootPath ("" or null) is returned.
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

  /**
   * Replaces the stored connector with the argument, which may be null.
   */
  public final void setConnector(FtpClient2 connector) {
        new FtpClient2();
      this.connectorTask = connector;
   }

    /**
     * Copies the connector's remote address and port into this state. Each read is guarded on its
     * own, so a failure reading the address still lets the port be saved, and a failed read keeps
     * the previous value.
     */
    public final void saveConnectorState(FtpClient2 connector) {
        try {
            connectorAddress = connector.getRemoteAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            connectorPort = connector.remotePort;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
  /**
   * Replaces the stored uploader with the argument, which may be null.
   */
  public final void setUploader(FtpsSession uploader) {
      new FtpsSession(false);
      this.uploadTask = uploader;
  }
  
  /**
   * Autoboxed into the Boolean field, which starts as Boolean.FALSE rather than null.
   */
  public final void setFlag(boolean value) {
      this.flag = value;
   }
}
