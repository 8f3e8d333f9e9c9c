/*
 * Runs an Apache FtpServer inside an Android foreground service. onStartCommand starts one worker
 * thread, kept in the static serverThread; its run method reads preferences, builds one user and
 * one listener, starts the server and posts an FtpServerState on EventBus. That static field is
 * also what FtpReceiver and FtpTileService check to tell whether the server is running. onDestroy
 * interrupts and joins the thread, stops the server and posts STOPPED. The static helpers find the
 * device's local address and check WiFi, tethering and network state.
 */
package de.melrario.powerftp.ftpserver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;


import org.greenrobot.eventbus.EventBus;
import app.util.StorageHelper;

import de.melrario.powerftp.R;


import app.debug.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import ka.FtpServerState;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfiguration;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;

import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import app.notification.FtpStatusUtils;

public class FtpService extends Service implements Runnable {

    /**
     * Created and started on the worker thread in run and stopped in onDestroy; it stays null if
     * run has not got that far.
     */
    public FtpServer server;
    /**
     * Resolved once at class load; it is the home directory whenever no "ftp_path" preference
     * exists.
     */
    public final static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Non-null from onStartCommand until the thread is found finished in onDestroy or the server
     * fails to start; other classes treat non-null as running.
     */
    public static Thread serverThread = null;
    /**
     * Registered in onStartCommand and unregistered in onDestroy.
     */
    public FtpReceiver receiver;
    public String username;
    public String password;
    /**
     * Becomes true in run only when a non-empty "ftp_username" preference exists; otherwise the
     * anonymous user is created.
     */
    public boolean authEnabled = false;

    /**
     * Read from the "started_by_tile" extra; it chooses the notification variant and whether
     * STARTED or STARTED_FROM_TILE is posted.
     */
    public boolean startedByTile = false;

    /** The running service, null while it is stopped; the server screen reads it. */
    public static FtpService instance;
    /** The shared folder when none is set. */
    public final static String defaultPath = externalStoragePath;

    public FtpService() {
    }

    /**
     * Get primary local IP: the WiFi address when WiFi is connected, otherwise the first
     * suitable address of the network interfaces
     *
     * @return InetAddress object containing local IP
     */
    public static InetAddress getLocalAddress(Context c) {
        // Returns null when there is neither a usable network nor active WiFi tethering.
        if ((!isNetworkAvailable(c)) && !isWifiApEnabled(c)) {
            return null;
        }

        // When WiFi is connected, use the address reported by the WiFi manager
        if (isWifiConnected(c)) {
            WifiManager wifiManager = (WifiManager) c.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();

            // No address assigned
            if (ipAddress == 0) return null;
            
            byte[] ipAddressByte = new byte[4];
            for (int k = 0; k < 4; k++) {
                ipAddressByte[k] = (byte) (ipAddress >> k * 8);
            }
            try {
                return InetAddress.getByAddress(ipAddressByte);
            } catch (UnknownHostException e) {
                return null;
            }
        }

        // Without WiFi, every address of every interface is scanned in order, and the first match
        // is returned.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Null safety
                    if (inetAddress == null) continue;
                    // While tethering is on, only an address in 192.168.43.x is accepted; if none
                    // exists the method returns null.
                    if (inetAddress.getHostAddress().startsWith("192.168.43.") && isWifiApEnabled(c)) {
                        return inetAddress;
                    }

                    // While tethering is off, the first address that is neither loopback nor
                    // link-local is returned, and it may be IPv6.
                    if (!inetAddress.isLoopbackAddress() &&
                            !inetAddress.isLinkLocalAddress() && !isWifiApEnabled(c)) {
                        return inetAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The type is masked with TYPE_WIFI | TYPE_ETHERNET (1 | 9 = 9), so mobile (0) fails while
        // WiFi (1) and Ethernet (9) pass.
        boolean isNetworkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                (activeNetworkInfo.getType() & (ConnectivityManager.TYPE_WIFI |
                        ConnectivityManager.TYPE_ETHERNET)) != 0;
        if (!isNetworkAvailable) {
            try {
                for (NetworkInterface netint : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    // If that check fails, any interface whose display name starts with "rndis"
                    // still counts as available.
                    if (netint.getDisplayName().startsWith("rndis")) isNetworkAvailable = true;
                }
            } catch (SocketException se) {
                se.printStackTrace();
            }
        }
        return isNetworkAvailable;
    }

    /**
     * @param context Android context to query for connectivity information.
     * @return true if the active network is a connected WiFi network
     */
    public static boolean isWifiConnected(Context context) {
        final NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (null != activeNetwork &&
                activeNetwork.isConnected() &&
                (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI));
    }

    /**
     * @return true if WiFi tethering is currently turned on
     */
    public static boolean isWifiApEnabled(Context ctx) {
        WifiManager manager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Boolean ret = null;
        try {
            // The method is looked up by reflection; any lookup or invocation failure is printed
            // and leaves ret null.
            Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
            ret = (Boolean) method.invoke(manager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // A null result counts as false, so unboxing never throws.
        return null != ret && ret;
    }

    @Override public final IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override public final void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override public final void onDestroy() {
        // Cleared first, so readers see the service as gone even if the steps below take time.
        instance = null;
        if (receiver != null) unregisterReceiver(receiver);
        // When no worker thread exists, onDestroy stops here and does not touch server.
        if (FtpService.serverThread == null) return;

        FtpService.serverThread.interrupt();
        try {
            // Waits up to 10 seconds; an interrupt during the wait is ignored.
            FtpService.serverThread.join(10000); // wait 10 sec for server thread to finish
        } catch (InterruptedException ignore) {
        }
        // The field is cleared only if the thread really ended, so a thread still alive keeps
        // serverThread set and later starts are refused.
        if (!FtpService.serverThread.isAlive()) {
            FtpService.serverThread = null;
        }

        if (server != null) {
            server.stop();
            // Send FTP server stopped action
            EventBus.getDefault().post(FtpServerState.STOPPED);
        }
    }

    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this sticky service.
        if (intent != null) {
            try {
                startedByTile = intent.getBooleanExtra("started_by_tile", false);
            } catch (Exception ignore){}
        }
        // A second start while the thread exists returns at once and creates no new thread,
        // notification or receiver.
        if (FtpService.serverThread != null) return START_STICKY;
        FtpService.serverThread = new Thread(this);
        FtpService.serverThread.start();

        final Context context = getApplicationContext();

        String title = context.getString(R.string.ftp_notif_starting);

        Notification notification = FtpStatusUtils.createNotification(R.string.ftp_notif_starting_title, context, title, startedByTile).build();

        // From API 30 the dataSync foreground type is passed; in both branches a failure is logged
        // and the service keeps running.
        if (Build.VERSION.SDK_INT >= 30) {
            DebugLog.a();
            try  {
                startForeground(5, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } catch (Exception e) {
                StorageHelper.logException(e);
            }
        } else {
            DebugLog.a();
            try {
                startForeground(5, notification);
            } catch (Exception e) {
                StorageHelper.logException(e);
            }
        }

        receiver = new FtpReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_START_FTPSERVER");
        intentFilter.addAction("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_STOP_FTPSERVER");
        try {
            // Not exported, so only broadcasts from this app reach it.
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e){
            StorageHelper.logException(e);
        }

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        PendingIntent restartServicePendingIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            // Android 12 (API 31) and later require a mutability flag on PendingIntents, so
            // FLAG_IMMUTABLE is added there.
            restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        }
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // Schedules a one-shot restart of this service 2 seconds after the task is removed;
        // ELAPSED_REALTIME does not wake a sleeping device.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000, restartServicePendingIntent);
    }

    @Override public final void run() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final FtpServerFactory serverFactory = new FtpServerFactory();

        // Server configuration
        ConnectionConfigFactory connectionConfigFactory = new ConnectionConfigFactory();
        // Anonymous login is enabled in the connection config whether or not credentials are set.
        connectionConfigFactory.setAnonymousLoginEnabled(true);
        serverFactory.setConnectionConfig(connectionConfigFactory.createConnectionConfig());

        String username = prefs.getString("ftp_username", "");

        // An empty username leaves authEnabled false, so the anonymous user is created below.
        if (!username.equals("")) {
            this.username = username;
            try {
                password = prefs.getString("ftp_password", "");
                authEnabled = true;
            } catch (Exception ignore) {
                ignore.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_occured), Toast.LENGTH_SHORT).show();
                prefs.edit().putString("ftp_password","").apply();
                authEnabled = false;
            }
        }
        
