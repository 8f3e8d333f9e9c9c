package app.ssh.connect;

import android.content.Intent;
import android.text.TextUtils;

import app.explorer.SshCommandRunnable;
import app.storage.UiThread;
import app.util.AppState;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.IdentityRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KnownHosts;
import com.jcraft.jsch.Session;

import de.melrario.powerftp.App;

import connection.ConnectionEvent;

import events.ErrorEvent;

import log.DebugLog;

import java.io.Serializable;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

import tasks.TaskRunnable;

import login.LoginInfo;

public final class ConnectTask implements Runnable {
    // 0 posts the last logged error, any other value opens the connection
    public int kind;
    public final Property property;


    public ConnectTask(Property property, int kind) {
        this.kind = kind;
        this.property = property;
    }

    public ConnectTask(Property property) {
        this(property, 1);
    }


    @Override
    public final void run() {

        if (kind == 0) {
            final ErrorEvent errorEvent = new ErrorEvent();
            if (!TextUtils.isEmpty(Property.lastError)) {
                errorEvent.message = Property.lastError;
            } else {
                errorEvent.message = "An error occurred!";
            }
            ke.c_2.b().e(new ConnectionEvent(false, errorEvent));
            return;
        }

        JSch.j(property.logger);
        JSch ssh = new JSch();
        property.session = null;

        try {
            if(property.context == null){
                App.getInstance().getClass();
                property.context =  App.createdInstance.getApplicationContext();
            }

            ssh.i(property.context.getApplicationInfo().dataDir+"/known_hosts");
            DebugLog.trace();
            Vector out = ssh.e();
            for(int i=0; i<out.size(); i++){
                Objects.toString(out.get(i));
                DebugLog.trace();
            }
            HostKey[] list = ((KnownHosts) ssh.d()).a(null, null);

            for (int i = 0; i < list.length; i++) {
                String k = list[i].b;
                DebugLog.trace();
                String t = list[i].b();
                DebugLog.trace();
                String d = list[i].a();
                DebugLog.trace();
                String f = list[i].c();
                DebugLog.trace();

                String h = list[i].e;
                DebugLog.trace();
                String g  = list[i].a;
                DebugLog.trace();

            }

            IdentityRepository repository;
            synchronized (ssh) {
                repository = ssh.c;
            }
            Vector vector = repository.a();

            for(int i=0; i<vector.size(); i++){
                vector.get(i).toString();
                DebugLog.trace();
            }
            HostKey[] list2 = ((KnownHosts) ssh.d()).a(null, null);
            DebugLog.trace();
            for (int i = 0; i < list2.length; i++) {
                HostKey key = list2[i];
                String k = key.b;
                key.c();
                key.a();
                DebugLog.trace();
            }

            LoginInfo info = property.info;
            property.session = ssh.g((String) info.user, info.port, (String) info.host);
            DebugLog.trace();
            property.session.h0 = property.info;

            Properties config = new Properties();
            config.setProperty("StrictHostKeyChecking", "yes");

            config.setProperty("PreferredAuthentications", "password");
            property.session.v(config);

            property.session.x(property.timeout);


            try {
                AppState.getInstance().session  = property.session;
                property.session.d();
            }
            catch (JSchException e)
            {
                e.getMessage();
                DebugLog.trace();
                try {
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
                        UiThread.runOnMainThread(new TaskRunnable(this, finalSession, finalSsh, e, 18));
                    } else if (!AppState.getInstance().busy) {
                        final ErrorEvent errorEvent = new ErrorEvent();
                        try {
                            Serializable str = property.info.user;
                            DebugLog.trace();
                            Serializable str2 = property.info.host;
                            DebugLog.trace();
                            errorEvent.message = e.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + (String) property.info.user + "@" + (String) property.info.host;
                        } catch (Exception ex){
                            errorEvent.message = e.getMessage();
                        }
                        ke.c_2.b().e(errorEvent);
                        property.failed = Boolean.TRUE;
                    } else{
                        boolean bb = AppState.getInstance().busy;
                        DebugLog.trace();
                    }
                }
                catch (Exception ex){

                }

            }


        } catch (Exception e) {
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
            ke.c_2.b().e(errorEvent);
            property.failed = Boolean.TRUE;
        }

        Session session = property.session;
        AppState.getInstance().session = session;
        try {
            if (session.X) {
                DebugLog.trace();
                Intent intent =
                        new Intent("connected");
                intent.putExtra("host", AppState.getInstance().host);
                intent.putExtra("username", AppState.getInstance().username);
                intent.putExtra("password", AppState.getInstance().password);
                intent.putExtra("port", AppState.getInstance().port);
                intent.putExtra("encoding", AppState.getInstance().encoding);
                property.context.sendBroadcast(intent);

                try {
                    DebugLog.trace();

                    Thread th = new Thread(new SshCommandRunnable(property));
                    th.start();
                    th.join();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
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
