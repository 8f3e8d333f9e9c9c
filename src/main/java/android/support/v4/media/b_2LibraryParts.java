// Library internals that the code shrinker merged into android.support.v4.media.b_2, moved here: the
// Material calendar day styles and the UMP consent form (configuration tasks, web-view actions, signal parameters).
// No app caller uses these and their classes have no public API here, so this file is out of the build.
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
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import app.explorer.ConnectionStateChecker;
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
import de.melrario.powerftp.R;
import async.ScheduledOperation;
import async.AsyncOperation;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;
import common.DayItemStyle;
import adsclient.AdsServices;
import app.tasks4.FileTask;
import styleable.CalendarAttrs;
import handlers.FormEventHandler;

/**
 * One object whose eight untyped fields serve several roles. The calendar constructor fills them
 * with day styles and a Paint. create fills a b_2 with the consent context, executor, request, ctx
 * and tasks. The action and signal methods cast the same fields to consent-form and signal types.
 * Each method reads only what its own setup put there, and a field set by another role fails the
 * cast with ClassCastException.
 */
final class b_2LibraryParts implements ConsentActionHandler {
    public Object context;
    public Object executor;
    public Object handlerRef;
    public Object rootDir;
    public Object resultMapA;
    public Object resultMapB;
    public Object sessionHolder;
    public Object fileListOrView;

