/*
 * Static helpers shared across the app. They turn content and document Uris into filesystem paths,
 * reach files on secondary storage volumes through a granted document tree, open and reopen FTP or
 * FTPS sessions, update transfer notifications, and show dialogs, snackbars and toasts. Most of
 * them read or write the AppState2 singleton: connection settings, the isWindows flag,
 * notification builders, the active dialog and error text. They also use the "settings"
 * preferences, where persistStorageLocation must store the "ext_sdcard" tree Uri before
 * getDocumentFile, and the create, rename, delete and stream helpers built on it, can reach files
 * on such a volume. The notification builders and managers in AppState2 must be set before the
 * progress updaters run, and cancelNotification clears them again.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.UriPathResolver;

import org.greenrobot.eventbus.EventBus;

import app.support.DialogOkListener;

import listeners.DialogClickListener;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.ads.q41;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jcraft.jsch.ChannelSftp;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ActivityCompat;

import connection.ReconnectEvent;

import kotlinx.coroutines.CoroutineScopeKt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.room.AppDatabase;
import de.melrario.powerftp.services.BackgroundService;

import app.dialog.CreateItemDialog;
import dialogs.DialogActionListener;
import app.dialog.MessageDialogBuilder;
import app.dialog.NegativeListener;
import app.dialog.PositiveListener;

import androidx.documentfile.provider.DocumentFile;

import events.StatusEvent;


import app.ftp2.FtpConnectionManager;
import org.apache.commons.net.PrintCommandListener;
import app.ftp2.FtpsConnectionManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPSClient;

import app.tasks3.CodedTask;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.debug.DebugLog;

import org.apache.commons.net.util.SubnetUtils;

import androidx.core.content.ContextCompat;

import org.apache.commons.net.ftp.FTPReply;

import reports.SessionReportTask;

import resolvers.ContentPathResolver;

import kotlinx.coroutines.Dispatchers;


import org.apache.commons.net.SocketClient;

import app.storage.StorageDirectory;
import app.storage.StorageVolumeHelper;
import app.storage.UiThread;


import tasks.UiTask;

import input.InputUtils;

import app.crashreport.StatusBarTinter;

import androidx.appcompat.app.AlertDialog;
import app.explorer.ButtonClickListener;

import app.ui.clicks.ActivityConstants;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * Every member is static, so callers use the class name and never need an instance.
 */
public abstract class StorageHelper {
    public static String lastPath = "";
    public static Boolean sdCardGranted;
    public static Boolean wifiConnected;
    /**
     * Loaded lazily from the private "settings" preferences by trackSessionEvent and reused on
     * later calls.
     */
    public static SharedPreferences settingsPrefs;
    /**
     * Upper-case alphabet, built once when the class initializes.
     */
    public static final String UPPER_LETTERS = "abcdefghijklmnopqrstuvwxyz".toUpperCase();
    /**
     * randomString picks characters from this string by random index, so every character in it has
     * the same chance.
     */
    public static final String ALPHANUMERIC = q41.o("abcdefghijklmnopqrstuvwxyz", StorageHelper.UPPER_LETTERS, "0123456789");
    /**
     * One SecureRandom is shared by every randomString call instead of being created per call.
     */
    public static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Filled once in the static block below from KeyTable's values; it never changes afterwards.
     */
    public static final String[] iconExtensions;
    /**
     * Request code passed to ActivityCompat.requestPermissions by requestStorageAccess; the
     * permission result arrives in the activity with this same code.
     */
    public static final int PERMISSION_REQUEST = 4568;
    /**
     * Created once in the static block and shared through this field.
     */
    public static final SearchTextWatcher taskHelper;
    /**
     * Empty until trackSessionEvent reads the secure "android_id" setting and caches it here.
     */
    public static String androidId;
    /**
     * Because this is true, trackSessionEvent returns at once, so its calls from connect and
     * reconnect send nothing.
     */
    public static final boolean ANALYTICS_DISABLED = true;
    /**
     * Request code used by openAllFilesAccessSettings for both settings intents, so the activity
     * sees the result under one code.
     */
    public static final int MANAGE_STORAGE_REQUEST;
    public static final int UNUSED_CODE;

    static {
        // Copies the table's values into iconExtensions; the order follows the Hashtable's
        // enumeration, not the order entries were added.
        Hashtable table = KeyTable.INSTANCE.entries;
        // The array is sized from the table's count, so every value gets a slot; each value must
        // be a String, or the cast below throws and class initialization fails.
        String[] keys = new String[table.size()];
        Enumeration enumeration = table.elements();
        int index = 0;
        while (enumeration.hasMoreElements()) {
            keys[index] = (String) enumeration.nextElement();
            index++;
        }
        iconExtensions = keys;
        taskHelper = new SearchTextWatcher();
        // reading these fields makes sure their classes are initialized
        int flag = ActivityConstants.DEFAULT_MODE;
        // Starts empty so that the isEmpty check in trackSessionEvent triggers the lookup on first
        // use.
        androidId = "";
        // This request code comes back in onActivityResult after the all-files settings screen
        // closes.
        MANAGE_STORAGE_REQUEST = 555;
        UNUSED_CODE = 5545;
    }

    /**
     * Maps a content, document or file Uri to a filesystem path, or returns null when no rule
     * applies. Only the "primary" volume is mapped for external-storage documents, so a document
     * on another volume falls through to null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Stays null when a media document's type is none of image, video or audio.
        Uri contentUri = null;
        if (uri == null) {
            return null;
        }
        // Document Uris come from the storage access framework and are told apart by authority;
        // all other Uris are handled by scheme in the else branch.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // A document ID has the form "volume:relative/path", so "primary:DCIM/a.jpg"
                // becomes the external storage directory + "/DCIM/a.jpg".
                String[] split = DocumentsContract.getDocumentId(uri).split(":", -1);
                // The volume name is compared ignoring case, so "PRIMARY:x" maps the same way as
                // "primary:x".
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                // A downloads document whose ID is not all digits cannot be appended as a row id,
                // so its path is read from the Uri itself instead.
                if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && !TextUtils.isDigitsOnly(DocumentsContract.getDocumentId(uri))) {
                    File file = new File(uri.getPath());
                    try {
                        // Only the text after the first colon is returned. A path like
                        // "/document/raw:/storage/x.pdf" gives "/storage/x.pdf", and a path
                        // without a colon throws an index error, which yields null.
                        return file.getPath().split(":")[1];
                    } catch (Exception e) {
                        return null;
                    }
                }
                if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    return getDataColumn(context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(documentId)), null, null);
                }
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media document IDs look like "image:42"; the part after the colon is the row
                    // _id looked up in that media table.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // split[1] is the row id, bound to the "_id=?" selection, so only that one row
                    // is asked for.
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else {
            // A plain content Uri is asked for its "_data" column directly; getDataColumn copies
            // the content to the cache when that query fails.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
            // File Uris already carry the path, so no lookup is needed.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        // Other document authorities and external-storage documents on non-primary volumes end
        // here.
        return null;
    }

    /**
     * Returns the storage volumes whose path does not contain "emulated", which leaves out the
     * built-in emulated storage.
     */
    public static ArrayList getExternalStorageFiles(Context context) {
        ArrayList list = new ArrayList<>();
        // StorageVolumeHelper lists the device's storage volumes; each StorageDirectory carries
        // its mount path.
        StorageVolumeHelper helper = new StorageVolumeHelper(context);
        ArrayList volumes;
        int checkIndex;
        int volumeIndex;
        synchronized (helper) {
            volumes = helper.getVolumes();
            checkIndex = 0;
            volumeIndex = 0;
        }
        // Each volume whose path lacks "emulated" is wrapped in a File, in the order the helper
        // returned them.
        for (; volumeIndex < volumes.size(); volumeIndex++) {
            if (!((StorageDirectory) volumes.get(volumeIndex)).path.contains("emulated")) {
                list.add(new File(((StorageDirectory) volumes.get(volumeIndex)).path));
            }
        }
        for (; checkIndex < list.size(); checkIndex++) {
        }
        return list;
    }

    /**
     * Under a minute gives "N <seconds label>", under an hour gives "MM:SS", otherwise "H:MM:SS".
     * For example, 125 gives "02:05" and 3725 gives "1:02:05".
     */
    public static String formatDuration(Context context, int seconds) {
        // Zero and negative values also take this branch. For example, -5 gives "-5 " followed by
        // the seconds label.
        if (seconds < 60) {
            return String.valueOf(seconds).concat(" ").concat(context.getResources().getString(R.string.seconds2));
        }
        if (seconds < 3600) {
            // The value is first turned into fractional hours, then the fraction is scaled to
            // minutes and seconds. For 125 s that is 0.0347 h, then 2.083 min, then 5 s. The parts
            // are truncated, not rounded.
            double hours = seconds / 3600.0F;
            double minutes = (hours - Math.floor(hours)) * 60.0;
            double secs = (minutes - Math.floor(minutes)) * 60.0;
            int wholeMinutes = (int) minutes;
            String minuteText = String.valueOf(wholeMinutes);
            // Single digits get a leading zero, so 7 minutes becomes "07".
            String paddedMinutes = wholeMinutes < 10 ? "0" + wholeMinutes : minuteText;
            int wholeSeconds = (int) secs;
            String secondText = String.valueOf(wholeSeconds);
            String paddedSeconds = wholeSeconds < 10 ? "0" + wholeSeconds : secondText;
            return paddedMinutes.concat(":").concat(paddedSeconds);
        }
        // Same split as above, but the whole hours are kept. 3725 s gives 1.0347 h, so 1 hour;
        // then 2.083 min, so 2 minutes; then 5 s.
        double hours = seconds / 3600.0F;
        double minutes = (hours - Math.floor(hours)) * 60.0;
        double secs = (minutes - Math.floor(minutes)) * 60.0;
        int wholeMinutes = (int) minutes;
        String minuteText = String.valueOf(wholeMinutes);
        String paddedMinutes = wholeMinutes < 10 ? "0".concat(String.valueOf(wholeMinutes)) : minuteText;
        int wholeSeconds = (int) secs;
        String secondText = String.valueOf(wholeSeconds);
        // Hours are not padded, so 36000 s gives "10:00:00" and 7200 s gives "2:00:00".
        return (int) hours + ":" + paddedMinutes + ":"
                + (wholeSeconds < 10 ? "0" + wholeSeconds : secondText);
    }

