/*
 * Opens an SSH session with JSch for the host held in the shared ConnectionManager or, when kind
 * is 0, only reports the last logged connection error. run() resets the manager's session, loads
 * known_hosts from the app data directory, and builds a session from ConnectionInfo with strict
 * host-key checking and password-only authentication before connecting. A failure becomes an
 * ErrorEvent on the EventBus and sets the manager's failed flag. A rejected host key instead sends
 * a "hostkeycheck" broadcast and hands the pending session to a TaskRunnable on the main thread.
 * On success it broadcasts "connected" with the AppState2 details and runs SshCommandRunnable to
 * completion before returning.
 */
package app.ssh.connect;

import android.content.Intent;
import android.text.TextUtils;

import app.explorer.SshCommandRunnable;
import app.storage.UiThread;
import app.util.AppState2;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.IdentityRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import de.melrario.powerftp.App;

import events.ConnectionEvent;

import events.ErrorEvent;

import app.debug.DebugLog;

import java.io.Serializable;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

import tasks.TaskRunnable;

import app.ssh.model.ConnectionInfo;

public final class ConnectTask implements Runnable {
    // 0 posts the last logged error, any other value opens the connection
    public int kind;
    /**
     * Shared with other code: run() reads info, timeout, logger and context from it and writes
     * session, context and failed back.
     */
    public final ConnectionManager property;


    public ConnectTask(ConnectionManager property, int kind) {
        this.kind = kind;
        this.property = property;
    }

    /**
     * Defaults kind to 1, so the task connects.
     */
    public ConnectTask(ConnectionManager property) {
        this(property, 1);
    }