    /**
     * Resolves the materialCalendarStyle theme attribute, with the k_2 class name passed to x61.u
     * as well, and reads the calendar attributes from that style. It builds one DayItemStyle for
     * each style resource id at indexes 2, 3, 4, 5, 8, 9 and 10. A missing id reads as 0, the
     * default passed to getResourceId.
     */
    public b_2LibraryParts(Context materialCalendarGridView) {
        Context context = materialCalendarGridView;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(x61.u(context, R.attr.materialCalendarStyle,
                k_2.class.getCanonicalName()).data, CalendarAttrs.materialCalendar);
        this.context = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(4, 0));
        this.sessionHolder = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(2, 0));
        this.executor = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(3, 0));
        this.handlerRef = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(5, 0));
        // Index 7 holds a colour list, but only its default colour is used, for the Paint below.
        // Like every other read, it has to happen before recycle.
        ColorStateList fillColors = kr0.e(context, obtainStyledAttributes, 7);
        this.rootDir = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(9, 0));
        this.resultMapA = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(8, 0));
        this.resultMapB = DayItemStyle.fromResource(context, obtainStyledAttributes.getResourceId(10, 0));
        Paint paint = new Paint();
        this.fileListOrView = paint;
        paint.setColor(fillColors.getDefaultColor());
        // recycle hands the TypedArray back to the framework, so it must not be read after this
        // line.
        obtainStyledAttributes.recycle();
    }

    /**
     * Builds a b_2 holding the context, executor, request and ctx, plus two fresh detail objects.
     * It then starts the tasks whose results buildSignalParams and buildBaseParams later read.
     * sessionHolder is filled on both branches, and fileListOrView always holds the second task.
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
        // ctx.b is the flag that buildSignalParams sends as gai. When it is false, no cv0 kind 0
        // task runs, and sessionHolder gets the value x61.k makes from configurationDetails.a().
        if (ctx.b) {
            ScheduledOperation task = x61.d(new cv0(instance, 0), (Executor) executor);
            ho0 continuation = new ho0(25, instance);
            task.addCallback((Executor) instance.executor, continuation);
            instance.sessionHolder = task;
        } else {
            instance.sessionHolder = x61.k(configurationDetails.a());
        }
        // The second task runs whatever ctx.b holds. buildBaseParams uses resultMapB.a() until
        // this task has succeeded.
        ScheduledOperation task = x61.d(new cv0(instance, 1), (Executor) instance.executor);
        ho0 continuation = new ho0(25, instance);
        task.addCallback((Executor) instance.executor, continuation);
        instance.fileListOrView = task;
        return instance;
    }

    /**
     * Sends a bundle with action no_ads_fallback and the given flow name through the shared
     * AdsServices client, together with the app's package name. client.getClass() makes a null
     * client throw NullPointerException here, before qs.m is called.
     */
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

    /**
     * requireNonNull throws NullPointerException at once when no Handler is stored in handlerRef,
     * rather than later inside the returned executor.
     */
    @Override
    public final Executor getExecutor() {
        Handler handler = (Handler) this.handlerRef;
        Objects.requireNonNull(handler);
        return new HandlerBackedExecutor(handler);
    }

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
        // For example, dismiss gives 1: it skips the load_complete block at the end and reaches
        // the status switch.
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
                String urlString = options.optString("url");
                // An empty url or a missing scheme is only logged, and the intent is still tried.
                // If no activity can take it, the ActivityNotFoundException is logged and the
                // action still counts as handled.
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
            // optString returns an empty string when status is absent, so a missing status takes
            // the default branch like an unknown one.
            String str = options.optString("status");
            str.getClass();
            switch (str) {
                // Each of these five statuses detaches the form. If a dismiss callback is still
                // set, consent_status 3 is stored in the form's preferences before the callback
                // runs. getAndSet(null) lets the callback fire at most once, even if dismiss
                // arrives again.
                case "CONSENT_SIGNAL_NON_PERSONALIZED_ADS":
                case "personalized":
                case "CONSENT_SIGNAL_SUFFICIENT":
                case "CONSENT_SIGNAL_PERSONALIZED_ADS":
                case "non_personalized": {
                    ConsentWebForm consentWebView = (ConsentWebForm) this.sessionHolder;
                    consentWebView.detach();
                    ConnectionStateChecker callback = consentWebView.dismissCallbackRef.getAndSet(null);
                    if (callback == null) {
                        return true;
                    } else {
                        consentWebView.store.preferences.edit().putInt("consent_status", 3).apply();
                        callback.checkState();
                        return true;
                    }
                }
                // Any other status detaches the form and clears the callback in the same way, but
                // leaves consent_status as it was.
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
        // load_complete takes the load listener once through getAndSet(null). A second
        // load_complete finds null and returns true without calling anything.
        ConsentWebForm errorWebView = (ConsentWebForm) this.sessionHolder;
        FormLoadListener reportHandler = (FormLoadListener) errorWebView.loadListenerRef.getAndSet(null);
        if (reportHandler == null) return true;
        reportHandler.onFormLoaded(errorWebView);
        return true;
    }

    /**
     * Starts from buildBaseParams, then adds gai, did, dst and doo, and adds nt, vs and vf when
     * their sources are set. did, dst and doo come from the first task's result, or from the b_2's
     * resultMapA default while that task has not succeeded. For example, an h0() of 3 is sent as
     * dst 2.
     */
    public final Map buildSignalParams() {
        Map signalParams = buildBaseParams();
        b_2 adConfig = (b_2) this.executor;
        fv0 configURL = (fv0) adConfig.resultMapA;
        AsyncOperation feedbackTask = (AsyncOperation) adConfig.sessionHolder;
        c8_2 feedbackOpt = configURL.a();
        // While succeeded() is false the default from a() stays, so result() is only read from a
        // task that has succeeded.
        if (feedbackTask.succeeded())
            feedbackOpt = (c8_2) feedbackTask.result();
        Boolean gaToggle = ((yu0) this.context).b;
        HashMap signalMap = (HashMap) signalParams;
        signalMap.put("gai", gaToggle);
        signalMap.put("did", feedbackOpt.s0());
        signalMap.put("dst", feedbackOpt.h0() - 1);
        signalMap.put("doo", feedbackOpt.e0());
        h9_2 network = (h9_2) this.resultMapA;
        // nt is 2 for transport 4 (TRANSPORT_VPN), else 1 for transport 1 (TRANSPORT_WIFI), else 0
        // for transport 0 (TRANSPORT_CELLULAR), else -1. It is also -1 when z holds no
        // NetworkCapabilities.
        if (network != null) {
            long type = -1L;
            // The lock is on the h9_2 class rather than on network, so it is shared by every
            // instance. All reads of z happen inside this one block.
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
            // vs is b minus a when d is set, otherwise -1. For example, a = 1000 and b = 4000 give
            // 3000.
            signalMap.put("vs", player.d ? player.b - player.a : -1L);
            w9_2 videoPlayer = (w9_2) this.resultMapB;
            // c is reset to -1 after it is read, so a value is sent once, and the next call sends
            // -1 unless c is set again.
            long playedMillis = videoPlayer.c;
            videoPlayer.c = -1L;
            signalMap.put("vf", playedMillis);
        }

        return signalParams;
    }

    /**
     * Builds the keys v, gms, int, up and t, plus the eight counters tcq to tpc when sessionHolder
     * is set. int comes from the second task in the b_2's fileListOrView, or from its
     * resultMapB.a() until that task succeeds.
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
        // A new Throwable is made on each call, so t carries the stack of the thread building this
        // map.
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
     * Reads the action and args query parameters of the url and passes them to a FileTask on the
     * dispatcher's executor. Two handlers go with them: this object first, then the
     * FormEventHandler in resultMapB. A missing parameter is passed as null, since
     * getQueryParameter returns null for it.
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