    // True when the path exists and is not a directory with entries.
    public static boolean isEmptyDirectory(String path) {
        try {
            // listFiles returns null for a plain file or a missing path. The NullPointerException
            // from .length is caught, and the exists check below decides. So a regular file counts
            // as true.
            if (new File(path).listFiles().length > 0) {
                return false;
            }
        } catch (Exception e) {
        }
        try {
            // Reached for existing empty directories and plain files. A missing path falls through
            // to false.
            if (new File(path).exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        // A null path makes new File throw, and both catches lead here.
        return false;
    }

    /**
     * Compares the active network's search domains, DNS servers and Wi-Fi IPv4 address against
     * fixed values. Any exception outside the domain lookup returns false.
     */
    public static boolean isOnTestLab(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            String domains = "";
            try {
                // This lookup has its own try, so a missing link property or a null domain string
                // leaves domains as "" and the other checks still run.
                domains = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork()).getDomains().toString();
            } catch (Exception e) {
            }
            int ipAddress = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getIpAddress();
            String ip = (ipAddress & 255) + "." + ((ipAddress >> 8) & 255) + "." + ((ipAddress >> 16) & 255) + "." + ((ipAddress >> 24) & 255);
            String dnsServers = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork()).getDnsServers().toString();
            // The DNS check compares the toString of the server list, so the order of the servers
            // and the "/" prefix on each address must match exactly.
            return dnsServers.equals("[/8.8.8.8, /8.8.4.4]") || dnsServers.equals("[/8.8.8.8, /8.8.8.4]") || ip.equals("0.0.0.0") || domains.equals("atl14.mtaas.google.com") || domains.equals("iad04.mtaas.google.com");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPortrait(Context context) {
        // The orientation values are Configuration.ORIENTATION_LANDSCAPE (2) and
        // ORIENTATION_PORTRAIT (1). Any other value counts as not portrait.
        if (context.getResources().getConfiguration().orientation == 2) {
            return false;
        }
        if (context.getResources().getConfiguration().orientation == 1) {
            return true;
        }
        return false;
    }

    // Looks for an entry named like a drive letter, e.g. "C:".
    public static boolean hasWindowsDrive(Vector vector) {
        // Set on the first match; both loops stop at that point, so later entries are not read.
        boolean found = false;
        // An entry that throws, for example one with a null name, is skipped and does not stop the
        // scan.
        for (ChannelSftp.LsEntry entry : (Vector<ChannelSftp.LsEntry>) vector) {
            try {
                String name = entry.getFilename();
                // Tries "a:" to "z:" in turn. The name must equal one of them exactly, ignoring
                // case, so "c:" matches but "C:\" does not.
                for (int i = 0; i < 26; i++) {
                    if (name.equalsIgnoreCase("abcdefghijklmnopqrstuvwxyz".charAt(i) + ":")) {
                        found = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            if (found) {
                break;
            }
        }
        return found;
    }

    public static boolean isBackgroundServiceRunning(Context context) {
        // Counts the service only while it has a live process, since a pid of 0 means it is not
        // running.
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE);
        // A null list is treated as "not running".
        if (runningServices == null) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            // Matches on the fully qualified class name of BackgroundService, so a service of
            // another class with the same simple name does not count.
            if (BackgroundService.class.getName().equals(runningServices.get(i).service.getClassName())) {
                if (runningServices.get(i).pid != 0) {
                    Log.i("i0", "isMyServiceRunning: " + i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also true for files under the "/storage/sdcard1" fallback root when the device reports no
     * secondary volume.
     */
    public static boolean isExternalFile(Context context, File file) {
        return getExternalStorageRoot(context, file) != null;
    }

    /**
     * Returns true when the current Wi-Fi IPv4 address falls inside one of the CIDR ranges below.
     * Any parse or lookup failure yields false.
     */
    public static boolean isOnGoogleNetwork(Context context) {
        try {
            int ipAddress = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getIpAddress();
            // Same little-endian unpacking as in isOnTestLab.
            String ip = (ipAddress & 255) + "." + ((ipAddress >> 8) & 255) + "." + ((ipAddress >> 16) & 255) + "." + ((ipAddress >> 24) & 255);
            ArrayList arrayList = new ArrayList<>();
            arrayList.add("108.177.6.0/23");
            arrayList.add("74.125.122.32/29");
            arrayList.add("216.239.44.24/29");
            arrayList.add("35.192.160.56/29");
            arrayList.add("35.196.166.80/29");
            arrayList.add("35.196.169.240/29");
            arrayList.add("35.203.128.0/28");
            arrayList.add("35.234.176.160/28");
            arrayList.add("199.192.115.0/30");
            arrayList.add("199.192.115.8/30");
            arrayList.add("199.192.115.16/29");
            arrayList.add("34.68.194.64/29");
            arrayList.add("34.69.234.64/29");
            arrayList.add("34.73.34.72/29");
            arrayList.add("34.73.178.72/29");
            arrayList.add("35.243.2.0/27");
            for (String range : (ArrayList<String>) arrayList) {
                SubnetUtils subnetUtils = new SubnetUtils(range);
                SubnetUtils.SubnetInfo info = subnetUtils.getInfo();
                if (info.isInRange(ip)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opening in append mode creates the file if it is missing and leaves existing content
     * untouched. A file created only for this probe is deleted again. Throws FileNotFoundException
     * when the file cannot be opened at all.
     */
    public static boolean isWritable(File file) throws FileNotFoundException {
        boolean canWrite;
        // Existence is recorded before the stream is opened, because opening in append mode
        // creates the file.
        boolean exists = file.exists();
        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // canWrite is read after the open succeeded, so a file that could be opened can still
        // report false here.
        canWrite = file.canWrite();
        if (!exists) {
            // The delete result is not checked; a failed delete leaves the empty probe file
            // behind.
            file.delete();
        }
        return canWrite;
    }

    /**
     * Any Exception from Crashlytics, for example before it is initialized, is swallowed, so
     * calling this cannot add a second Exception.
     */
    public static void logException(Exception exc) {
        try {
            FirebaseCrashlytics.getInstance().recordException(exc);
        } catch (Exception e) {
        }
    }

    public static void requestNotificationPermission(Activity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 on. Older versions need no
        // request.
        if (Build.VERSION.SDK_INT >= 33) {
            Context applicationContext = activity.getApplicationContext();
            ((NotificationManager) applicationContext.getSystemService("notification")).areNotificationsEnabled();
            DebugLog.trace();
            // 0 is PERMISSION_GRANTED, so the dialog branch runs only when the permission is still
            // missing.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                DebugLog.trace();
                // When the system would show its own rationale, no dialog is built here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS")) {
                    DebugLog.trace();
                } else {
                    DebugLog.trace();
                    String title = applicationContext.getResources().getString(R.string.notification_title);
                    String message = applicationContext.getResources().getString(R.string.notification_explain);
                    String yes = applicationContext.getResources().getString(android.R.string.yes);
                    // The "no" text is fetched but never used. Setting a null negative button
                    // below means the dialog shows only the positive button.
                    applicationContext.getResources().getString(android.R.string.no);
                    Drawable drawable = getDrawableCompat(applicationContext, R.drawable.ic_dialog_info);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog_bg2);
                    builder.setIcon(drawable);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    // DialogClickListener with code 3 receives the activity and handles the tap on
                    // the positive button.
                    builder.setPositiveButton(yes, new DialogClickListener(3, activity));
                    builder.setNegativeButton(null, null);
                    builder.show();
                }
            } else {
                DebugLog.trace();
            }
        }
    }

    public static void postStatus(String message) {
        // Subscribers to StatusEvent on the default EventBus receive the message and decide how to
        // show it.
        StatusEvent event = new StatusEvent();
        event.message = message;
        EventBus.getDefault().post(event);
    }

    /**
     * Connects with the host, user, password, port and encoding stored in AppState. Returns the
     * server status or error text, and an empty string instead of null. An SFTP or unknown type
     * does nothing and returns "".
     */
    public static String connect(Context context, String type) {
        // The match is case-sensitive here, unlike reconnect, so "ftp" falls through to the
        // empty-result branch.
        boolean equals = type.equals("FTP");
        String result = null;
        // The labeled block lets the FTPS failure path jump straight to the final empty check
        // without sending the finished broadcast.
        attempt:
        {
            if (equals) {
                FtpConnectionManager manager = FtpConnectionManager.getInstance();
                String host = AppState2.getInstance().host;
                String user = AppState2.getInstance().user;
                String password = AppState2.getInstance().password;
                int port = AppState2.getInstance().port;
                String encoding = AppState2.getInstance().encoding;
                // Starts with the UNIX listing parser. It is swapped for WINDOWS only after SYST
                // shows a Windows server.
                FTPClientConfig ftpClientConfig = new FTPClientConfig("UNIX");
                // A new FTPClient replaces the manager's client on every call, so a previous
                // client is no longer held by the manager.
                manager.client = new FTPClient();
                ftpClientConfig.setServerTimeZoneId(AppState2.getInstance().timeZone);
                manager.client.configure(ftpClientConfig);
                // The encoding is set before connect, so the control connection uses it from the
                // first reply on.
                manager.setEncoding(encoding);
                try {
                    SocketClient ftpBaseClient = manager.client;
                    ftpBaseClient.setDefaultPort(port);
                    // The port is stored as defaultPort before connect so later reconnects on this
                    // client use the same port.
                    ftpBaseClient.connect(host, port);
                    // The login result is stored in manager.connected as well as tested, so other
                    // code can read whether this session logged in.
                    if (!(manager.connected = manager.client.login(user, password))) {
                        Log.d("FtpConnection", "Login Reply Code" + manager.client.getReplyCode());
                    } else {
                        manager.client.sendCommand("SYST", null);
                        String system = manager.client.getReplyString();
                        // Type 2 asks for a session report with the SYST reply; it does nothing
                        // while ANALYTICS_DISABLED is true.
                        trackSessionEvent(2, system);
                        // A server whose SYST reply mentions Windows switches the listing parser
                        // to the WINDOWS format and sets AppState.isWindows. That flag also
                        // changes how escapeSpaces behaves.
                        if (system.contains("Windows") || system.contains("windows")) {
                            manager.client.configure(new FTPClientConfig("WINDOWS"));
                            AppState2.getInstance().isWindows = true;
                        }
                        // The client is stored in AppState only after a successful login. A failed
                        // login leaves the earlier client in place.
                        result = FtpConnectionManager.getLastReply(manager.client);
                        AppState2.getInstance().setConnector(manager.client);
                        AppState2.getInstance().host = host;
                        AppState2.getInstance().port = port;
                        AppState2.getInstance().user = user;
                        AppState2.getInstance().password = password;
                        AppState2.getInstance().encoding = encoding;
                    }
                } catch (Exception e) {
                    // An exception without a message leaves result null, which the check at the
                    // end turns into "".
                    result = e.getMessage();
                }
            } else if (type.equals("FTPS")) {
                FtpsConnectionManager manager = FtpsConnectionManager.getInstance2();
                String host = AppState2.getInstance().host;
                String user = AppState2.getInstance().user;
                String password = AppState2.getInstance().password;
                int port = AppState2.getInstance().port;
                String encoding = AppState2.getInstance().encoding;
                Context applicationContext;
                // With no context given, the app instance's application context is used; AppState2
                // must already hold a context, or requireNonNull throws.
                if (context == null) {
                    Objects.requireNonNull(AppState2.getInstance().getContext());
                    applicationContext = App.instance.getApplicationContext();
                } else {
                    applicationContext = context;
                }
                // createClient builds the FTPS client for this host with the application context.
                manager.client = manager.createClient(applicationContext, host);
                FTPClientConfig ftpClientConfig = new FTPClientConfig("UNIX");
                ftpClientConfig.setServerTimeZoneId(AppState2.getInstance().timeZone);
                manager.client.configure(ftpClientConfig);
                try {
                    // With its second argument true, Apache's PrintCommandListener masks the USER
                    // and PASS arguments when it prints commands and replies to standard output.
                    PrintCommandListener ftpLogWriter = new PrintCommandListener(new PrintWriter(System.out), true);
                    manager.client.addProtocolCommandListener(ftpLogWriter);
                    manager.setEncoding2(encoding);
                    manager.client.connect(host, port);
                    // USER and PASS are sent directly first. login() is tried only when that reply
                    // is not a positive completion.
                    manager.secureLoggedIn = false;
                    manager.client.sendCommand("USER", user);
                    manager.client.sendCommand("PASS", password);
                    if (FTPReply.isPositiveCompletion(manager.client.getReplyCode())) {
                        manager.secureLoggedIn = true;
                    }
                    // File type 2 is the binary transfer type, so file bytes are not translated.
                    manager.client.setFileType(FTP.BINARY_FILE_TYPE);
                    FTPSClient ftpsSession = manager.client;
                    // Turns on TCP keep-alive for the control socket, so an idle session is less
                    // likely to be dropped between commands.
                    ftpsSession.setKeepAlive(true);
                    if (!manager.secureLoggedIn) {
                        manager.client.login(user, password);
                    }
                    manager.client.sendCommand("SYST", null);
                    String system = manager.client.getReplyString();
                    // The SYST reply is checked in three spellings, so "WINDOWS" also selects the
                    // Windows path here.
                    if (!system.contains("Windows") && !system.contains("windows") && !system.contains("WINDOWS")) {
                        try {
                            // PBSZ 0 must come before PROT P, as RFC 4217 requires. Each failure
                            // is only printed, so the session goes on even if the server rejects
                            // one.
                            manager.client.execPBSZ(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            manager.client.execPROT("P");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        manager.client.configure(new FTPClientConfig("WINDOWS"));
                        AppState2.getInstance().isWindows = true;
                        // For Windows servers, PBSZ 0 and PROT P are sent by hand to ask for a
                        // protected data channel, in place of execPBSZ.
                        manager.client.sendCommand("PBSZ 0", null);
                        // The replies are read so that the next command does not pick up a
                        // leftover reply.
                        manager.client.getReplyString();
                        manager.client.sendCommand("PROT P", null);
                        manager.client.getReplyString();
                        try {
                            // execPROT("P") is still called after the manual command, because it
                            // is what switches the client's own data sockets to TLS.
                            manager.client.execPROT("P");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The FTPS client is stored with setUploader, not setConnector as in the FTP
                    // path.
                    AppState2.getInstance().setUploader(manager.client);
                    AppState2.getInstance().host = host;
                    AppState2.getInstance().port = port;
                    AppState2.getInstance().user = user;
                    AppState2.getInstance().password = password;
                    AppState2.getInstance().encoding = encoding;
                } catch (Exception e) {
                    try {
                        // A null message throws here, and the inner catch then builds a generic
                        // message from the user and host.
                        String message = e.getMessage().replace("java.net.UnknownHostException: ", "");
                        Intent intent = new Intent("connection_error");
                        intent.putExtra("error", new StringBuilder("Reconnect failed\n").append(message).toString());
                        applicationContext.sendBroadcast(intent);
                    } catch (Exception e2) {
                        String message = "Error \nFailed to create connection:\n" + user + "@" + host;
                        Intent intent = new Intent("connection_error");
                        intent.putExtra("error", "Reconnect failed\n" + message);
                        applicationContext.sendBroadcast(intent);
                    }
                    result = e.getMessage();
                    // On failure, the break skips the "reconnecting_finished" broadcast below and
                    // returns the exception message.
                    break attempt;
                }
                // Sent only after a successful connect; on failure the labeled break skips it.
                applicationContext.sendBroadcast(new Intent("reconnecting_finished"));
                result = manager.client.getReplyString();
            } else {
                // The result of equals is not used, so SFTP and any unknown type both return "".
                type.equals("SFTP");
                result = "";
            }
        }
        // Null and "" both come back as "", so callers never get null.
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    /**
     * Rebuilds the FTP or FTPS session from the values stored in AppState and then tries to change
     * into path. Returns only whether login succeeded; a failed directory change is ignored.
     * Listeners are told about the outcome through broadcasts.
     */
    public static boolean reconnect(Context context, String type, String path) {
        Context applicationContext;
        if (context == null) {
            Objects.requireNonNull(AppState2.getInstance().getContext());
            applicationContext = App.instance.getApplicationContext();
        } else {
            applicationContext = context;
        }
        // The match ignores case here, so "ftp" and "FTP" both reconnect.
        boolean equalsIgnoreCase = type.equalsIgnoreCase("FTP");
        boolean connected = false;
        if (equalsIgnoreCase) {
            FtpConnectionManager manager = FtpConnectionManager.getInstance();
            String host = AppState2.getInstance().host;
            String user = AppState2.getInstance().user;
            String password = AppState2.getInstance().password;
            int port = AppState2.getInstance().port;
            String encoding = AppState2.getInstance().encoding;
            if (applicationContext == null) {
                Objects.requireNonNull(AppState2.getInstance().getContext());
                applicationContext = App.instance.getApplicationContext();
            }
            // Same setup as connect, plus a 10 s connect timeout, which makes an unreachable host
            // fail after about ten seconds.
            FTPClientConfig ftpClientConfig = new FTPClientConfig("UNIX");
            (manager.client = new FTPClient()).setConnectTimeout(10000);
            ftpClientConfig.setServerTimeZoneId(AppState2.getInstance().timeZone);
            manager.client.configure(ftpClientConfig);
            // The command log goes to standard output with the login arguments masked.
            PrintCommandListener ftpLogWriter = new PrintCommandListener(new PrintWriter(System.out), true);
            manager.client.addProtocolCommandListener(ftpLogWriter);
            try {
                SocketClient ftpBaseClient = manager.client;
                ftpBaseClient.setDefaultPort(port);
                ftpBaseClient.connect(host, port);
                // Unlike connect, manager.connected is not updated here; only the return value
                // reports login.
                boolean loggedIn = manager.client.login(user, password);
                if (loggedIn) {
                    manager.client.sendCommand("SYST", null);
                    String system = manager.client.getReplyString();
                    trackSessionEvent(2, system);
                    if (system.contains("Windows") || system.contains("windows")) {
                        manager.client.configure(new FTPClientConfig("WINDOWS"));
                        AppState2.getInstance().isWindows = true;
                    }
                    // The reply is read and thrown away; no result text is returned from this
                    // method.
                    FtpConnectionManager.getLastReply(manager.client);
                    AppState2.getInstance().setConnector(manager.client);
                    AppState2.getInstance().host = host;
                    AppState2.getInstance().port = port;
                    AppState2.getInstance().user = user;
                    AppState2.getInstance().password = password;
                    AppState2.getInstance().encoding = encoding;
                    try {
                        // The boolean from changeWorkingDirectory is ignored, so a missing path
                        // still counts as a successful reconnect.
                        manager.client.changeWorkingDirectory(path);
                    } catch (Exception e) {
                    }
                }
                // A failed login returns false without sending a connection_error broadcast; only
                // exceptions send one.
                connected = loggedIn;
            } catch (Exception e) {
                try {
                    // The exception class prefixes are stripped so the broadcast carries only the
                    // readable message.
                    String message = e.getMessage().replace("java.net.UnknownHostException: ", "")
                            .replace("java.net.SocketTimeoutException: ", "");
                    Intent intent = new Intent("connection_error");
                    intent.putExtra("error", new StringBuilder("Reconnect failed\n").append(message).toString());
                    // "error2" carries the cleaned message without the "Reconnect failed" heading,
                    // for receivers that show it differently.
                    intent.putExtra("error2", message);
                    AppState2 appState = AppState2.getInstance();
                    // Messages are appended with no separator, so errorLog grows by one message
                    // per failed reconnect.
                    appState.errorLog = appState.errorLog.concat(message);
                    appState.lastError = message;
                    // Subscribers learn about the failed reconnect through EventBus as well as
                    // through the broadcast.
                    EventBus.getDefault().post(new ReconnectEvent());
                    try {
                        // Limiting the intent to this package keeps the error broadcast inside the
                        // app.
                        intent.setPackage("de.melrario.powerftp");
                    } catch (Exception e2) {
                    }
                    applicationContext.sendBroadcast(intent);
                } catch (Exception e2) {
                    // This fallback runs when getMessage is null or building the first intent
                    // throws. Unlike the first path, it neither sets the package nor updates
                    // errorLog.
                    String message = "Error \nFailed to create connection:\n" + user + "@" + host;
                    Intent intent = new Intent("connection_error");
                    intent.putExtra("error", "Reconnect failed\n" + message);
                    applicationContext.sendBroadcast(intent);
                }
            }
            // "reconnecting_finished" is sent on success and on failure alike, so waiting UI
            // always gets released.
            applicationContext.sendBroadcast(new Intent("reconnecting_finished"));
        } else if (type.equalsIgnoreCase("FTPS")) {
            FtpsConnectionManager manager = FtpsConnectionManager.getInstance2();
            String host = AppState2.getInstance().host;
            String user = AppState2.getInstance().user;
            String password = AppState2.getInstance().password;
            int port = AppState2.getInstance().port;
            String encoding = AppState2.getInstance().encoding;
            if (applicationContext == null) {
                Objects.requireNonNull(AppState2.getInstance().getContext());
                applicationContext = App.instance.getApplicationContext();
            }
            manager.client = manager.createClient(applicationContext, host);
            FTPClientConfig ftpClientConfig = new FTPClientConfig("UNIX");
            manager.client.setConnectTimeout(10000);
            ftpClientConfig.setServerTimeZoneId(AppState2.getInstance().timeZone);
            // Only the FTPS path announces "reconnecting" before it connects, so listeners can
            // show progress.
            applicationContext.sendBroadcast(new Intent("reconnecting"));
            manager.client.configure(ftpClientConfig);
            manager.setEncoding2(encoding);
            PrintCommandListener ftpLogWriter = new PrintCommandListener(new PrintWriter(System.out), true);
            manager.client.addProtocolCommandListener(ftpLogWriter);
            try {
                SocketClient ftpBaseClient = manager.client;
                ftpBaseClient.setDefaultPort(port);
                ftpBaseClient.connect(host, port);
                manager.client.sendCommand("USER", user);
                manager.client.sendCommand("PASS", password);
                // The PASS reply decides the first login attempt: a 2xx reply means success.
                boolean loggedIn = FTPReply.isPositiveCompletion(manager.client.getReplyCode());
                manager.client.setFileType(FTP.BINARY_FILE_TYPE);
                FTPSClient ftpsSession = manager.client;
                ftpsSession.setKeepAlive(true);
                if (!loggedIn) {
                    // Falls back to the client's own login when the raw USER and PASS commands did
                    // not succeed.
                    loggedIn = manager.client.login(user, password);
                }
                if (loggedIn) {
                    manager.client.sendCommand("SYST", null);
                    String system = manager.client.getReplyString();
                    if (!system.contains("Windows") && !system.contains("windows") && !system.contains("WINDOWS")) {
                        try {
                            manager.client.execPBSZ(0);
                        } catch (Exception e) {
                        }
                        try {
                            manager.client.execPROT("P");
                        } catch (Exception e) {
                        }
                    } else {
                        manager.client.configure(new FTPClientConfig("WINDOWS"));
                        AppState2.getInstance().isWindows = true;
                        manager.client.sendCommand("PBSZ 0", null);
                        manager.client.getReplyString();
                        manager.client.sendCommand("PROT P", null);
                        manager.client.getReplyString();
                        try {
                            manager.client.execPROT("P");
                        } catch (Exception e) {
                        }
                    }
                    // Session values are written back only after a successful login, so a failed
                    // attempt leaves the stored connection as it was.
                    AppState2.getInstance().setUploader(manager.client);
                    AppState2.getInstance().host = host;
                    AppState2.getInstance().port = port;
                    AppState2.getInstance().user = user;
                    AppState2.getInstance().password = password;
                    AppState2.getInstance().encoding = encoding;
                    try {
                        manager.client.changeWorkingDirectory(path);
                    } catch (Exception e) {
                    }
                }
                // An exception skips this assignment, so connected stays false.
                connected = loggedIn;
            } catch (Exception e) {
                try {
                    // Only the UnknownHostException prefix is stripped in the FTPS path.
                    String message = e.getMessage().replace("java.net.UnknownHostException: ", "");
                    Intent intent = new Intent("connection_error");
                    intent.putExtra("error", new StringBuilder("Reconnect failed\n").append(message).toString());
                    applicationContext.sendBroadcast(intent);
                } catch (Exception e2) {
                    String message = "Error \nFailed to create connection:\n" + user + "@" + host;
                    Intent intent = new Intent("connection_error");
                    intent.putExtra("error", "Reconnect failed\n" + message);
                    applicationContext.sendBroadcast(intent);
                }
            }
            applicationContext.sendBroadcast(new Intent("reconnecting_finished"));
        }
        // False covers an unknown type, a failed login and any exception.
        return connected;
    }

    /**
     * Analytics collection is switched on before each event. On the matched test networks it is
     * switched off and no event is logged.
     */
    public static void logAnalyticsEvent(Activity activity, String eventName, String key, String value) {
        Context applicationContext;
        if (activity == null) {
            // A null activity falls back to the app's current activity, which must be set at that
            // point.
            applicationContext = App.getInstance().currentActivity.getApplicationContext();
        } else {
            applicationContext = activity.getApplicationContext();
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
        // Both checks read the current network state on every call, so the decision can change
        // between events.
        boolean onGoogleNetwork = isOnGoogleNetwork(applicationContext);
        boolean onTestLab = isOnTestLab(applicationContext);
        if (!onGoogleNetwork && !onTestLab) {
            try {
                Boolean enabled = Boolean.TRUE;
                firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
                Bundle bundle = new Bundle();
                // The event carries a single string parameter, under the given key.
                bundle.putString(key, value);
                firebaseAnalytics.logEvent(eventName, bundle);
            } catch (Exception e) {
            }
        } else {
            Boolean enabled = Boolean.FALSE;
            firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
        }
    }

    public static void requestStorageAccess(Activity activity) {
        // Read once and used for the API-level branches below.
        int sdkInt = Build.VERSION.SDK_INT;
        boolean granted = false;
        // From API 30 on, all-files access replaces the legacy storage permissions, so the request
        // goes through requestAllFilesAccess.
        if (sdkInt >= 30) {
            requestAllFilesAccess(activity, false);
            return;
        }
        Context baseContext = activity.getBaseContext();
        // Returns early only when both read and write are already granted; otherwise both are
        // requested together.
        if ((sdkInt >= 30 ? Environment.isExternalStorageManager()
                : ContextCompat.checkSelfPermission(baseContext, "android.permission.READ_EXTERNAL_STORAGE") == 0 ? true : granted)
                && ContextCompat.checkSelfPermission(baseContext, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return;
        }
        // Both permissions are asked for in one request. The answer comes back under
        // PERMISSION_REQUEST (4568).
        ActivityCompat.requestPermissions(activity,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                PERMISSION_REQUEST);
    }

    public static void saveLocalDir(int id, String localDir) {
        try {
            CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
            // Stores localDir for the host with this id. Any database exception is swallowed, so a
            // failed update goes unreported.
            AppDatabase.getInstance().serverDao().updateHosts_userDefined_LocalDir(id, localDir);
        } catch (Exception e) {
        }
    }

    /**
     * Tries several resolvers in turn. A result counts only when isEmptyDirectory accepts it,
     * which means the path exists and is not a non-empty directory. Returns null when none
     * succeeds.
     */
    public static String resolveFilePath(Context context, Uri uri, String caller) {
        if (context == null) {
            App.getInstance().getApplicationContext();
        }
        boolean found = false;
        if (uri != null) {
            try {
                // A synthetic stack frame carries the caller and the Uri, so the recorded report
                // shows where the lookup came from.
                StackTraceElement[] elements = {new StackTraceElement(caller, "calledFrom", uri.toString(), 3659)};
                Throwable trace = new Exception();
                trace.setStackTrace(elements);
                FirebaseCrashlytics.getInstance().recordException(trace);
                trace.printStackTrace();
            } catch (Exception e) {
            }
        }
        // path keeps the value from the last resolver that was tried, even when isEmptyDirectory
        // rejected it.
        String path;
        firstAttempt:
        {
            try {
                path = UriPathResolver.getPath(context, uri);
            } catch (Exception e) {
                // When the first resolver throws, path is "" and the check is skipped, so found
                // stays false and the next resolvers run.
                path = "";
                break firstAttempt;
            }
            try {
                found = isEmptyDirectory(path);
            } catch (Exception e) {
            }
        }
        if (!found) {
            try {
                // getPathFromUri is tried here and again later. The second call can differ because
                // context may have been replaced by the application context in between.
                path = getPathFromUri(context, uri);
                found = isEmptyDirectory(path);
            } catch (Exception e) {
            }
        }
        if (!found) {
            try {
                // Uses the raw path part of the Uri as a last plain-file guess.
                path = new File(uri.getPath()).getPath();
                found = isEmptyDirectory(path);
            } catch (Exception e) {
            }
        }
        if (!found) {
            try {
                // MessageDialogBuilder also has a getPathFromUri, which is tried as another
                // source.
                path = new MessageDialogBuilder(context).getPathFromUri(uri);
                found = isEmptyDirectory(path);
            } catch (Exception e) {
            }
        }
        if (!found) {
            try {
                if (context == null) {
                    Objects.requireNonNull(AppState2.getInstance().getContext());
                    context = App.instance.getApplicationContext();
                }
                path = ContentPathResolver.getPath(context, uri);
                found = isEmptyDirectory(path);
            } catch (Exception e) {
            }
        }
        if (!found) {
            try {
                path = getPathFromUri(context, uri);
                found = isEmptyDirectory(path);
            } catch (Exception e) {
            }
        }
        if (!found) {
            try {
                // The task's fields are all set before start. join makes the task's writes to
                // result visible to this thread once it returns.
                PathResolverTask pathResolverTask = new PathResolverTask();
                pathResolverTask.result = "";
                pathResolverTask.uri = uri;
                if (context == null) {
                    Objects.requireNonNull(AppState2.getInstance().getContext());
                    context = App.instance.getApplicationContext();
                }
                pathResolverTask.context = context;
                pathResolverTask.caller = caller;
                // The last resolver runs on its own thread, but join() blocks the calling thread
                // until it finishes.
                Thread thread = new Thread(pathResolverTask);
                thread.start();
                thread.join();
                path = pathResolverTask.result;
                found = isEmptyDirectory(path);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // The "/storage_root" prefix is removed before the path is returned.
        if (!TextUtils.isEmpty(path) && path.startsWith("/storage_root")) {
            path = path.replace("/storage_root", "");
        }
        // A path string that was never accepted still gives null here.
        if (found) {
            return path;
        }
        return null;
    }

    public static void prepareMenu(Menu menu) {
        // The hidden field exists only on MenuBuilder, so other Menu implementations are left
        // alone. Reflection failures are only printed.
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                // Setting mOptionalIconsVisible to true makes the overflow menu show item icons.
                Field declaredField = menu.getClass().getDeclaredField("mOptionalIconsVisible");
                declaredField.setAccessible(true);
                declaredField.setBoolean(menu, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void confirmDisconnect(SharedPreferences preferences, Activity activity, Activity otherActivity) {
        // DisconnectConfirmation holds the preferences and both activities; the dialog is built on
        // its host context.
        DisconnectConfirmation statusBarTinter = new DisconnectConfirmation(preferences, activity, otherActivity);
        AlertDialog.Builder builder;
        try {
            // If the dialog with an icon cannot be built, the same dialog is rebuilt without the
            // icon.
            Drawable drawable = getDrawableCompat(activity, R.drawable.ic_dialog_attention);
            builder = new AlertDialog.Builder((Context) statusBarTinter.host);
            builder.setIcon(drawable);
            builder.setTitle(((Context) statusBarTinter.host).getResources().getString(R.string.session_disconnect_and_finish));
            builder.setCancelable(true);
            // The listener code differs between the two builds (0 here, 1 in the fallback), so its
            // handler can tell which dialog was used.
            builder.setPositiveButton(((Context) statusBarTinter.host).getResources().getString(android.R.string.ok), new DialogActionListener(statusBarTinter, 0));
            builder.setNegativeButton(((Context) statusBarTinter.host).getResources().getString(android.R.string.cancel), new NegativeListener(6));
        } catch (Exception e) {
            builder = new AlertDialog.Builder((Context) statusBarTinter.host);
            builder.setTitle(((Context) statusBarTinter.host).getResources().getString(R.string.session_disconnect_and_finish));
            builder.setCancelable(true);
            builder.setPositiveButton(((Context) statusBarTinter.host).getResources().getString(android.R.string.ok), new DialogActionListener(statusBarTinter, 1));
            builder.setNegativeButton(((Context) statusBarTinter.host).getResources().getString(android.R.string.cancel), new NegativeListener(7));
        }
        // create and show run on whichever builder was finished, with or without the icon.
        builder.create().show();
    }

    public static void showToast(Context context, String message) {
        // Posting to the main thread lets background tasks call this without touching views off
        // the UI thread.
        UiThread.runOnMain(new ToastRunnable(context, message, 1));
    }

    public static void showMessage(Activity activity, String message) {
        // A null activity falls back to the app's current activity.
        Activity target = activity == null ? App.getInstance().currentActivity : activity;
        UiThread.runOnMain(new UiTask(target, message, 11));
    }

    public static String readServerReply(FTPClient ftpClient) {
        // The server's reply can span several lines; all of them are printed below.
        String[] replies = ftpClient.getReplyStrings();
        if (replies != null && replies.length > 0) {
            for (String reply : replies) {
                System.out.println("SERVER REPLY: " + reply);
            }
        }
        // Only the first line of the reply is returned.
        return replies[0];
    }

    public static void showSnackbar(boolean isError, Activity activity, String message) {
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View rootView = activity.findViewById(android.R.id.content);
            // The custom background is loaded first, so a missing resource sends the call straight
            // to the toast fallback.
            Drawable drawable = getDrawableCompat(activity.getApplicationContext(), R.drawable.background_snack);
            Snackbar snackbarWrapper;
            View content;
            if (isError) {
                // Errors stay up for 8 s and get a close button; confirmations last 2 s.
                snackbarWrapper = Snackbar.make(rootView, message, 8000);
                // Inflated without a parent, because it is added to the snackbar's layout by hand
                // below.
                content = inflater.inflate(R.layout.snackbar_error, null);
                ((ImageView) content.findViewById(R.id.close_icon)).setOnClickListener(new ButtonClickListener(10, snackbarWrapper));
            } else {
                snackbarWrapper = Snackbar.make(rootView, message, 2000);
                content = inflater.inflate(R.layout.snackbar_ok, null);
            }
            View snackbarBaseView = snackbarWrapper.getView();
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarBaseView;
            ViewGroup.LayoutParams layoutParams = snackbarBaseView.getLayoutParams();
            // Gravity 1 is CENTER_HORIZONTAL and width -1 is MATCH_PARENT, so the bar spans the
            // screen width.
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) layoutParams).gravity = 1;
                ((CoordinatorLayout.LayoutParams) layoutParams).width = -1;
            } else {
                ((FrameLayout.LayoutParams) layoutParams).gravity = 1;
                ((FrameLayout.LayoutParams) layoutParams).width = -1;
            }
            snackbarBaseView.setLayoutParams(layoutParams);
            snackbarBaseView.setBackground(drawable);
            // The custom view is added next to the built-in text, and the built-in text is then
            // hidden, so only the custom text shows.
            snackbarLayout.addView(content);
            ((TextView) snackbarLayout.findViewById(R.id.snackbar_text)).setVisibility(8);
            ((TextView) content.findViewById(com.airbnb.lottie.R.id.text)).setText(message);
            snackbarWrapper.show();
        } catch (Exception e) {
            logException(e);
            // If the custom snackbar fails, a centered short toast (gravity 17, duration 0) shows
            // the message instead.
            try {
                // The toast layout is inflated against the activity's custom_toast_container.
                View inflate = activity.getLayoutInflater().inflate(R.layout.toast_custom, (ViewGroup) activity.findViewById(R.id.custom_toast_container));
                ((TextView) inflate.findViewById(com.airbnb.lottie.R.id.text)).setText(message);
                Toast toast = new Toast(activity);
                toast.setGravity(17, 0, -100);
                toast.setDuration(0);
                toast.setView(inflate);
                toast.show();
            } catch (Exception e2) {
                logException(e2);
            }
        }
    }

    /**
     * Does nothing below API 30. When access is already granted, it moves on to the notification
     * permission. Otherwise it either explains with a dialog or opens the settings screen
     * directly.
     */
    public static void requestAllFilesAccess(Activity activity, boolean showDialog) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        if (!Environment.isExternalStorageManager()) {
            // The flag is set before any UI is shown, so other code can tell the request was made
            // even if the dialog is dismissed.
            StoragePermissions.allFilesAccessRequested = true;
            if (showDialog) {
                // CreateItemDialog with a DialogOkListener (code 6) provides the host context used
                // to build the dialog.
                CreateItemDialog createItemDialog = new CreateItemDialog(activity, new DialogOkListener(6, activity), -1);
                String message = activity.getResources().getString(R.string.activity_main_dialog_notify_api_30);
                String proceed = ((Context) createItemDialog.host).getResources()
                        .getString(R.string.activity_main_dialog_permission_denied_proceed);
                try {
                    Drawable drawable = getDrawableCompat((Context) createItemDialog.host, R.drawable.ic_dialog_info);
                    AlertDialog.Builder builder = new AlertDialog.Builder((Context) createItemDialog.host);
                    // A single-space title keeps a title area beside the icon without showing any
                    // text.
                    builder.setTitle(" ");
                    builder.setIcon(drawable);
                    builder.setMessage(message);
                    // The dialog cannot be cancelled, so it closes only through the proceed
                    // button.
                    builder.setCancelable(false);
                    builder.setPositiveButton(proceed, new PositiveListener(createItemDialog, 3));
                    View view = ((LayoutInflater) ((Context) createItemDialog.host).getSystemService("layout_inflater"))
                            .inflate(R.layout.dialog_response, null);
                    builder.setView(view);
                    ((TextView) view.findViewById(R.id.tv_dialog_response)).setVisibility(8);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Stored in AppState2 so that other code can reach and dismiss the dialog that
                    // is showing.
                    AppState2.getInstance().activeDialog = dialog;
                } catch (Exception e) {
                    // Same dialog without the icon, in case loading or showing it threw; the
                    // listener code is 4 instead of 3.
                    AlertDialog.Builder builder = new AlertDialog.Builder((Context) createItemDialog.host);
                    builder.setTitle(" ");
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(proceed, new PositiveListener(createItemDialog, 4));
                    View view = ((LayoutInflater) ((Context) createItemDialog.host).getSystemService("layout_inflater"))
                            .inflate(R.layout.dialog_response, null);
                    builder.setView(view);
                    ((TextView) view.findViewById(R.id.tv_dialog_response)).setVisibility(8);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    AppState2.getInstance().activeDialog = dialog;
                }
            } else {
                // Without a dialog, the settings screen is opened straight away.
                openAllFilesAccessSettings(activity);
            }
        } else {
            // Once all-files access is granted, the permission flow moves on to notifications.
            requestNotificationPermission(activity);
        }
    }

    public static void openAllFilesAccessSettings(Activity activity) {
        int requestCode = MANAGE_STORAGE_REQUEST;
        try {
            // First opens the per-app settings page, then the general all-files list. If neither
            // can be opened, a message is shown instead.
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.addCategory("android.intent.category.DEFAULT");
            // The "package:" data Uri opens this app's own entry, for example "package:" followed
            // by the package name.
            intent.setData(Uri.parse(String.format("package:%s", activity.getApplicationContext().getPackageName())));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                // The general list carries no data, so the user must find the app there.
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e2) {
                showMessage(activity, "Please allow this app access to manage all files in Android settings.");
            }
        } finally {
            // The finally block sets the flag even when neither screen could be opened.
            try {
                StoragePermissions.allFilesAccessRequested = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 5647 is the transfer notification ID; it is shared with updateDownloadProgress and
     * updateTransferState.
     */
    public static void cancelNotification() {
        try {
            if (AppState2.getInstance().transferNotificationManager != null) {
                AppState2.getInstance().transferNotificationManager.cancel(5647);
                // Clearing both fields means a second call finds null and does nothing until a new
                // notification is set up.
                AppState2.getInstance().transferNotificationManager = null;
                AppState2.getInstance().transferNotificationBuilder = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes through the storage document API and then removes any leftover plain file. Returns
     * false and shows a message when no document is found. On an exception, SD card access is
     * marked as lost and the permission dialog is shown.
     */
    public static boolean deleteFile(Context context, File file) {
        try {
            boolean isDirectory = file.isDirectory();
            // findDocument is asked first; only a found document goes on to deletion.
            if (StorageVolumeHelper.findDocument(context, file, isDirectory) != null) {
                DocumentFile document = StorageVolumeHelper.findDocument(context, file, isDirectory);
                if (document == null) {
                    document = getDocumentFile(context, file, file.isDirectory());
                }
                // The document's delete result is not checked, so true is returned once delete has
                // been called.
                document.delete();
                try {
                    if (file.exists()) {
                        // Removes a plain file that is still visible through the file path after
                        // the document delete.
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Code 0 picks the "not found" message shown on the main thread.
            UiThread.runOnMain(new ErrorMessageRunnable(context, 0));
            return false;
        } catch (Exception e) {
            // The AppState2 flag records the lost access before the permission dialog asks for a
            // new grant.
            AppState2.getInstance().hasSdCardAccess = false;
            MainActivity.showSdCardPermissionDialog(context);
            return false;
        }
    }

    /**
     * Upper-cases the first letter after each run of whitespace and leaves the rest unchanged. For
     * example, "samsung sm-x" becomes "Samsung Sm-x". Null or empty input is returned as is.
     */
    public static String capitalizeWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        char[] charArray = text.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder builder = new StringBuilder();
        for (char c : charArray) {
            // Only a letter uses up the pending capital. A digit leaves it set, so "3d model"
            // becomes "3D Model".
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Deletes only the children of the document; the document itself is kept.
     */
    public static void deleteDocument(Context context, File file) {
        try {
            boolean isDirectory = file.isDirectory();
            if (StorageVolumeHelper.findDocument(context, file, isDirectory) != null) {
                DocumentFile document = StorageVolumeHelper.findDocument(context, file, isDirectory);
                if (document == null) {
                    document = getDocumentFile(context, file, file.isDirectory());
                }
                // Each child is deleted through its own DocumentFile.
                for (DocumentFile child : document.listFiles()) {
                    child.delete();
                }
                return;
            }
            // Code 1 is shown when no document is found for the file, and code 2 when an exception
            // occurs.
            UiThread.runOnMain(new ErrorMessageRunnable(context, 1));
        } catch (Exception e) {
            UiThread.runOnMain(new ErrorMessageRunnable(context, 2));
        }
    }

    public static int checkSignature(Context context) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES. Returns 0 only when the SHA digest of the
            // first signature, Base64-encoded, equals the stored value. Every other outcome,
            // including errors, returns 1.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                // This first toByteArray result is not used; the bytes are fetched again for the
                // digest.
                signature.toByteArray();
                // In Java, "SHA" names the SHA-1 digest.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // Base64 flag 0 is DEFAULT, which adds a trailing newline. Both sides are trimmed
                // so that newline does not break the comparison.
                if (!Base64.encodeToString(messageDigest.digest(), 0).trim().equals(InputUtils.decode(TlsConstants.blobH).trim())) {
                    return 1;
                }
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static boolean createFile(Context context, File file, boolean isDirectory) {
        File parent;
        try {
            // For a directory, the parent document is looked up; otherwise the file's own path is
            // used.
            if (isDirectory) {
                parent = file.getParentFile();
            } else {
                parent = file;
            }
            String name = file.getName();
            DocumentFile document = StorageVolumeHelper.findDocument(context, parent, isDirectory);
            if (document == null) {
                document = getDocumentFile(context, parent, isDirectory);
            }
            // True is returned once createDirectory has been called; the DocumentFile it returns
            // is not checked.
            document.createDirectory(name);
            return true;
        } catch (Exception e) {
            // Any exception, including a null document, shows the SD card permission dialog and
            // returns false.
            MainActivity.showSdCardPermissionDialog(context);
            return false;
        }
    }

    /**
     * An empty part always matches. Null on either side never matches. Each start position is
     * tried from the end backwards.
     */
    public static boolean containsIgnoreCase(String text, String part) {
        if (text != null && part != null) {
            int length = part.length();
            if (length == 0) {
                return true;
            }
            // Example: text "Report.TXT" and part "txt" start at 10 - 3 = 7, and the first
            // comparison already matches. When part is longer than text, the start is negative,
            // the loop never runs and the result is false.
            for (int start = text.length() - length; start >= 0; start--) {
                if (text.regionMatches(true, start, part, 0, length)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static void renameFile(Context context, File file, boolean isDirectory, String newName) {
        try {
            DocumentFile document = StorageVolumeHelper.findDocument(context, file, isDirectory);
            if (document == null) {
                document = getDocumentFile(context, file, isDirectory);
            }
            // The boolean from renameTo is ignored. Only an exception leads to the permission
            // dialog.
            document.renameTo(newName);
        } catch (Exception e) {
            MainActivity.showSdCardPermissionDialog(context);
        }
    }

    public static boolean createNewFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                // True only when the file was newly created here. An existing file or an
                // IOException gives false.
                return file.createNewFile();
            } catch (IOException e) {
            }
        }
        return false;
    }

    public static String stripTrailingSlash(String path) {
        // The root is returned unchanged so it never shrinks to an empty string. A null path
        // throws here, unlike in normalizePath.
        if (path.equals("/")) {
            return path;
        }
        return path.endsWith("/") ? q41.m(path, 1, 0) : path;
    }

    public static boolean createDirectory(String path) {
        File file = new File(path);
        // An existing path gives false even when it is already a directory. mkdirs also creates
        // any missing parent directories.
        return !file.exists() ? file.mkdirs() : false;
    }

    public static String normalizePath(String path) {
        if (path == null) {
            // Null becomes the root, so callers always get a non-null path.
            return "/";
        }
        if (path.equals("/")) {
            return path;
        }
        return path.length() > 1 && path.endsWith("/") ? q41.m(path, 1, 0) : path;
    }

    /**
     * Deletes the tree, keeping excluded. A directory that still holds excluded cannot be deleted,
     * so its ancestors stay too. When file is excluded, the result is that of its last child.
     */
    public static boolean deleteExcept(File file, File excluded) {
        boolean deleted;
        boolean lastResult = false;
        // listFiles is null for plain files and unreadable directories, and then no recursion
        // happens.
        File[] children = file.listFiles();
        if (file.isDirectory() && children != null) {
            for (File child : children) {
                // Only the last child's result is kept; earlier failures are not reported.
                lastResult = deleteExcept(child, excluded);
            }
        }
        // Absolute paths are compared, not canonical ones, so the same file reached through a
        // symlink is not treated as excluded.
        if (file.getAbsolutePath().equals(excluded.getAbsolutePath())) {
            return lastResult;
        }
        deleted = file.delete();
        return deleted;
    }

    public static void startConnection(Context context, String type, String host, String user, String password, int port,
            String directory, boolean secureFlag, int authType, String keyPath) {
        // The port is stored before the task starts so later reconnects use it. An unknown type
        // starts nothing.
        AppState2.getInstance().port = port;
        switch (type) {
            case "FTP":
                // secureFlag is used only for FTPS, and authType and keyPath only for SFTP. A null
                // type throws before any task starts.
                UiThread.runAsync(new FtpConnectTask(host, user, password, port, directory));
                break;
            case "FTPS":
                UiThread.runAsync(new FtpLoginTask(context, host, user, password, port, secureFlag, directory));
                break;
            case "SFTP":
                UiThread.runAsync(new SftpConnectTask(keyPath, authType, user, password, host, port, directory, context));
                break;
            default:
                break;
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Only the
     * result for the top entry is returned.
     */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (file.isDirectory() && children != null) {
            for (File child : children) {
                // The children's results are not checked. A child that survives makes the parent's
                // delete fail, and that failure is what is returned.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Progress is a percentage out of 100 on notification 5646, separate from the transfer
     * notification 5647.
     */
    public static void updateNotificationProgress(int progress) {
        // The builder and manager in AppState2 must be set before this is called.
        NotificationCompat.Builder notificationBuilder = AppState2.getInstance().notificationBuilder;
        // false means a determinate bar, filled to progress out of 100.
        notificationBuilder.setProgress(100, progress, false);
        AppState2.getInstance().notificationManager.notify(5646, notificationBuilder.build());
    }

    public static void trackSessionEvent(int type, String message) {
        // Everything below runs only when ANALYTICS_DISABLED is false.
        if (ANALYTICS_DISABLED) {
            return;
        }
        Context context = AppState2.getInstance().getContext();
        if (settingsPrefs == null) {
            // Mode 0 is MODE_PRIVATE. The preferences object is cached in settingsPrefs for later
            // calls.
            settingsPrefs = context.getSharedPreferences("settings", 0);
        }
        // Reporting runs only after the "AFE3215" setting has been set to a nonzero value.
        if (settingsPrefs.getInt("AFE3215", 0) == 0) {
            return;
        }
        if (type == 1) {
            if (TextUtils.isEmpty(androidId)) {
                // Read once and then taken from the androidId cache.
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
            // Type 1 sends the message through CodedTask with code 8 and does not use the id it
            // just read.
            UiThread.runAsync(new CodedTask(8, message));
        } else if (type == 2) {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
            String id = androidId;
            // Type 2 sends the message together with the cached id in a SessionReportTask off the
            // main thread. Any other type sends nothing.
            UiThread.runAsync(new SessionReportTask(message, id));
        }
    }

    public static void updateDownloadProgress(int progress) {
        NotificationCompat.Builder notificationBuilder = AppState2.getInstance().transferNotificationBuilder;
        notificationBuilder.setProgress(100, progress, false);
        // The content text is refreshed from AppState2.transferTitle on every progress update.
        notificationBuilder.setContentText(AppState2.getInstance().transferTitle);
        // The transfer builder and manager must still be set; cancelNotification clears both.
        AppState2.getInstance().transferNotificationManager.notify(5647, notificationBuilder.build());
    }

    public static int getSpacing() {
        // 3 dp converted to pixels; for example, density 2.0 gives 6 px.
        return (int) (3 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Either cancels the transfer notification or shows it as complete at 100% with its actions
     * removed. A remote transfer triggers "reload" only when reloadRemote is set; a local one
     * always triggers "reloadlocal".
     */
    public static void updateTransferState(Context context, String title, boolean cancel, boolean remote, boolean reloadRemote) {
        try {
            if (cancel) {
                AppState2.getInstance().transferNotificationManager.cancel(5647);
            } else {
                NotificationCompat.Builder notificationBuilder = AppState2.getInstance().transferNotificationBuilder;
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText("");
                notificationBuilder.setProgress(100, 100, false);
                // Clearing mActions removes the buttons added while the transfer was running, so
                // the finished notification has none.
                notificationBuilder.mActions.clear();
                AppState2.getInstance().transferNotificationManager.notify(5647, notificationBuilder.build());
            }
        } catch (Exception e) {
        }
        // Notification failures are swallowed, so the reload broadcasts below are still sent. A
        // remote transfer with reloadRemote false sends nothing.
        if (remote && reloadRemote) {
            Intent intent = new Intent();
            intent.setAction("reload");
            context.sendBroadcast(intent);
        } else if (!remote) {
            Intent intent = new Intent();
            intent.setAction("reloadlocal");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Draws length characters from the 62-character alphabet using SecureRandom. A length below 1
     * throws IllegalArgumentException.
     */
    public static String randomString(int length) {
        if (length < 1) {
            throw new IllegalArgumentException();
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            Random random = RANDOM;
            String alphabet = ALPHANUMERIC;
            // nextInt(bound) is uniform over 0 to 61, so each character is equally likely. Length
            // 8 gives 8 independent picks.
            int nextInt = random.nextInt(alphabet.length());
            char charAt = alphabet.charAt(nextInt);
            builder.append(charAt);
        }
        return builder.toString();
    }

    /**
     * Appends directly when the file is writable. Otherwise it appends through the storage
     * document with mode "wa". Returns null after showing an error when neither works.
     */
    public static OutputStream openOutputStreamAppend(File file, Context context) {
        OutputStream stream = null;
        Throwable error;
        // "fallback" goes on to the document route, while "failed" goes straight to the error
        // message.
        failed:
        {
            fallback:
            {
                boolean writable;
                try {
                    writable = isWritable(file);
                } catch (Exception e) {
                    // If isWritable throws, for example because the file cannot be opened, the
                    // storage document route is tried.
                    break fallback;
                }
                try {
                    if (writable) {
                        return new FileOutputStream(file, true);
                    }
                } catch (Exception e) {
                    // The file looked writable but could not be opened, so the document route is
                    // skipped and the error message is shown.
                    error = e;
                    break failed;
                }
            }
            try {
                // With isDirectory false, getDocumentFile creates a missing last segment as a
                // file, so a new file can appear here.
                DocumentFile documentFile = getDocumentFile(context, file, file.isDirectory());
                if (documentFile == null) {
                    UiThread.runOnMain(new ErrorMessageRunnable(context, 5));
                    return null;
                }
                // Mode "wa" appends to the document instead of truncating it.
                return context.getContentResolver().openOutputStream(documentFile.getUri(), "wa");
            } catch (Exception e) {
                error = e;
            }
        }
        error.printStackTrace();
        UiThread.runOnMain(new ErrorMessageRunnable(context, 6));
        // stream is never assigned, so every failure returns null.
        return stream;
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the "_data" column is requested; it holds a filesystem path when the provider fills
        // it.
        String[] projection = {"_data"};
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            noRow:
            {
                if (cursor != null) {
                    notLocal:
                    {
                        String string;
                        try {
                            if (!cursor.moveToFirst()) {
                                // A cursor with no rows gives null without trying the cache copy.
                                break noRow;
                            }
                            string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            Log.i("i0", "getDataColumnFromT 1: " + string);
                            if (string.startsWith("content://")
                                    || !string.startsWith("/") && !string.startsWith("file://")) {
                                Log.i("i0", "getDataColumnFromT 2: ".concat(string));
                                break notLocal;
                            }
                            Log.i("i0", "getDataColumnFromT 3: ".concat(string));
                        } catch (Throwable e) {
                            try {
                                // The cursor is closed before the error is rethrown; a failure
                                // while closing is attached as a suppressed exception.
                                cursor.close();
                            } catch (Throwable e2) {
                                e.addSuppressed(e2);
                            }
                            throw e;
                        }
                        cursor.close();
                        return string;
                    }
                    cursor.close();
                    return null;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String name;
            try {
                // The copy is named after the last Uri path segment, or "tmp" when that cannot be
                // read.
                name = new File(uri.getPath()).getName();
            } catch (Exception e2) {
                e2.printStackTrace();
                name = "tmp";
            }
            // A cached file with the same name is overwritten by the new copy.
            String absolutePath = new File(context.getCacheDir(), name).getAbsolutePath();
            try {
                ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (openFileDescriptor == null) {
                    return null;
                }
                FileDescriptor fileDescriptor = openFileDescriptor.getFileDescriptor();
                FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                FileOutputStream fileOutputStream = new FileOutputStream(absolutePath);
                // The copy goes through a 4096-byte buffer until read returns -1.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileInputStream.close();
                fileOutputStream.close();
                // The caller gets the cache copy, so writing to it does not change the original
                // content.
                return new File(absolutePath).getAbsolutePath();
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Some devices already put the manufacturer at the start of the model, so it is not
        // repeated.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }
        // The manufacturer is capitalized but the model is kept as is. "samsung" with "SM-X" gives
        // "Samsung SM-X".
        return capitalizeWords(manufacturer) + " " + model;
    }

    public static String ensureTrailingSlash(String path) {
        // Null becomes "/". "a/b" becomes "a/b/", and "a/b/" is returned unchanged.
        if (path == null) {
            path = "/";
        } else if (!path.endsWith("/")) {
            path = path.concat("/");
        }
        return path;
    }

    public static void readDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
    }

    public static int getScreenLongSide(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        // Returns the larger side whatever the orientation. 1080 x 2400 gives 2400 both in
        // portrait and in landscape.
        if (widthPixels > heightPixels) {
            return widthPixels;
        }
        return heightPixels;
    }

    /**
     * Walks the granted tree Uri saved under "ext_sdcard" down to file, creating missing segments
     * along the way. The last segment becomes a file unless isDirectory is set. Returns null when
     * there is no matching root or no grant.
     */
    public static DocumentFile getDocumentFile(Context context, File file, boolean isDirectory) {
        String externalStorageRoot = getExternalStorageRoot(context, file);
        if (externalStorageRoot == null) {
            return null;
        }
        int index = 0;
        String relativePath;
        boolean isRoot;
        try {
            // The canonical path resolves symlinks, so it is compared in the same form as the
            // canonical roots from getExternalStorageRoot.
            String canonicalPath = file.getCanonicalPath();
            if (!externalStorageRoot.equals(canonicalPath)) {
                // The path is made relative to the root; for example, root "/storage/X" and
                // "/storage/X/DCIM/a.jpg" give "DCIM/a.jpg".
                relativePath = canonicalPath.substring(externalStorageRoot.length() + 1);
                isRoot = false;
            } else {
                relativePath = null;
                isRoot = true;
            }
        } catch (IOException e) {
            // An IOException gives null, while any other exception falls back to returning the
            // tree root.
            return null;
        } catch (Exception e) {
            relativePath = null;
            isRoot = true;
        }
        // The Uri saved by persistStorageLocation; without it there is no tree to walk.
        String string = context.getSharedPreferences("settings", 0).getString("ext_sdcard", null);
        Uri treeUri = string != null ? Uri.parse(string) : null;
        if (treeUri == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        if (isRoot) {
            return document;
        }
        // Splits on "/". "DCIM/new/a.jpg" gives three segments that are looked up one level at a
        // time.
        String[] parts = relativePath.split("\\/");
        for (; index < parts.length; index++) {
            DocumentFile child = document.findFile(parts[index]);
            if (child == null) {
                // Only a missing last segment becomes a file, with a generic binary MIME type. For
                // "DCIM/new/a.jpg" with "new" missing, "new" is created as a directory and then
                // "a.jpg" as a file.
                if (index >= parts.length - 1 && !isDirectory) {
                    document = document.createFile("application/octet-stream", parts[index]);
                } else {
                    document = document.createDirectory(parts[index]);
                }
            } else {
                document = child;
            }
        }
        return document;
    }

    /** Keeps a granted tree Uri as the storage location that getDocumentFile walks. */
    public static void persistStorageLocation(Context context, Uri treeUri) {
        // apply writes asynchronously, but the in-memory value can be read by getDocumentFile at
        // once.
        context.getSharedPreferences("settings", 0).edit().putString("ext_sdcard", treeUri.toString()).apply();
    }

    public static Drawable getDrawableByName(String name) {
        App instance = App.getInstance();
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException.
        return instance.getResources().getDrawable(instance.getResources().getIdentifier(name, "drawable", instance.getPackageName()));
    }

    public static Drawable getDrawable(Context context, int id) {
        return getDrawableCompat(context, id);
    }

    /** The same, under the name the SFTP explorer and its dialogs use. */
    public static Drawable loadDrawable(Context context, int id) {
        return getDrawableCompat(context, id);
    }

    public static Drawable getDrawableCompat(Context context, int id) {
        // A null context falls back to the application context. The null theme means no theme
        // attributes are resolved.
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }
        return context.getResources().getDrawable(id, null);
    }

    public static String escapeSpaces(String path) {
        // For Windows servers, as flagged by connect or reconnect, the path is returned unchanged.
        if (AppState2.getInstance().isWindows) {
            return path;
        }
        // Each space is escaped with a backslash: "my dir/a b" becomes "my\ dir/a\ b".
        return path.replace(" ", "\\ ");
    }

    /**
     * Finds the root of a secondary volume that contains file. The primary app dir is skipped, and
     * each other dir is cut back before "/Android/data". When no such dir is found,
     * "/storage/sdcard1" is used as the only candidate.
     */
    public static String getExternalStorageRoot(Context context, File file) {
        ArrayList arrayList = new ArrayList<>();
        // One entry per volume; an entry can be null when a volume is not available, and the null
        // check skips it.
        File[] externalFilesDirs = context.getExternalFilesDirs("external");
        for (File dir : externalFilesDirs) {
            if (dir != null && !dir.equals(context.getExternalFilesDir("external"))) {
                // "/storage/1234-ABCD/Android/data/<pkg>/files/external" is cut to
                // "/storage/1234-ABCD".
                int lastIndexOf = dir.getAbsolutePath().lastIndexOf("/Android/data");
                if (lastIndexOf < 0) {
                    Log.w("i0", "Unexpected external file dir: " + dir.getAbsolutePath());
                } else {
                    String root = dir.getAbsolutePath().substring(0, lastIndexOf);
                    try {
                        // The canonical form is used when it can be built; otherwise the raw root
                        // is kept.
                        root = new File(root).getCanonicalPath();
                    } catch (IOException e) {
                    }
                    arrayList.add(root);
                }
            }
        }
        if (arrayList.isEmpty()) {
            arrayList.add("/storage/sdcard1");
        }
        String[] roots = (String[]) arrayList.toArray(new String[0]);
        for (int i = 0; i < roots.length; i++) {
            try {
                // The first root that is a string prefix of the file's canonical path wins.
                if (file.getCanonicalPath().startsWith(roots[i])) {
                    return roots[i];
                }
            } catch (IOException e) {
                // An IOException while resolving the file stops the search and returns null.
                return null;
            }
        }
        return null;
    }

    public static DateFormat getDateFormat(Context context) {
        Locale locale = getLocale(context);
        // Style 3 is DateFormat.SHORT for both date and time.
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(3, 3, locale);
        // The number format follows the same locale as the date and time patterns.
        dateTimeInstance.setNumberFormat(NumberFormat.getInstance(locale));
        return dateTimeInstance;
    }

    /**
     * Same as openOutputStreamAppend, but truncates the file instead of appending.
     */
    public static OutputStream openOutputStream2(File file, Context context) {
        OutputStream stream = null;
        Throwable error;
        failed:
        {
            fallback:
            {
                boolean writable;
                try {
                    writable = isWritable(file);
                } catch (Exception e) {
                    break fallback;
                }
                try {
                    if (writable) {
                        // Without the append flag, FileOutputStream truncates an existing file.
                        return new FileOutputStream(file);
                    }
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
            }
            try {
                DocumentFile documentFile = getDocumentFile(context, file, file.isDirectory());
                if (documentFile == null) {
                    // Code 3 reports a missing document, and code 4 below reports an open failure.
                    UiThread.runOnMain(new ErrorMessageRunnable(context, 3));
                    return null;
                }
                // Without a mode, openOutputStream opens for writing and does not append.
                return context.getContentResolver().openOutputStream(documentFile.getUri());
            } catch (Exception e) {
                error = e;
            }
        }
        error.printStackTrace();
        UiThread.runOnMain(new ErrorMessageRunnable(context, 4));
        return stream;
    }
}
