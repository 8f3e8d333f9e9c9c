package android.support.v4.media;

import consent.ActionDispatcher;
import consent.ConsentActionHandler;
import consent.ConsentFormHost;
import consent.ConsentTaskRunnable;
import consent.ConsentWebForm;
import consent.FormLoadListener;
import consent.HandlerBackedExecutor;
import consent.InternalFormError;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.util.AppState2;

import app.explorer.ConnectionStateChecker;
import app.explorer.RemoteExplorerClickListener;
import app.explorer.TransferFinishedRunnable;
import app.explorer.ProgressUpdateRunnable;

import com.google.android.gms.internal.ads.c8_2;
import com.google.android.gms.internal.ads.cv0;
import com.google.android.gms.internal.ads.dk0;
import com.google.android.gms.internal.ads.dv0;
import com.google.android.gms.internal.ads.ev0;
import com.google.android.gms.internal.ads.fv0;
import com.google.android.gms.internal.ads.h9_2;
import com.google.android.gms.internal.ads.ho0;
import com.google.android.gms.internal.ads.kr0;
import com.google.android.gms.internal.ads.n9_2;
import com.google.android.gms.internal.ads.qs;
import com.google.android.gms.internal.ads.w9_2;
import com.google.android.gms.internal.ads.x61;
import com.google.android.gms.internal.ads.xu0;
import com.google.android.gms.internal.ads.yu0;
import com.google.android.material.datepicker.k_2;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import async.ScheduledOperation;
import async.AsyncOperation;

import transfer.TransferConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import events.EventHub;

import org.json.JSONObject;

import common.DayItemStyle;

import adsclient.AdsServices;

import org.apache.commons.net.ftp.FTPFile;

import app.storage.UiThread;

import app.tasks4.FileTask;

import app.debug.DebugLog;

import files.PathHelper;

import styleable.CalendarAttrs;

import handlers.FormEventHandler;

/**
 * Each Object field means something different depending on which constructor or factory filled it.
 * Every method casts the fields to the types its own constructor stored, so calling a method on an
 * instance built another way throws ClassCastException.
 */
public final class b_2 implements ConsentActionHandler {
    /**
     * This is a static running sum. buildFileMap adds to it and nothing here resets it, so it
     * keeps growing across instances and repeated calls.
     */
    public static long totalFileBytes = 0;
    public Object context;
    public Object executor;
    public Object handlerRef;
    public Object rootDir;
    public Object resultMapA;
    public Object resultMapB;
    public Object sessionHolder;
    public Object fileListOrView;

    public b_2(Object context, Object executor, Object handlerRef, Object rootDir, Object resultMapA, Object resultMapB, Object sessionHolder, Object fileListOrView) {
        this.context = context;
        this.executor = executor;
        this.handlerRef = handlerRef;
        this.rootDir = rootDir;
        this.resultMapA = resultMapA;
        this.resultMapB = resultMapB;
        this.sessionHolder = sessionHolder;
        this.fileListOrView = fileListOrView;
    }

    public b_2() {
    }

    /**
     * This builds the directory-walk form. varRootDir is the directory that gets walked,
     * prefixPath is the prefix of the target paths, and initialValues is the base path cut out of
     * absolute paths. The TreeMaps keep results ordered by File.
     */
    public b_2(File varRootDir, String prefixPath, String initialValues) {
        this.context = "";
        this.resultMapA = new TreeMap();
        this.resultMapB = new TreeMap();
        this.sessionHolder = new HashMap();
        this.fileListOrView = new ArrayList();
        ((Map) this.resultMapA).clear();
        this.rootDir = varRootDir;
        this.executor = prefixPath;
        this.handlerRef = initialValues;
    }

