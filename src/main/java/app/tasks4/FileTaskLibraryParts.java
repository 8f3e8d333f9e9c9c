// Library internals that the code shrinker merged into app.tasks4.FileTask, moved here: font retrieval,
// Play services task results, fragment effects and transitions, WorkManager start-work, billing consume timeout,
// ads preferences and query info, lifecycle replay, UMP consent actions and form loading, install referrer,
// measurement events and properties (kinds 0-23), AppBarLayout header scrolling (24), Play asset-pack updates (25)
// and Crashlytics report sending (26). No app caller creates these kinds and their obfuscated classes have no
// public API here, so this file is out of the build.
package app.tasks4;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.OverScroller;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import adsettings.AdSettingsStore;
import ads.AdServices;
import app.explorer.ServerConnectListener;
import behavior.ScrollingHeaderBehavior;
import billing.BillingConnection;
import billing.BillingResults;
import billing.ConsumeParams;
import billing.DispatchCallable;
import billing.EventRelay;
import billing.TimeoutCallback;
import callbacks.ResultConsumer;
import checks.Checks;
import completion.CompletionSource;
import consent.ActionHandler;
import consent.ComponentProvider;
import consent.FormCache;
import consent.FormResources;
import consent.LoadedForm;
import app.storage.UiThread;
import core.FontCallback;
import core.ValuePair;
import di.FormComponentBuilder;
import tasks.TaskRunnable;
import fragments.CompletionSignal;
import fragments.EffectOperation;
import fragments.EffectsController;
import holder.ValueTriple;
import jobs.JobServiceHelper;
import lifecycle.CallbackFragment;
import lifecycle.PostedTask;
import lifecycle.SupportCallbackFragment;
import measurement.AppInfo;
import measurement.AppLogger;
import measurement.ConditionalProperty;
import measurement.ConfigStore;
import measurement.EventNames;
import measurement.EventParams;
import measurement.EventParser;
import measurement.EventStore;
import measurement.FileLoadedEvent;
import measurement.JobCallback;
import measurement.LogChannel;
import measurement.MeasurementCore;
import measurement.MeasurementScope;
import measurement.MeasurementService;
import measurement.ParamUtils;
import measurement.ReferrerClient;
import measurement.ReferrerRequest;
import measurement.SafeValue;
import measurement.Scheduler;
import measurement.ServiceClient;
import measurement.ServiceImpl;
import measurement.StorageType;
import measurement.UserProperty;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.ads.gs;
import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.mk;
import com.google.android.gms.internal.ads.q41;
import com.google.android.gms.internal.ads.ta_2;
import com.google.android.gms.internal.ads.ts;
import com.google.android.gms.internal.ads.x61;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.h3_2;
import com.google.android.gms.internal.measurement.i3_2;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.l3_2;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.measurement.s2_2;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.play.core.assetpacks.zzbn;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONException;
import org.json.JSONObject;
import providers.LazyValue;
import query.QueryInfoTask;
import reports.Report;
import reports.ReportQueue;
import request.AdRequestData;
import services.AssetPackService;
import services.Require;
import services.TaskRunner;
import services.UpdateListener;
import shared.BillingLogs;
import shared.ConsentInfo;
import shared.StartToken;
import shared.WorkProcessor;
import status.RequirementStatus;
import support.Callbacks;
import support.RequestBuilder;
import viewcompat.ViewHelper;

/**
 * Holds three untyped slots and a kind number; run() switches on taskType and casts the slots to
 * whatever types that kind expects, so a slot holding the wrong type fails with ClassCastException
 * only when the task runs, not when it is built. Values outside 0 to 26 match no case, and run()
 * returns without doing anything.
 */
final class FileTaskLibraryParts {
    /**
     * Chooses the branch taken by run(). The field is not final, so a kind can be changed after
     * construction, and run() reads it at the moment it is called.
     */
    public int taskType;
    /**
     * The meaning of first, second and third depends entirely on taskType. Each private method
     * below documents its own layout by the casts it performs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public FileTaskLibraryParts(Object third, Object first, Object second, int taskType) {
        this.taskType = taskType;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a kind-8 task. The third slot is fixed to the preferences file name, but
     * loadAdPreferences opens the file by its literal name and never reads this slot.
     */
    public FileTaskLibraryParts(AdSettingsStore store, Context context) {
        this.taskType = 8;
        this.first = store;
        this.second = context;
        this.third = "admob";
    }

    /**
     * Builds a kind-5 task. Only the processor is checked for null here, so a missing processor
     * fails at construction time rather than later on the thread that runs the task. The token and
     * extras are passed on unchecked.
     */
    public FileTaskLibraryParts(WorkProcessor processor, StartToken token, ValueTriple extras) {
        this.taskType = 5;
        Checks.checkNotNull(processor, "processor");
        this.first = processor;
        this.second = token;
        this.third = extras;
    }


    /**
     * Builds a kind-26 task. The four-argument constructor places the queue in third, the report
     * in first and the completion source in second, which matches the casts in case 26.
     */
    public FileTaskLibraryParts(ReportQueue reportQueue, Report report, CompletionSource completionSource) {
        this(reportQueue, report, completionSource, 26);
    }