        // Add the user's credentials (anonymous without authentication) and permissions
        BaseUser user = new BaseUser();
        if (!authEnabled) {
            user.setName("anonymous");
        } else {
            user.setName(this.username);
            user.setPassword(password);
        }
        // The home directory comes from "ftp_path", defaulting to the external storage root.
        user.setHomeDirectory(prefs.getString("ftp_path", externalStoragePath));

        ArrayList authorities = new ArrayList<>();
        // WritePermission is the only authority granted, giving the single user write access.
        authorities.add(new WritePermission());
        user.setAuthorities(Collections.unmodifiableList(authorities));

        try {
            // If saving the user fails, the error is only printed and the server still starts.
            serverFactory.getUserManager().save(user);
        } catch (FtpException e) {
            e.printStackTrace();
        }

        String listenerName = "default";

        DataConnectionConfigurationFactory dataConnectionConfigurationFactory = new DataConnectionConfigurationFactory();
        DataConnectionConfiguration dataConnectionConfiguration = dataConnectionConfigurationFactory.createDataConnectionConfiguration();

        // Defaults are port 2121 and an idle timeout of 600 seconds.
        int port = prefs.getInt("ftpPort", 2121);

        int idleTime = prefs.getInt("ftp_timeout", 600);

        try {
            // getByName(null) resolves the loopback address; if it fails, the worker thread ends
            // with FtpServerConfigurationException before any listener exists.
            InetAddress.getByName(null);
        } catch (UnknownHostException e) {
            throw new FtpServerConfigurationException("Unknown host", e);
        }
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(port);
        listenerFactory.setDataConnectionConfiguration(dataConnectionConfiguration);
        listenerFactory.setIdleTimeout(idleTime);
        // Exactly one listener, named "default", is registered.
        serverFactory.addListener(listenerName, listenerFactory.createListener());
        try {
            server = serverFactory.createServer();
            server.start();

            // Send FTP server started action
            EventBus.getDefault().post(startedByTile ? FtpServerState.STARTED_FROM_TILE : FtpServerState.STARTED);
        } catch (Exception e) {
            // Clearing the field lets a later start try again; the service then stops itself and
            // reports FAILED_TO_START.
            FtpService.serverThread = null;
            stopSelf();
            // Send FTP server failed to start action
            EventBus.getDefault().post(FtpServerState.FAILED_TO_START);
        }
    }
}