    @Override
    public final void run() {

        if (kind == 0) {
            final ErrorEvent errorEvent = new ErrorEvent();
            // lastError is filled by JSchLogger with the first message it logs, so this reports
            // that message, or a generic one when nothing was logged.
            if (!TextUtils.isEmpty(ConnectionManager.lastError)) {
                errorEvent.message = ConnectionManager.lastError;
            } else {
                errorEvent.message = "An error occurred!";
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new ConnectionEvent(false, errorEvent));
            return;
        }

        // setLogger is static in JSch, so this logger applies to every JSch instance in the
        // process, not only this one.
        JSch.setLogger(property.logger);
        JSch ssh = new JSch();
        // Cleared first so that a session from an earlier run is never the one checked after the
        // try block.
        property.session = null;

        try {
            // Falls back to the application context when the manager has none, because the
            // known_hosts path and both broadcasts below need a context.
            if(property.context == null){
                App.getInstance().getClass();
                property.context =  App.createdInstance.getApplicationContext();
            }

            ssh.setKnownHosts(property.context.getApplicationInfo().dataDir+"/known_hosts");
            DebugLog.trace();
            Vector out = ssh.getIdentityNames();
            for(int i=0; i<out.size(); i++){
                Objects.toString(out.get(i));
                DebugLog.trace();
            }
            HostKey[] list = ssh.getHostKeyRepository().getHostKey(null, null);

            for (int i = 0; i < list.length; i++) {
                String k = list[i].getHost();
                DebugLog.trace();
                String t = list[i].getKey();
                DebugLog.trace();
                String d = list[i].getHost();
                DebugLog.trace();
                String f = list[i].getComment();
                DebugLog.trace();

                String h = list[i].getMarker();
                DebugLog.trace();
                String g  = list[i].getFingerPrint(ssh);
                DebugLog.trace();

            }

            IdentityRepository repository;
            synchronized (ssh) {
                repository = ssh.getIdentityRepository();
            }
            Vector vector = repository.getIdentities();

            for(int i=0; i<vector.size(); i++){
                vector.get(i).toString();
                DebugLog.trace();
            }
            HostKey[] list2 = ssh.getHostKeyRepository().getHostKey(null, null);
            DebugLog.trace();
            for (int i = 0; i < list2.length; i++) {
                HostKey key = list2[i];
                String k = key.getHost();
                key.getComment();
                key.getHost();
                DebugLog.trace();
            }

            ConnectionInfo info = property.info;
            // getSession only builds the session object; nothing touches the network until
            // connect().
            property.session = ssh.getSession((String) info.user, (String) info.host, info.port);
            DebugLog.trace();
            // ConnectionInfo supplies the password that JSch asks for during authentication.
            property.session.setUserInfo(property.info);

            Properties config = new Properties();
            // With "yes", a host missing from known_hosts or one whose key has changed makes
            // connect() fail with a "reject HostKey" message instead of prompting.
            config.setProperty("StrictHostKeyChecking", "yes");

            config.setProperty("PreferredAuthentications", "password");
            property.session.setConfig(config);

            // JSch takes this timeout in milliseconds.
            property.session.setTimeout(property.timeout);


            try {
                // Stored in AppState2 before connect(), so it is also visible there while the
                // attempt is running.
                AppState2.getInstance().session  = property.session;
                property.session.connect();
            }
            catch (JSchException e)
            {
                e.getMessage();
                DebugLog.trace();
                try {
                    // Only the rejected-host-key case goes to the main thread; if the exception
                    // has no message, startsWith throws and the empty catch below drops it, so
                    // nothing is reported.
                    if(e.getMessage().startsWith("reject HostKey")){
                        DebugLog.trace();
                        Intent intent =
                                new Intent("hostkeycheck");
                        if(property.context == null){
                            App.getInstance().getClass();
                            property.context =  App.createdInstance.getApplicationContext();
                        }
                        property.context.sendBroadcast(intent);

                        Session finalSession = property.session;
                        JSch finalSsh = ssh;
                        // The pending session, the JSch instance and the exception are passed
                        // along so the main-thread task can act on the rejected key.
                        UiThread.runOnMainThread(new TaskRunnable(this, finalSession, finalSsh, e, 18));
                    } else if (!AppState2.getInstance().busy) {
                        final ErrorEvent errorEvent = new ErrorEvent();
                        try {
                            Serializable str = property.info.user;
                            DebugLog.trace();
                            Serializable str2 = property.info.host;
                            DebugLog.trace();
                            // The cause's text, minus the UnknownHostException prefix, heads the
                            // message: a cause "java.net.UnknownHostException: myhost" with user
                            // "bob" gives "myhost\nFailed to create connection:\nbob@myhost". A
                            // null cause throws here, and the plain exception message is used
                            // instead.
                            errorEvent.message = e.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + (String) property.info.user + "@" + (String) property.info.host;
                        } catch (Exception ex){
                            errorEvent.message = e.getMessage();
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(errorEvent);
                        property.failed = Boolean.TRUE;
                    } else{
                        boolean bb = AppState2.getInstance().busy;
                        DebugLog.trace();
                    }
                }
                catch (Exception ex){

                }

            }


        } catch (Exception e) {
            // Reached for failures before connect(), such as reading known_hosts or building the
            // session, and for any non-JSchException thrown by connect(). It builds the same
            // message as the branch above.
            final ErrorEvent errorEvent = new ErrorEvent();
            try {
                Serializable str = property.info.user;
                DebugLog.trace();
                Serializable str2 = property.info.host;
                DebugLog.trace();
                errorEvent.message = e.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + (String) property.info.user + "@" + (String) property.info.host;
            } catch (Exception ex){
                ex.printStackTrace();
                errorEvent.message = e.getMessage();
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(errorEvent);
            property.failed = Boolean.TRUE;
        }

        // Published again whatever happened. The session may be connected or unconnected, or null
        // if getSession never ran, in which case isConnected() throws and the empty catch ends the
        // run quietly.
        Session session = property.session;
        AppState2.getInstance().session = session;
        try {
            if (session.isConnected()) {
                DebugLog.trace();
                Intent intent =
                        new Intent("connected");
                // setPackage delivers this broadcast only to receivers in the app's own package.
                intent.setPackage(property.context.getPackageName());
                intent.putExtra("host", AppState2.getInstance().host);
                intent.putExtra("username", AppState2.getInstance().username);
                intent.putExtra("password", AppState2.getInstance().password);
                intent.putExtra("port", AppState2.getInstance().port);
                intent.putExtra("encoding", AppState2.getInstance().encoding);
                property.context.sendBroadcast(intent);

                try {
                    DebugLog.trace();

                    // join() makes this thread wait until SshCommandRunnable finishes, so run()
                    // returns only after that work is done.
                    Thread th = new Thread(new SshCommandRunnable(property));
                    th.start();
                    th.join();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // failed is set by the error paths above; both branches only trace.
                if(property.failed){
                    DebugLog.trace();

                }else {
                    DebugLog.trace();
                }
            }
        }catch (Exception e){

        }

    }
}