    /**
     * Kind 0. The callback is read from the Callbacks object when the task runs, not when it is
     * created. If the callback has been cleared by then, the retrieved Typeface is dropped without
     * notice.
     */
    private void notifyFontRetrieved() {
        Callbacks callbacks = (Callbacks) this.first;
        FontCallback fontCallback = (FontCallback) callbacks.fontCallback;
        if (fontCallback != null) {
            Typeface typeface = (Typeface) this.second;
            fontCallback.onFontRetrieved(typeface);
        }
    }

    /**
     * Kind 2. Calls the Callable on the current thread, then posts a kind-1 task to the Handler in
     * third, so the consumer runs on that handler's thread rather than the caller's. Exceptions
     * thrown by call() are swallowed, but Errors still propagate and no result is posted.
     */
    private void callAndPostResult() {
        Object result;
        Object callable = this.first;
        try {
            result = ((Callable) callable).call();
        } catch (Exception unused) {
            result = null;
        }
        // The consumer receives null both when the callable returned null and when it threw an
        // Exception, and it cannot tell these two cases apart.
        ResultConsumer consumer = (ResultConsumer) this.second;
        ((Handler) this.third).post(new FileTaskLibraryParts(this, consumer, result, 1));
    }

    /**
     * Kind 1, normally created by callAndPostResult. It hands the stored result, which may be
     * null, to the consumer on whichever thread runs this task.
     */
    private void deliverResult() {
        ResultConsumer consumer = (ResultConsumer) this.first;
        Object result = this.second;
        consumer.accept(result);
    }

    /**
     * Kind 3. The list acts as a set of operations still waiting for their effect. Checking
     * contains and then removing means the final state is applied at most once per operation, even
     * if several of these tasks are queued for it. A later task finds the operation gone and does
     * nothing. Both the check and the removal use equals().
     */
    private void applyOperationEffect() {
        if (((List) this.first).contains((EffectOperation) this.second)) {
            ((List) this.first).remove((EffectOperation) this.second);
            EffectsController controller = (EffectsController) this.third;
            EffectOperation operation = (EffectOperation) this.second;
            controller.getClass();
            // The final state is applied to the view of the operation's fragment. The view is read
            // now, so it reflects the fragment as it stands when the task runs.
            View fragmentView = operation.fragment.view;
            q41.a(operation.finalState, fragmentView);
        }
    }