    public b_2(Context materialCalendarGridView) {
        Context context = materialCalendarGridView;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(x61.u(context, R.attr.materialCalendarStyle,
                k_2.class.getCanonicalName()).data, CalendarAttrs.materialCalendar);
        this.context = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(4, 0));
        this.sessionHolder = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(2, 0));
        this.executor = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(3, 0));
        this.handlerRef = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(5, 0));
        // Index 7 is read as a ColorStateList only to take its default color for the Paint below.
        ColorStateList fillColors = kr0.e(context, obtainStyledAttributes, 7);
        this.rootDir = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(9, 0));
        this.resultMapA = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(8, 0));
        this.resultMapB = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(10, 0));
        Paint paint = new Paint();
        this.fileListOrView = paint;
        paint.setColor(fillColors.getDefaultColor());
        // Recycle must stay after the last read, because the TypedArray cannot be read once it is
        // recycled.
        obtainStyledAttributes.recycle();
    }

    /**
     * sessionHolder is an async task on the executor only when ctx.b is set. Otherwise it is an
     * already-completed value built from the default details. fileListOrView is always async. Both
     * continuations run on the same executor.
     */
    public static b_2 create(Context consentContext, ExecutorService executor, xu0 configRequest, yu0 ctx) {
        fv0 configurationDetails = new dv0();
        ev0 consentSignalDetails = new ev0();
        b_2 instance = new b_2();
        instance.context = consentContext;
        instance.executor = executor;
        instance.handlerRef = configRequest;
        instance.rootDir = ctx;
        instance.resultMapA = configurationDetails;
        instance.resultMapB = consentSignalDetails;
        if (ctx.b) {
            ScheduledOperation task = x61.d(new cv0(instance, 0), (Executor) executor);
            ho0 continuation = new ho0(25, instance);
            task.addCallback((Executor) instance.executor, continuation);
            instance.sessionHolder = task;
        } else {
            instance.sessionHolder = x61.k(configurationDetails.a());
        }
        ScheduledOperation task = x61.d(new cv0(instance, 1), (Executor) instance.executor);
        ho0 continuation = new ho0(25, instance);
        task.addCallback((Executor) instance.executor, continuation);
        instance.fileListOrView = task;
        return instance;
    }

    public static void logNoAdsFallback(Context context, String string) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "no_ads_fallback");
        bundle.putString("flow", string);
        AdsServices services = AdsServices.INSTANCE;
        qs client = services.client;
        String consentPackageName = services.appInfo.packageName;
        client.getClass();
        qs.m(context, consentPackageName, bundle, new dk0(5, client));
    }

    @Override
    public final Executor getExecutor() {
        // This fails fast if no Handler was stored, not later when a task is posted.
        Handler handler = (Handler) this.handlerRef;
        Objects.requireNonNull(handler);
        return new HandlerBackedExecutor(handler);
    }

    /**
     * Returns true for the four known actions, even when their work fails or no listener is
     * waiting. Returns false only for an unknown action.
     */
    @Override
    public final boolean handleAction(JSONObject options, String action) {
        int val;
        switch (action) {
            case "load_complete":
                val = 0;
                break;
            case "configure_app_assets":
                val = 3;
                break;
            case "browser":
                val = 2;
                break;
            case "dismiss":
                val = 1;
                break;
            default:
                val = -1;
                break;
        }
        if (val != 0) {
            if (val != 1) {
                if (val != 2) {
                    if (val != 3) {
                        return false;
                    }
                    ConsentTaskRunnable preloadAssets = new ConsentTaskRunnable(this, 1);
                    ((Executor) this.rootDir).execute(preloadAssets);
                    return true;
                }
                // An empty url or a missing scheme is only logged and the open is still tried. If
                // no activity can handle it, the error is logged and the action still counts as
                // handled.
                String urlString = options.optString("url");
                if (TextUtils.isEmpty(urlString))
                    Log.d("UserMessagingPlatform", "Action[browser]: empty url.");
                Uri parsedUrl = Uri.parse(urlString);
                if (parsedUrl.getScheme() == null)
                    Log.d("UserMessagingPlatform", "Action[browser]: empty scheme: ".concat(String.valueOf(urlString)));
                try {
                    Intent openUrlIntent = new Intent("android.intent.action.VIEW", parsedUrl);
                    ((ConsentFormHost) this.executor).startActivity(openUrlIntent);
                } catch (ActivityNotFoundException e) {
                    Log.d("UserMessagingPlatform", "Action[browser]: can not open url: ".concat(String.valueOf(urlString)), e);
                }
                return true;
            }
            // optString gives "" for a missing status, never null, so a missing status takes the
            // default branch.
            String str = options.optString("status");
            str.getClass();
            switch (str) {
                case "CONSENT_SIGNAL_NON_PERSONALIZED_ADS":
                case "personalized":
                case "CONSENT_SIGNAL_SUFFICIENT":
                case "CONSENT_SIGNAL_PERSONALIZED_ADS":
                case "non_personalized": {
                    ConsentWebForm consentWebView = (ConsentWebForm) this.sessionHolder;
                    consentWebView.detach();
                    // getAndSet(null) makes the dismiss callback run at most once, even if dismiss
                    // arrives twice.
                    ConnectionStateChecker callback = consentWebView.dismissCallbackRef.getAndSet(null);
                    if (callback == null) {
                        return true;
                    } else {
                        // The status is written before the callback runs, so the callback can
                        // already read it.
                        consentWebView.store.preferences.edit().putInt("consent_status", 3).apply();
                        callback.checkState();
                        return true;
                    }
                }
                default:
                    ConsentWebForm formWebView = (ConsentWebForm) this.sessionHolder;
                    InternalFormError formError = new InternalFormError(1, "We are getting something wrong with the webview.");
                    formWebView.detach();
                    ConnectionStateChecker dismissCallback = formWebView.dismissCallbackRef.getAndSet(null);
                    if (dismissCallback == null) {
                        return true;
                    } else {
                        formError.toFormError();
                        dismissCallback.checkState();
                        return true;
                    }
            }
        }
        ConsentWebForm errorWebView = (ConsentWebForm) this.sessionHolder;
        // The load listener is taken and cleared in one step, so a repeated load_complete does not
        // notify twice.
        FormLoadListener reportHandler = (FormLoadListener) errorWebView.loadListenerRef.getAndSet(null);
        if (reportHandler == null) return true;
        reportHandler.onFormLoaded(errorWebView);
        return true;
    }

    public final void showErrorAt(int progressVal) {
        UiThread.runOnMainThread(new ProgressUpdateRunnable(this, progressVal, 1));
    }

    public final void showProgressAt(int progressVal) {
        UiThread.runOnMainThread(new ProgressUpdateRunnable(this, progressVal, 0));
    }

    public final void moveFiles() {
        try {
            ((LinearLayout) this.executor).setVisibility(0);
            ((ImageButton) this.handlerRef).setEnabled(true);
            DebugLog.trace();

            this.resultMapA = new ArrayList();
            // selectedPositions are indexes into the adapter's current items. A stale index
            // throws, and the catch below restores the menu item and shows the error toast.
            for (int i = 0; i < RemoteExplorerActivityFTP.selectedPositions.size(); i++) {
                ((ArrayList) this.resultMapA).add((FTPFile) ((RemoteExplorerActivityFTP) this.fileListOrView).fileAdapter.getItems().get(((Integer) RemoteExplorerActivityFTP.selectedPositions.get(i)).intValue()));
            }

            // The selection is cleared only after the selected items are copied. Clearing it first
            // would leave the move list empty.
            RemoteExplorerActivityFTP.selectedPositions = new ArrayList<>();
            ((RemoteExplorerActivityFTP) this.fileListOrView).getClass();

            ((ImageButton) this.handlerRef).setEnabled(true);
            // This remembers the directory that was current when the files were picked, as the
            // move source.
            this.resultMapB = ((RemoteExplorerActivityFTP) this.fileListOrView).currentPath;
            ((ImageButton) this.handlerRef).setEnabled(true);
            ((ImageButton) this.handlerRef) .setOnClickListener(new RemoteExplorerClickListener(this, 0));
            ((ImageButton) this.rootDir)  .setOnClickListener(new RemoteExplorerClickListener(this, 1));
        } catch (Exception e) {
            ((RemoteExplorerActivityFTP) this.fileListOrView).mainMenu.getItem(1).setVisible(true);
            ((RemoteExplorerActivityFTP) this.fileListOrView).showToast((RemoteExplorerActivityFTP) this.fileListOrView, "Error, could not move file(s)!");
        }
    }

    /**
     * The transfer config is unregistered from the EventHub before the cancel broadcast goes out.
     * The finish work then runs on the main thread.
     */
    public final void cancelTransfer(boolean notify, int numberFile, int failed, int sizeVal, long speedVal) {
        DebugLog.trace();
        Intent cancelIntent = new Intent("cancel_transfer");
        EventHub eventHub = EventHub.getDefault();
        TransferConfig transferConfig = (TransferConfig) this.executor;
        eventHub.unregister(transferConfig);

        // sendBroadcast needs a context. This falls back first to the application context, then to
        // the current activity's base context.
        if (((RemoteExplorerActivityFTP) this.fileListOrView).appContext == null) {
            AppState2 appState = AppState2.getInstance();
            App app = appState.getApp();
            app.getClass();
            ((RemoteExplorerActivityFTP) this.fileListOrView).appContext = App.createdInstance.getApplicationContext();
        }
        if (((RemoteExplorerActivityFTP) this.fileListOrView).appContext == null) {
            RemoteExplorerActivityFTP explorer = (RemoteExplorerActivityFTP) this.fileListOrView;
            App instance = App.getInstance();
            explorer.appContext = instance.currentActivity.getBaseContext();
        }
        ((RemoteExplorerActivityFTP) this.fileListOrView).appContext.sendBroadcast(cancelIntent);

        UiThread.runOnMainThread(new TransferFinishedRunnable(this, notify, failed, sizeVal, speedVal, numberFile));
    }

    /**
     * startDir must be a readable directory. listFiles returns null otherwise, and the loop then
     * throws NullPointerException. A directory already in the list is neither added nor walked
     * again.
     */
    public final Map collectFiles(File startDir) {
        File[] entries = startDir.listFiles();
        int i;
        for (i = 0; i < entries.length; i++) {
            if (entries[i].isDirectory()) {
                if (!((ArrayList) this.fileListOrView).contains(entries[i])) {
                    ((ArrayList) this.fileListOrView).add(i, entries[i]);
                    collectFiles(entries[i]);
                }
            } else if (entries[i].isFile()) {
                if (!((ArrayList) this.fileListOrView).contains(entries[i])) {
                    ((ArrayList) this.fileListOrView).add(i, entries[i]);
                }
            }
        }
        // Every entry collected so far is recorded with its isDirectory flag. This loop runs again
        // at each recursion level and rewrites the same keys with the same values.
        i = 0;
        while (i < ((ArrayList) this.fileListOrView).size()) {
            ((Map) this.sessionHolder).put(((ArrayList) this.fileListOrView).get(i), Boolean.valueOf(((File) ((ArrayList) this.fileListOrView).get(i)).isDirectory()));
            i++;
        }
        return (Map) this.sessionHolder;
    }

    /**
     * This maps each local directory to a target directory path. For example, with base
     * "/sdcard/base", entry "/sdcard/base/a/b" and prefix "/remote", the key is "/remote/a/b/".
     */
    public final Map buildDirectoryMap() {
        String rootPath = (String) this.executor;
        // A missing trailing separator is added so the prefix and relative path do not run
        // together.
        if (!rootPath.endsWith("/"))
            rootPath = rootPath.concat(File.separator);
        Map fileMap = collectFiles((File) this.rootDir);
        ArrayList pathsList = new ArrayList();
        pathsList.addAll(fileMap.keySet());
        ArrayList<File> pathItems = new ArrayList<File>();

        for (int idx = 0; idx < pathsList.size(); idx++)
            pathItems.add(idx, (File) pathsList.get(idx));

        for (int idx = 0; idx < pathItems.size(); idx++) {
            File entry = pathItems.get(idx);
            if (pathItems.get(idx).isDirectory()) {
                try {
                    // the base path is split on literally, not as a pattern
                    String relative = entry.getAbsolutePath().split(Pattern.quote((String) this.handlerRef))[1];
                    // An entry outside the base path has no split part [1], and an empty remainder
                    // has no char 0. Both throw, are caught below, and the entry is skipped.
                    if (relative.charAt(0) == '/')
                        relative = relative.substring(1, relative.length());
                    String fullPath = String.valueOf(rootPath.concat(relative).concat(File.separator));
                    ((Map) this.resultMapA).put(new File(fullPath), "e1cf0317-4504-486d-be3a-8a07063c2c72-546z6gh9f");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (Map) this.resultMapA;
    }

    /**
     * This maps each local file to the prefix plus its normalized absolute path, with every
     * literal occurrence of the base path removed. Each file's length is added to totalFileBytes.
     */
    public final Map buildFileMap() {
        String rootPath = (String) this.executor;
        if (!rootPath.endsWith("/"))
            rootPath = rootPath.concat(File.separator);
        Map fileMap = collectFiles((File) this.rootDir);
        ArrayList pathsList = new ArrayList();
        pathsList.addAll(fileMap.keySet());
        ArrayList<File> pathItems = new ArrayList<File>();

        for (int idx = 0; idx < pathsList.size(); idx++)
            pathItems.add(idx, (File) pathsList.get(idx));

        for (int idx = 0; idx < pathItems.size(); idx++) {
            File entry = pathItems.get(idx);
            if (!pathItems.get(idx).isDirectory()) {
                String relative = entry.getAbsolutePath();
                String adjusted = PathHelper.normalizePath(relative);
                String fullPath = rootPath.concat(adjusted);
                ((Map) this.resultMapB).put(pathItems.get(idx), fullPath.replace((String) this.handlerRef, ""));
                long totalSize = totalFileBytes;
                long entrySize = pathItems.get(idx).length();
                totalFileBytes = totalSize + entrySize;
            }
        }
        return (Map) this.resultMapB;
    }

    /**
     * This starts from buildBaseParams. The default details are used unless the task has already
     * succeeded, so a pending task never blocks this call.
     */
    public final Map buildSignalParams() {
        Map signalParams = buildBaseParams();
        b_2 adConfig = (b_2) this.executor;
        fv0 configURL = (fv0) adConfig.resultMapA;
        AsyncOperation feedbackTask = (AsyncOperation) adConfig.sessionHolder;
        c8_2 feedbackOpt = configURL.a();
        if (feedbackTask.succeeded())
            feedbackOpt = (c8_2) feedbackTask.result();
        Boolean gaToggle = ((yu0) this.context).b;
        HashMap signalMap = (HashMap) signalParams;
        signalMap.put("gai", gaToggle);
        signalMap.put("did", feedbackOpt.s0());
        signalMap.put("dst", feedbackOpt.h0() - 1);
        signalMap.put("doo", feedbackOpt.e0());
        h9_2 network = (h9_2) this.resultMapA;
        if (network != null) {
            long type = -1L;
            // Transport is checked in order VPN (4) gives 2, Wi-Fi (1) gives 1, cellular (0) gives
            // 0, and anything else gives -1. It is also -1 when no capabilities are stored.
            synchronized (h9_2.class) {
                NetworkCapabilities cap = (NetworkCapabilities) network.z;
                if (cap != null) {
                    boolean hasTransport = cap.hasTransport(4);
                    if (hasTransport) {
                        type = 2L;
                    } else {
                        hasTransport = ((NetworkCapabilities) network.z).hasTransport(1);
                        if (hasTransport) {
                            type = 1L;
                        } else {
                            hasTransport = ((NetworkCapabilities) network.z).hasTransport(0);
                            type = hasTransport ? 0L : -1L;
                        }
                    }
                }
            }
            signalMap.put("nt", type);
        }
        w9_2 player = (w9_2) this.resultMapB;
        if (player != null) {
            // vs is b minus a only when d is set, otherwise -1.
            signalMap.put("vs", player.d ? player.b - player.a : -1L);
            w9_2 videoPlayer = (w9_2) this.resultMapB;
            // vf is read and then reset to -1, so each value is reported only once.
            long playedMillis = videoPlayer.c;
            videoPlayer.c = -1L;
            signalMap.put("vf", playedMillis);
        }

        return signalParams;
    }

    /**
     * The entries from tcq to tpc are added only when sessionHolder is set.
     */
    public final Map buildBaseParams() {
        HashMap paramsMap = new HashMap();
        yu0 configParams = (yu0) this.context;
        b_2 cmpConfig = (b_2) this.executor;
        fv0 consentReqs = (fv0) cmpConfig.resultMapB;
        AsyncOperation fallbackTask = (AsyncOperation) cmpConfig.fileListOrView;
        c8_2 consentData = consentReqs.a();
        if (fallbackTask.succeeded())
            consentData = (c8_2) fallbackTask.result();
        paramsMap.put("v", configParams.a);
        paramsMap.put("gms", ((yu0) this.context).c);
        paramsMap.put("int", consentData.t0());
        paramsMap.put("up", ((n9_2) this.rootDir).a);
        // The new Throwable records the stack at the moment the parameters are built.
        paramsMap.put("t", new Throwable());
        com.google.android.gms.internal.ads.s_2 sessionData = (com.google.android.gms.internal.ads.s_2) this.sessionHolder;
        if (sessionData != null) {
            paramsMap.put("tcq", sessionData.b);
            paramsMap.put("tpq", ((com.google.android.gms.internal.ads.s_2) this.sessionHolder).c);
            paramsMap.put("tcv", ((com.google.android.gms.internal.ads.s_2) this.sessionHolder).d);
            paramsMap.put("tpv", ((com.google.android.gms.internal.ads.s_2) this.sessionHolder).e);
            paramsMap.put("tchv", ((com.google.android.gms.internal.ads.s_2) this.sessionHolder).f);
            paramsMap.put("tphv", ((com.google.android.gms.internal.ads.s_2) this.sessionHolder).g);
            paramsMap.put("tcc", ((com.google.android.gms.internal.ads.s_2) this.sessionHolder).h);
            paramsMap.put("tpc", ((com.google.android.gms.internal.ads.s_2) this.sessionHolder).i);
        }

        return paramsMap;
    }

    /**
     * The action and args query parameters are null when absent. This handler comes before the
     * resultMapB handler in the array. The task runs on the dispatcher's executor, not on the
     * calling thread.
     */
    public final void onConsentAction(String actionUrl) {
        Log.d("UserMessagingPlatform", "Receive consent action: ".concat(String.valueOf(actionUrl)));
        Uri parsedUri = Uri.parse(actionUrl);
        String command = parsedUri.getQueryParameter("action");
        String params = parsedUri.getQueryParameter("args");
        ConsentActionHandler[] handlers = new ConsentActionHandler[]{this, (FormEventHandler) this.resultMapB};
        ActionDispatcher dispatcher = (ActionDispatcher) this.resultMapA;
        dispatcher.getClass();
        FileTask wrappedTask = new FileTask(command, params, handlers, 12, 0);
        dispatcher.executor.execute(wrappedTask);
    }
}