    /**
     * Kind 4. The completion signal fires before any logging, so waiters are released whether or
     * not logging is enabled. Level 2 is Log.VERBOSE, so the message appears only when verbose
     * logging is on for the FragmentManager tag.
     */
    private void onTransitionCompleted() {
        ((CompletionSignal) this.first).complete();
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Transition for operation " + ((EffectOperation) this.second) + "has completed");
        }
    }

    /**
     * Kind 5. Forwards the token and extras to the processor that was checked for null in the
     * constructor.
     */
    private void startWork() {
        WorkProcessor processor = (WorkProcessor) this.first;
        StartToken token = (StartToken) this.second;
        processor.startWork(token, (ValueTriple) this.third);
    }

    /**
     * Kind 6. Records a service-timeout entry through the connection's logger before telling the
     * caller. The callback is invoked on whichever thread runs this task.
     */
    private void handleConsumeTimeout() {
        BillingConnection connection = (BillingConnection) this.first;
        TimeoutCallback callback = (TimeoutCallback) this.second;
        ConsumeParams params = (ConsumeParams) this.third;
        connection.logger.log(BillingLogs.create(24, 4, BillingResults.SERVICE_TIMEOUT));
        String purchaseToken = params.purchaseToken;
        callback.onTimeout();
    }

    /**
     * Kind 7. The listener is read and null-checked when the task runs. If none is set at that
     * moment, the message and its map are dropped.
     */
    private void forwardMessage() {
        EventRelay relay = (EventRelay) this.first;
        String str = (String) this.second;
        Map map = (Map) this.third;
        mk mk1 = (lv) relay.listener;
        if (mk1 != null) {
            mk1.b(str, map);
        }
    }

    /**
     * Kind 8. Opens the preferences file in private mode (mode 0) and loads every setting while
     * holding store.lock, so code that takes the same lock never sees a half-loaded store. Each
     * getter uses the field's current in-memory value as its default. A key missing from storage
     * therefore leaves that field unchanged rather than resetting it.
     */
    private void loadAdPreferences() {
        AdSettingsStore store = (AdSettingsStore) this.first;
        Context context = (Context) this.second;
        store.getClass();
        SharedPreferences preferences = context.getSharedPreferences("admob", 0);
        SharedPreferences.Editor edit = preferences.edit();
        synchronized (store.lock) {
            store.preferences = preferences;
            store.editor = edit;
            NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
            store.useHttps = store.preferences.getBoolean("use_https", store.useHttps);
            store.contentUrlOptedOut = store.preferences.getBoolean("content_url_opted_out", store.contentUrlOptedOut);
            store.contentUrlHashes = store.preferences.getString("content_url_hashes", store.contentUrlHashes);
            store.gadIdless = store.preferences.getBoolean("gad_idless", store.gadIdless);
            store.contentVerticalOptedOut = store.preferences.getBoolean("content_vertical_opted_out", store.contentVerticalOptedOut);
            store.contentVerticalHashes = store.preferences.getString("content_vertical_hashes", store.contentVerticalHashes);
            store.versionCode = store.preferences.getInt("version_code", store.versionCode);
            String str2 = store.appSettings.e;
            // The app settings object is rebuilt from the stored JSON text and last-update time.
            // Each of these falls back to the values already held in the current settings object.
            store.appSettings = new gs(store.preferences.getString("app_settings_json", str2), store.preferences.getLong("app_settings_last_update_ms", store.appSettings.f));
            store.appLastBackgroundTimeMs = store.preferences.getLong("app_last_background_time_ms", store.appLastBackgroundTimeMs);
            store.requestInSessionCount = store.preferences.getInt("request_in_session_count", store.requestInSessionCount);
            store.firstAdRequestTimeMs = store.preferences.getLong("first_ad_req_time_ms", store.firstAdRequestTimeMs);
            store.neverPoolSlots = store.preferences.getStringSet("never_pool_slots", store.neverPoolSlots);
            store.displayCutout = store.preferences.getString("display_cutout", store.displayCutout);
            store.appMeasurementNpa = store.preferences.getInt("app_measurement_npa", store.appMeasurementNpa);
            store.sdAppMeasureNpa = store.preferences.getInt("sd_app_measure_npa", store.sdAppMeasureNpa);
            store.sdAppMeasureNpaTimestamp = store.preferences.getLong("sd_app_measure_npa_ts", store.sdAppMeasureNpaTimestamp);
            store.inspectorInfo = store.preferences.getString("inspector_info", store.inspectorInfo);
            store.linkedDevice = store.preferences.getBoolean("linked_device", store.linkedDevice);
            store.linkedAdUnit = store.preferences.getString("linked_ad_unit", store.linkedAdUnit);
            store.gdprApplies = store.preferences.getString("IABTCF_gdprApplies", store.gdprApplies);
            store.purposeConsents = store.preferences.getString("IABTCF_PurposeConsents", store.purposeConsents);
            store.tcString = store.preferences.getString("IABTCF_TCString", store.tcString);
            store.hasConsentForCookies = store.preferences.getInt("gad_has_consent_for_cookies", store.hasConsentForCookies);
            // The default text "{}" yields an empty object when nothing is stored. If the stored
            // text is not valid JSON, the error is logged and the previous nativeAdvancedSettings
            // object is kept.
            try {
                store.nativeAdvancedSettings = new JSONObject(store.preferences.getString("native_advanced_settings", "{}"));
            } catch (JSONException e2) {
                ts.h("Could not convert native advanced settings to json object", e2);
            }
            // Runs last, still under the lock, so it sees every field already loaded above.
            store.onPreferencesLoaded();
        }
    }

    /**
     * Kind 9. Writes accept_3p_cookie into the caller's own Bundle, which modifies it in place.
     * The value is the web view's third-party cookie setting, or false when no CookieManager is
     * available. The Bundle is then attached as extras to a new request, and query-info generation
     * reports back through the callback in third.
     */
    private void generateQueryInfo() {
        QueryInfoTask task = (QueryInfoTask) this.first;
        Bundle bundle = (Bundle) this.second;
        s4_2 callback = (s4_2) this.third;
        task.getClass();
        CookieManager manager = AdServices.instance.webViews.getCookieManager();
        boolean acceptThirdPartyCookies = manager != null ? manager.acceptThirdPartyCookies(task.webView) : false;
        bundle.putBoolean("accept_3p_cookie", acceptThirdPartyCookies);
        RequestBuilder requestBuilder = new RequestBuilder(17);
        requestBuilder.addExtras(bundle);
        AdRequestData requestData = new AdRequestData(requestBuilder);
        Callbacks.generateQueryInfo(task.context, requestData, callback);
    }

    /**
     * Kind 10. Brings a callback that was registered late up to the fragment's current state. Each
     * threshold triggers the next lifecycle call in order. For example, state 3 runs c with the
     * saved sub-bundle, then f, then d, but not g. The sub-bundle is looked up under the key held
     * in second, and null is passed when the fragment has no saved state.
     */
    private void replayLifecycle() {
        CallbackFragment fragment = (CallbackFragment) this.third;
        if (fragment.state > 0) {
            LifecycleCallback lifecycleCallback = (LifecycleCallback) this.first;
            Bundle bundle = fragment.savedState;
            lifecycleCallback.c(bundle != null ? bundle.getBundle((String) this.second) : null);
        }
        // The state is read again before each step, so if a callback moves the fragment's state,
        // the later checks see the new value.
        if (((CallbackFragment) this.third).state >= 2) {
            ((LifecycleCallback) this.first).f();
        }
        if (((CallbackFragment) this.third).state >= 3) {
            ((LifecycleCallback) this.first).d();
        }
        if (((CallbackFragment) this.third).state >= 4) {
            ((LifecycleCallback) this.first).g();
        }
        if (((CallbackFragment) this.third).state >= 5) {
            ((LifecycleCallback) this.first).getClass();
        }
    }

    /**
     * Kind 11. Performs the same ordered replay as kind 10, but for the support-library fragment
     * type, which keeps its own state and savedState fields.
     */
    private void replaySupportLifecycle() {
        SupportCallbackFragment fragment = (SupportCallbackFragment) this.third;
        if (fragment.state > 0) {
            LifecycleCallback lifecycleCallback = (LifecycleCallback) this.first;
            Bundle bundle = fragment.savedState;
            lifecycleCallback.c(bundle != null ? bundle.getBundle((String) this.second) : null);
        }
        if (((SupportCallbackFragment) this.third).state >= 2) {
            ((LifecycleCallback) this.first).f();
        }
        if (((SupportCallbackFragment) this.third).state >= 3) {
            ((LifecycleCallback) this.first).d();
        }
        if (((SupportCallbackFragment) this.third).state >= 4) {
            ((LifecycleCallback) this.first).g();
        }
        if (((SupportCallbackFragment) this.third).state >= 5) {
            ((LifecycleCallback) this.first).getClass();
        }
    }

    /**
     * Kind 12. An empty action name is logged and dropped. Empty args become an empty JSONObject,
     * and args that fail to parse are logged and the action is dropped. The name is lowercased
     * using the default locale. The handlers are then tried in array order, each on its own
     * executor.
     */
    private void runAction() {
        String str = (String) this.first;
        if (TextUtils.isEmpty(str)) {
            Log.d("UserMessagingPlatform", "Error on action: empty action name");
            return;
        }
        String str2 = (String) this.second;
        String lowerCase = str.toLowerCase();
        JSONObject jSONObject = null;
        if (!TextUtils.isEmpty(str2)) {
            try {
                jSONObject = new JSONObject(str2);
            } catch (JSONException unused) {
                Log.d("UserMessagingPlatform", "Action[" + lowerCase + "]: failed to parse args: " + str2);
                return;
            }
        } else {
            jSONObject = new JSONObject();
        }
        ActionHandler[] handlers = (ActionHandler[]) this.third;
        Log.d("UserMessagingPlatform", "Action[" + lowerCase + "]: " + jSONObject.toString());
        JSONObject finalJSONObject = jSONObject;
        // The first handler that reports the action as handled stops the loop.
        for (ActionHandler handler : handlers) {
            // The current thread blocks in get() until this handler's executor finishes. As a
            // result, handlers never run in parallel, and a slow executor holds up every handler
            // after it.
            FutureTask futureTask = new FutureTask(new DispatchCallable(handler, lowerCase, finalJSONObject, 7));
            handler.executor().execute(futureTask);
            try {
                if (((Boolean) futureTask.get()).booleanValue()) {
                    return;
                }
            } catch (ExecutionException e2) {
                Log.d("UserMessagingPlatform", q41.o("Failed to run Action[", lowerCase, "]: "), e2.getCause());
            } catch (InterruptedException e3) {
                Log.d("UserMessagingPlatform", "Thread interrupted for Action[" + lowerCase + "]: ", e3);
            }
        }
    }

    /**
     * Kind 13. The listener is notified first, through the consent info's main handler. Only after
     * that does a form preload start, and only when the requirement status is anything other than
     * NOT_REQUIRED. If the form resources are missing, the preload is skipped with an error log,
     * but the listener has already been notified.
     */
    private void onConsentInfoUpdated() {
        ConsentInfo consentInfo = (ConsentInfo) this.first;
        ServerConnectListener serverConnectListener = (ServerConnectListener) this.second;
        ValuePair valuePair = (ValuePair) this.third;
        consentInfo.getClass();
        // A null listener throws NullPointerException here, before anything has been posted.
        Objects.requireNonNull(serverConnectListener);
        TaskRunnable taskRunnable = new TaskRunnable(27, serverConnectListener);
        ((Handler) consentInfo.mainHandler).post(taskRunnable);
        if (((RequirementStatus) valuePair.first) != RequirementStatus.NOT_REQUIRED) {
            FormCache formCache = (FormCache) consentInfo.formCache;
            FormResources formResources = (FormResources) formCache.resources.get();
            if (formResources == null) {
                Log.e("UserMessagingPlatform", "Failed to load and cache a form due to null consent form resources.");
            } else {
                FormComponentBuilder builder = (FormComponentBuilder) formCache.builderProvider.get();
                builder.resources = formResources;
                LoadedForm loadedForm = (LoadedForm) ((ComponentProvider) builder.build().formProvider).get();
                // The form is marked as preloaded before being handed to the cache through a
                // kind-3 task posted on the main thread, so the cache sees the flag already set.
                loadedForm.preloaded = true;
                UiThread.mainHandler.post(new PostedTask(formCache, loadedForm, 3));
            }
        }
    }

    /**
     * Kind 14. Must run on the measurement scheduler's worker thread, which checkOnWorkerThread
     * enforces. It sends a Bundle containing the package name over the binder with transaction
     * code 1. A null binder only produces a warning. A null reply or any exception during the call
     * is logged as an error. Every path then reaches the throw at the end.
     */
    private void checkInstallReferrer() {
        ReferrerRequest request = (ReferrerRequest) this.third;
        ReferrerClient client = request.client;
        String str = request.packageName;
        com.google.android.gms.internal.measurement.i0_2 referrerBinder = (com.google.android.gms.internal.measurement.i0_2) this.first;
        MeasurementScope scope = client.scope;
        Scheduler scheduler = scope.scheduler;
        MeasurementScope.checkInitialized(scheduler);
        scheduler.checkOnWorkerThread();
        AppLogger appLogger = scope.logger;
        if (referrerBinder != null) {
            Bundle bundle = new Bundle();
            bundle.putString("package_name", str);
            try {
                ta_2 proxy = (k0_2) referrerBinder;
                Parcel data = proxy.Y();
                g0_2.c(data, bundle);
                Parcel parcel = proxy.D1(data, 1);
                Bundle bundle2 = (Bundle) g0_2.a(parcel, Bundle.CREATOR);
                parcel.recycle();
                // A null reply Bundle is the only reply case that gets logged. A non-null reply is
                // not read any further here.
                if (bundle2 == null) {
                    MeasurementScope.checkInitialized(appLogger);
                    appLogger.error.log("Install Referrer Service returned a null response");
                }
            } catch (Exception e2) {
                MeasurementScope.checkInitialized(appLogger);
                String message = e2.getMessage();
                appLogger.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
            }
        } else {
            MeasurementScope.checkInitialized(appLogger);
            appLogger.warning.log("Attempting to use Install Referrer Service while it is not initialized");
        }
        Scheduler scheduler2 = client.scope.scheduler;
        MeasurementScope.checkInitialized(scheduler2);
        scheduler2.checkOnWorkerThread();
        throw new IllegalStateException("Unexpected call on client side");
    }

    /**
     * Kind 15. Cleans the parameter Bundle, encodes it as a message and stores it in
     * default_event_params under the app id. Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE,
     * so an existing row for the same app is replaced. A null or empty Bundle is stored as an
     * empty parameter set rather than deleting the row.
     */
    private void saveDefaultEventParameters() {
        EventParams eventParams;
        ServiceImpl serviceImpl = (ServiceImpl) this.first;
        String str = (String) this.second;
        Bundle bundle = (Bundle) this.third;
        EventStore eventStore = serviceImpl.core.eventStore;
        MeasurementCore.checkRegistered(eventStore);
        eventStore.assertWorkerThread();
        eventStore.assertActive();
        MeasurementScope scope = (MeasurementScope) eventStore.scope;
        // An empty app id fails here, before the database is touched.
        Require.notEmpty(str);
        Require.notEmpty("dep");
        TextUtils.isEmpty("");
        if (bundle == null || bundle.isEmpty()) {
            eventParams = new EventParams(new Bundle());
        } else {
            // Works on a new Bundle built from the caller's, so removing keys here does not remove
            // them from the Bundle the caller passed in.
            Bundle bundle2 = new Bundle(bundle);
            Iterator it = bundle2.keySet().iterator();
            while (it.hasNext()) {
                String str2 = (String) it.next();
                if (str2 == null) {
                    AppLogger appLogger = scope.logger;
                    MeasurementScope.checkInitialized(appLogger);
                    appLogger.error.log("Param name can't be null");
                    // Keys are removed through the iterator so the loop can keep walking the key
                    // set without a ConcurrentModificationException.
                    it.remove();
                } else {
                    ParamUtils paramUtils = scope.paramUtils;
                    MeasurementScope.checkPresent(paramUtils);
                    // The value is normalized for its parameter name. A null result means it
                    // cannot be stored, so the key is dropped with a warning. Otherwise the
                    // normalized value replaces the original under the same key.
                    Object value = paramUtils.normalizeValue(bundle2.get(str2), str2);
                    if (value == null) {
                        AppLogger appLogger2 = scope.logger;
                        MeasurementScope.checkInitialized(appLogger2);
                        String paramName = scope.formatter.formatParamName(str2);
                        appLogger2.warning.logValue(paramName, "Param value can't be null");
                        it.remove();
                    } else {
                        ParamUtils paramUtils2 = scope.paramUtils;
                        MeasurementScope.checkPresent(paramUtils2);
                        paramUtils2.putValue(bundle2, str2, value);
                    }
                }
            }
            eventParams = new EventParams(bundle2);
        }
        EventParser parser = eventStore.parser();
        h3_2 paramsBuilder = i3_2.E();
        paramsBuilder.d();
        i3_2.B(0L, (i3_2) paramsBuilder.z);
        BaseBundle baseBundle = eventParams.bundle;
        Iterator it2 = baseBundle.keySet().iterator();
        while (it2.hasNext()) {
            String str3 = (String) it2.next();
            l3_2 paramBuilder = m3_2.F();
            paramBuilder.g(str3);
            Object obj = baseBundle.get(str3);
            // After the cleaning loop above, no stored value should be null, and this check fails
            // fast if one is.
            Require.notNull(obj);
            parser.setParamValue(paramBuilder, obj);
            paramsBuilder.f(paramBuilder);
        }
        byte[] data = ((i3_2) paramsBuilder.b()).c();
        AppLogger logger = eventStore.logger();
        String appId = eventStore.formatter().formatAppId(str);
        Integer valueOf = Integer.valueOf(data.length);
        // Logs the encoded size in bytes next to the formatted app id.
        logger.verbose.logValues(appId, "Saving default event parameters, appId, data size", valueOf);
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", str);
        contentValues.put("parameters", data);
        try {
            // insertWithOnConflict returns -1 on failure, which is logged rather than thrown. A
            // SQLiteException is caught below and logged as well, so the caller never sees a
            // storage error.
            if (eventStore.database().insertWithOnConflict("default_event_params", null, contentValues, 5) == -1L) {
                eventStore.logger().error.logValue(AppLogger.safeAppId(str), "Failed to insert default event parameters (got -1). appId");
            }
        } catch (SQLiteException e2) {
            AppLogger appLogger4 = eventStore.logger();
            SafeValue safeAppId = AppLogger.safeAppId(str);
            appLogger4.error.logValues(safeAppId, "Error storing default event parameters. appId", e2);
        }
    }

    /**
     * Kind 16. A conditional property whose value is null means remove. Any other value sets the
     * property for the given app. The core is started first in both cases.
     */
    private void applyConditionalProperty() {
        ServiceImpl serviceImpl = (ServiceImpl) this.third;
        serviceImpl.core.ensureStarted();
        if (((ConditionalProperty) this.first).property.getValue() == null) {
            serviceImpl.core.removeConditionalProperty((ConditionalProperty) this.first, (AppInfo) this.second);
        } else {
            serviceImpl.core.setConditionalProperty((ConditionalProperty) this.first, (AppInfo) this.second);
        }
    }

    /**
     * Kind 17. Starts the core and logs the event under the package name held in second.
     */
    private void logEventForPackage() {
        ServiceImpl serviceImpl = (ServiceImpl) this.third;
        serviceImpl.core.ensureStarted();
        serviceImpl.core.logEvent((FileLoadedEvent) this.first, (String) this.second);
    }

    /**
     * Kind 18. A _cmp event whose _cis parameter is "referrer broadcast" or "referrer API" is
     * renamed to _cmpx, keeping the same parameters, origin and timestamp. After that, the event
     * passes through the evaluator only when the app has a config with r() other than 0 and an
     * evaluator is loaded. In every other case it is dispatched unchanged.
     */
    private void processEvent() {
        ServiceImpl serviceImpl = (ServiceImpl) this.third;
        FileLoadedEvent event = (FileLoadedEvent) this.first;
        serviceImpl.getClass();
        // Campaign events that came from the install referrer are renamed.
        if ("_cmp".equals(event.name)) {
            EventParams params = event.params;
            if (params != null) {
                BaseBundle paramsBundle = params.bundle;
                if (paramsBundle.size() != 0) {
                    String string = paramsBundle.getString("_cis");
                    if ("referrer broadcast".equals(string) || "referrer API".equals(string)) {
                        AppLogger filterLogger = serviceImpl.core.logger();
                        String eventText = event.toString();
                        filterLogger.debug.logValue(eventText, "Event has been filtered ");
                        event = new FileLoadedEvent("_cmpx", event.params, event.origin, event.timestamp);
                    }
                }
            }
        }
        // The name is read after any renaming, so a renamed event is evaluated and logged as
        // _cmpx.
        String eventName = event.name;
        ServiceImpl service = (ServiceImpl) this.third;
        AppInfo appInfo = (AppInfo) this.second;
        MeasurementCore core = service.core;
        ConfigStore configStore = core.configStore;
        EventParser parser = core.parser;
        MeasurementCore.checkRegistered(configStore);
        String packageName = appInfo.packageName;
        // An empty package name skips the config lookup, and the event goes straight to the
        // dispatch at the end.
        if (!TextUtils.isEmpty(packageName)) {
            s2_2 config = (s2_2) configStore.configs.get(packageName);
            if (config != null && config.r() != 0) {
                LogChannel verbose = core.logger().verbose;
                String configKey = appInfo.packageName;
                verbose.logValue(configKey, "EES config found for");
                ConfigStore configStore2 = core.configStore;
                MeasurementCore.checkRegistered(configStore2);
                com.google.android.gms.internal.measurement.w_2 evaluator;
                if (TextUtils.isEmpty(configKey)) {
                    evaluator = null;
                } else {
                    evaluator = (com.google.android.gms.internal.measurement.w_2) configStore2.evaluators.lookup(configKey);
                }
                // The app has a config but no loaded evaluator, so the event is dispatched as it
                // is.
                if (evaluator == null) {
                    core.logger().verbose.logValue(configKey, "EES not loaded for");
                    service.dispatchEvent(event, appInfo);
                    return;
                }
                boolean applied = false;
                try {
                    MeasurementCore.checkRegistered(parser);
                    HashMap map = EventParser.toMap(event.params.copyBundle(), true);
                    // The name is translated through the EventNames tables. When no translation
                    // exists, the event's own name is used.
                    String mappedName = x61.C(eventName, EventNames.publicNames, EventNames.internalNames);
                    String evaluatedName = mappedName == null ? eventName : mappedName;
                    applied = evaluator.b(new com.google.android.gms.internal.measurement.c_2(evaluatedName, event.timestamp, map));
                } catch (com.google.android.gms.internal.measurement.j0_2 unused) {
                    AppLogger errorLogger = core.logger();
                    String appId = appInfo.appId;
                    errorLogger.error.logValues(appId, "EES error. appId, eventName", eventName);
                }
                if (!applied) {
                    core.logger().verbose.logValue(eventName, "EES was not applied to event");
                    service.dispatchEvent(event, appInfo);
                    return;
                }
                ValueTriple result = evaluator.c;
                // Compares the evaluator's resulting event (third) with its input (first). If they
                // differ, the edited event is dispatched instead of the original. Either way,
                // exactly one version of the event is dispatched.
                boolean edited = !((com.google.android.gms.internal.measurement.c_2) result.third)
                        .equals((com.google.android.gms.internal.measurement.c_2) result.first);
                ValueTriple result2 = evaluator.c;
                if (edited) {
                    core.logger().verbose.logValue(eventName, "EES edited event");
                    MeasurementCore.checkRegistered(parser);
                    service.dispatchEvent(EventParser.toEvent((com.google.android.gms.internal.measurement.c_2) result2.third), appInfo);
                } else {
                    service.dispatchEvent(event, appInfo);
                }
                // Any events the evaluator created are dispatched after the main event, in list
                // order, each tagged with the same AppInfo.
                if (!((List) evaluator.c.second).isEmpty()) {
                    for (com.google.android.gms.internal.measurement.c_2 created : (List<com.google.android.gms.internal.measurement.c_2>) result2.second) {
                        AppLogger createdLogger = core.logger();
                        String createdName = created.a;
                        createdLogger.verbose.logValue(createdName, "EES logging created event");
                        MeasurementCore.checkRegistered(parser);
                        service.dispatchEvent(EventParser.toEvent(created), appInfo);
                    }
                }
                return;
            }
        }
        service.dispatchEvent(event, appInfo);
    }

    /**
     * Kind 19. Works like kind 16, but for plain user properties. A null value removes the
     * property by name, and any other value sets it.
     */
    private void applyUserProperty() {
        ((ServiceImpl) this.third).core.ensureStarted();
        if (((UserProperty) this.first).getValue() == null) {
            ((ServiceImpl) this.third).core.removeUserProperty(((UserProperty) this.first).name, (AppInfo) this.second);
        } else {
            ((ServiceImpl) this.third).core.setUserProperty((UserProperty) this.first, (AppInfo) this.second);
        }
    }

    /**
     * Dispatches on taskType. Each case either calls its private method or runs its logic inline.
     * There is no default case, so an unknown kind does nothing.
     */
    public final void run() {
        switch (this.taskType) {
            case 0:
                notifyFontRetrieved();
                return;
            case 1:
                deliverResult();
                return;
            case 2:
                callAndPostResult();
                return;
            case 3:
                applyOperationEffect();
                return;
            case 4:
                onTransitionCompleted();
                return;
            case 5:
                startWork();
                return;
            case 6:
                handleConsumeTimeout();
                return;
            case 7:
                forwardMessage();
                return;
            case 8:
                loadAdPreferences();
                return;
            case 9:
                generateQueryInfo();
                return;
            case 10:
                replayLifecycle();
                return;
            case 11:
                replaySupportLifecycle();
                return;
            case 12:
                runAction();
                return;
            case 13:
                onConsentInfoUpdated();
                return;
            case 14:
                // checkInstallReferrer always throws
                checkInstallReferrer();
                throw null;
            case 15:
                saveDefaultEventParameters();
                return;
            case 16:
                applyConditionalProperty();
                return;
            case 17:
                logEventForPackage();
                return;
            case 18:
                processEvent();
                return;
            case 19:
                applyUserProperty();
                return;
            case 20:
                // Kind 20. Holds the AtomicReference's monitor for the whole exchange, and the
                // finally block calls notify() while still holding it. A thread blocked in wait()
                // on the same reference is therefore woken on every path: success, consent denied,
                // missing service, or RemoteException.
                AtomicReference atomicReference = (AtomicReference) this.first;
                synchronized (atomicReference) {
                    try {
                        // When analytics storage consent is denied, the cached id is cleared in
                        // both identity and preferences, and the reference is set to null before
                        // the waiter is woken.
                        if (((ServiceClient) this.third).preferences().consentSettings().isGranted(StorageType.ANALYTICS_STORAGE)) {
                            ServiceClient client = (ServiceClient) this.third;
                            MeasurementService measurementService = client.service;
                            // A missing service returns without touching the reference, so the
                            // woken waiter sees whatever value the reference held before.
                            if (measurementService == null) {
                                client.logger().error.log("Failed to get app instance id");
                                return;
                            }
                            Require.notNull((AppInfo) this.second);
                            ((AtomicReference) this.first).set(measurementService.getAppInstanceId((AppInfo) this.second));
                            String str = (String) ((AtomicReference) this.first).get();
                            // Only a non-null id is cached. onServiceResponded is still called
                            // when the service returned null.
                            if (str != null) {
                                ((ServiceClient) this.third).identity().setAppInstanceId(str);
                                ((ServiceClient) this.third).preferences().appInstanceId.store(str);
                            }
                            ((ServiceClient) this.third).onServiceResponded();
                        } else {
                            ((ServiceClient) this.third).logger().info.log("Analytics storage consent denied; will not get app instance id");
                            ((ServiceClient) this.third).identity().setAppInstanceId(null);
                            ((ServiceClient) this.third).preferences().appInstanceId.store(null);
                            ((AtomicReference) this.first).set(null);
                        }
                        return;
                    } catch (RemoteException e2) {
                        ((ServiceClient) this.third).logger().error.logValue(e2, "Failed to get app instance id");
                        return;
                    } finally {
                        ((AtomicReference) this.first).notify();
                    }
                }
            // Kind 21. Does the same lookup as kind 20, but without a lock. The result goes to the
            // receiver in second from the finally block, so the receiver always gets a reply. That
            // reply is null when consent is denied, the service is missing, the service returns
            // null, or the call throws.
            case 21:
                String str2 = null;
                try {
                    if (((ServiceClient) this.third).preferences().consentSettings().isGranted(StorageType.ANALYTICS_STORAGE)) {
                        ServiceClient client2 = (ServiceClient) this.third;
                        MeasurementService measurementService2 = client2.service;
                        if (measurementService2 == null) {
                            client2.logger().error.log("Failed to get app instance id");
                        } else {
                            Require.notNull((AppInfo) this.first);
                            str2 = measurementService2.getAppInstanceId((AppInfo) this.first);
                            if (str2 != null) {
                                ((ServiceClient) this.third).identity().setAppInstanceId(str2);
                                ((ServiceClient) this.third).preferences().appInstanceId.store(str2);
                            }
                            ((ServiceClient) this.third).onServiceResponded();
                        }
                    } else {
                        ((ServiceClient) this.third).logger().info.log("Analytics storage consent denied; will not get app instance id");
                        ((ServiceClient) this.third).identity().setAppInstanceId(null);
                        ((ServiceClient) this.third).preferences().appInstanceId.store(null);
                    }
                } catch (RemoteException e3) {
                    ((ServiceClient) this.third).logger().error.logValue(e3, "Failed to get app instance id");
                } finally {
                    ((ServiceClient) this.third).utils().sendString(str2, (u0_2) this.second);
                }
                return;
            // Kind 22. Forwards the default event parameters to the service. A missing service or
            // a RemoteException is logged, and nothing is retried.
            case 22:
                ServiceClient client3 = (ServiceClient) this.third;
                MeasurementService measurementService3 = client3.service;
                if (measurementService3 == null) {
                    client3.logger().error.log("Failed to send default event parameters to service");
                    return;
                }
                try {
                    Require.notNull((AppInfo) this.first);
                    measurementService3.setDefaultEventParameters((Bundle) this.second, (AppInfo) this.first);
                    return;
                } catch (RemoteException e4) {
                    ((ServiceClient) this.third).logger().error.logValue(e4, "Failed to send default event parameters to service");
                    return;
                }
            // Kind 23. Logs that the last upload was processed, then reports the job as finished
            // through the helper's callback, using the JobParameters stored in third.
            case 23:
                JobServiceHelper jobServiceHelper = (JobServiceHelper) this.first;
                AppLogger jobLogger = (AppLogger) this.second;
                JobParameters parameters = (JobParameters) this.third;
                jobServiceHelper.getClass();
                jobLogger.verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobCallback) jobServiceHelper.callback).jobFinished(parameters);
                return;
            // Kind 24. Each animation frame moves the header's top offset to the scroller's
            // current Y, then reposts this same task for the next frame. The loop ends when
            // computeScrollOffset returns false, and the finished state is then handed to the app
            // bar behavior's own methods. A null view or scroller ends the loop without posting
            // again.
            case 24:
                View view = (View) this.second;
                if (view != null) {
                    OverScroller overScroller = ((ScrollingHeaderBehavior) this.third).scroller;
                    if (overScroller != null) {
                        if (overScroller.computeScrollOffset()) {
                            ScrollingHeaderBehavior headerBehavior = (ScrollingHeaderBehavior) this.third;
                            headerBehavior.setTopOffset((CoordinatorLayout) this.first, (View) this.second, headerBehavior.scroller.getCurrY());
                            ViewHelper.postOnAnimation((View) this.second, this);
                            return;
                        }
                        ScrollingHeaderBehavior finishedBehavior = (ScrollingHeaderBehavior) this.third;
                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.first;
                        View view2 = (View) this.second;
                        AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) finishedBehavior;
                        baseBehavior.getClass();
                        AppBarLayout appBarLayout2 = (AppBarLayout) view2;
                        baseBehavior.G(coordinatorLayout, appBarLayout2);
                        if (appBarLayout2.J) {
                            appBarLayout2.f(appBarLayout2.g(AppBarLayout.BaseBehavior.D(coordinatorLayout)));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Kind 25. Runs a check through the task runner with the Bundle. Only when the check
            // returns true does it post a follow-up task with the update on the service handler
            // and notify the lazily supplied listener. A false result does nothing.
            case 25:
                AssetPackService assetPackService = (AssetPackService) this.first;
                Bundle bundle = (Bundle) this.second;
                zzbn zzbn = (zzbn) this.third;
                TaskRunner taskRunner = assetPackService.taskRunner;
                taskRunner.getClass();
                if (((Boolean) taskRunner.call(new s4_2(taskRunner, bundle, 14))).booleanValue()) {
                    assetPackService.handler.post(new PostedTask(assetPackService, zzbn, 26));
                    ((UpdateListener) ((LazyValue) assetPackService.listenerProvider).get()).onUpdated();
                    return;
                }
                return;
            // Kind 26. Sends the report, resets the drop counter to 0, then sleeps the current
            // thread for a backoff delay, so whatever runs next on this thread waits that long.
            // The delay in ms is min(3600000, base^step * 60000 / ratePerMinute). For example,
            // with a rate of 1, base 2 and step 3, that is 8 * 60000 = 480000 ms, logged as 480.00
            // s.
            case 26:
                ((ReportQueue) this.third).sendReport((Report) this.first, (CompletionSource) this.second);
                ((AtomicInteger) ((ReportQueue) this.third).stats.dropCount).set(0);
                ReportQueue reportQueue = (ReportQueue) this.third;
                double d2 = 60000.0d / reportQueue.ratePerMinute;
                double step = reportQueue.queueStep();
                // Backoff delay, capped at one hour.
                double delay = Math.min(3600000.0d, Math.pow(reportQueue.base, step) * d2);
                StringBuilder sb = new StringBuilder("Delay for: ");
                Locale locale = Locale.US;
                sb.append(String.format(locale, "%.2f", Double.valueOf(delay / 1000.0d)));
                sb.append(" s for report: ");
                sb.append(((Report) this.first).sessionId);
                String sb2 = sb.toString();
                // Level 3 is Log.DEBUG, so the delay message is written only when debug logging is
                // enabled for the FirebaseCrashlytics tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", sb2, null);
                }
                try {
                    // An interrupt cuts the sleep short and the task returns quietly, without
                    // re-raising the interrupt.
                    Thread.sleep((long) delay);
                    return;
                } catch (InterruptedException ignored) {
                    return;
                }
        }
    }
}
