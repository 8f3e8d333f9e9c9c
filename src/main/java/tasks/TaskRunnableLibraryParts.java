// Library internals that the code shrinker merged into tasks.TaskRunnable, moved here: AppCompat menu
// item action (kind 0), view rect (1), WorkManager constraint proxies and progress (2, 3), Mobile Ads loads and
// events (4-9), measurement service calls (10-14). No app caller creates these kinds and their obfuscated classes
// have no public API here, so this file is out of the build.
package tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;
import c6.d6_2;
import c6.d7_2;
import c6.e7_2;
import c6.w3_2;
import c6.z6_2;
import com.google.android.gms.internal.ads.bc0;
import com.google.android.gms.internal.ads.gc0;
import com.google.android.gms.internal.ads.hc0;
import com.google.android.gms.internal.ads.lk;
import com.google.android.gms.internal.ads.qq;
import com.google.android.gms.internal.ads.so;
import com.google.android.gms.internal.ads.td0;
import com.google.android.gms.internal.ads.x31;
import com.google.android.gms.internal.ads.xq;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import java.util.ArrayDeque;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import l7.o0_2;
import tasks.h_2;
import tasks.i_2;
import tasks.o_2;
import o1.y0_2;
import t0.l1_2;

/**
 * Holds one deferred task whose behaviour is chosen by `kind` (0 to 14); run() switches on it,
 * casts the four untyped slots to the types that branch expects and performs the work. The slots
 * mean different things per kind, so the creator must put each object in the slot its branch
 * reads, or run() throws ClassCastException. Some branches post further instances of this class:
 * kind 10 builds a kind-12 task, so one request can take two steps through a handler. Work-related
 * kinds keep explicit begin/finish or notify steps in finally blocks so waiters and receivers are
 * released on failure.
 */
final class TaskRunnableLibraryParts {
    /**
     * Selects the branch in run(); a value outside 0 to 14 matches no case, so run() does nothing.
     */
    public final int kind;
    /**
     * target, payload, argument and extra are untyped carriers: for kind 2, payload is the Intent,
     * argument the Context and extra the PendingResult.
     */
    public final Object target;
    public final Object payload;
    public final Object argument;
    public final Object extra;

    /**
     * kind is the last constructor parameter although it is the first field; kind 10 calls this
     * with (handler, e, str, callback, 12), so target is the handler, payload the event, argument
     * the string and extra the callback, which is what kind 12 reads.
     */
    public TaskRunnableLibraryParts(Object target, Object payload, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * The flag Y on the target's z object is set to true only while b.c(false) runs and reset to
     * false afterwards, and only when payload is non-null.
     */
    private void runMenuAction() {
        if ((h_2) this.payload != null) {
            ((i_2) ((b.a_2) this.target).z).Y = true;
            ((h_2) this.payload).b.c(false);
            ((i_2) ((b.a_2) this.target).z).Y = false;
        }

        // argument is cast without a null check even when payload is null, so it must always be a
        // MenuItem; q is called only for an enabled item that has a submenu.
        MenuItem item = (MenuItem) this.argument;
        if (item.isEnabled() && item.hasSubMenu()) {
            ((o_2) this.extra).q(item, null, 4);
        }
    }

    /**
     * Reads four proxy flags from the Intent, logs them, then switches each proxy component via
     * d3.m_2.a; the finally block finishes the PendingResult so the broadcast ends even if a read
     * or switch throws.
     */
    private void updateConstraintProxies() {
        Object receiver = this.extra; // PendingResult
        Context context = (Context) this.argument;
        Intent intent = (Intent) this.payload;
        try {
            // A missing extra reads as false, so its proxy is switched off rather than left as it
            // was.
            boolean batteryNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
            boolean batteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
            boolean storageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
            boolean networkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);

            StringBuilder builder = new StringBuilder();
            builder.append("Updating proxies: ");
            builder.append("(BatteryNotLowProxy (");
            builder.append(batteryNotLow);
            builder.append("), ");
            builder.append("BatteryChargingProxy (");
            builder.append(batteryCharging);
            builder.append("), ");
            builder.append("StorageNotLowProxy (");
            builder.append(storageNotLow);
            builder.append("), ");
            builder.append("NetworkStateProxy (");
            builder.append(networkState);
            builder.append("), ");
            t2.r_2.d().a(ConstraintProxyUpdateReceiver.a, builder.toString());

            // Each flag goes to its own component class: an Intent carrying only
            // KEY_NETWORK_STATE_PROXY_ENABLED=true turns NetworkStateProxy on and the other three
            // off.
            d3.m_2.a(context, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLow);
            d3.m_2.a(context, ConstraintProxy$BatteryChargingProxy.class, batteryCharging);
            d3.m_2.a(context, ConstraintProxy$StorageNotLowProxy.class, storageNotLow);
            d3.m_2.a(context, ConstraintProxy$NetworkStateProxy.class, networkState);
        } finally {
            ((BroadcastReceiver.PendingResult) receiver).finish();
        }
    }

    /**
     * Writes a progress value for the work whose id is payload and reports the outcome through the
     * future in extra; worker.a.c() opens an outer scope that f() always closes in finally, and
     * o() is reached only when nothing threw.
     */
    private void setWorkProgress() {
        e3.j_2 futureTarget = (e3.j_2) this.extra;
        UUID uuid = (UUID) this.payload;
        // The UUID's string form is both the lookup key and the id stored in the progress row.
        String workSpecId = uuid.toString();

        t2.r_2 log = t2.r_2.d();
        String tag = d3.u_2.c;
        StringBuilder sb = new StringBuilder();
        sb.append("Updating progress for ");
        sb.append(uuid);
        sb.append(" (");
        sb.append((t2.g_2) this.argument);
        sb.append(")");
        log.a(tag, sb.toString());

        d3.u_2 worker = (d3.u_2) this.target;
        worker.a.c();
        try {
            // A null lookup result throws here; the catch below turns it into a failed future
            // instead of letting it escape.
            c3.r_2 workSpec = worker.a.v().l(workSpecId);
            if (workSpec == null) {
                throw new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
            }
            // Only state 2 writes a row; any other state only logs a warning, yet the future is
            // still resolved with null below.
            if (workSpec.b == 2) { // WorkInfo.State.RUNNING
                c3.m_2 progress = new c3.m_2(workSpecId, (t2.g_2) this.argument);
                c3.o_2 progressDao = worker.a.u();
                // The inner sequence b(), c(), v(progress), o() with f() in finally means o() is
                // skipped when v throws, and that exception reaches the outer catch.
                e2.g0_2 db = progressDao.a;
                db.b();
                db.c();
                try {
                    progressDao.b.v(progress);
                    db.o();
                } finally {
                    db.f();
                }
            } else {
                t2.r_2.d().g(tag, "Ignoring setProgressAsync(...). WorkSpec (" + workSpecId + ") is not in a RUNNING state.");
            }
            // On every non-throwing path the future completes with null before the outer scope is
            // marked with o().
            futureTarget.j(null);
            worker.a.o();
        } catch (Throwable t) {
            t2.r_2.d().c(d3.u_2.c, "Error updating Worker progress", t);
            futureTarget.k(t);
        } finally {
            worker.a.f();
        }
    }

    /**
     * Runs while holding the monitor of the AtomicReference in payload; the notify in finally
     * wakes a thread waiting on that same reference after success, a missing service or a
     * RemoteException, and in the last two cases the reference keeps its old value.
     */
    private final void fetchTriggerUris() {
        synchronized ((AtomicReference) this.payload) {
            try {
                w3_2 service = ((d6_2) this.target).d;
                if (service == null) {
                    ((d6_2) this.target).h().f.d("Failed to get trigger URIs; not connected to service");
                } else {
                    AtomicReference atomicReference = (AtomicReference) this.payload;
                    Object e7 = this.argument;
                    o0_2.h((e7_2) e7);
                    // The Bundle comes from extra and the e7 value from argument; the service's
                    // answer is stored before J() is called.
                    Object result = service.U((Bundle) this.extra, (e7_2) e7);
                    atomicReference.set(result);
                    ((d6_2) this.target).J();
                }
            } catch (RemoteException e) {
                ((d6_2) this.target).h().f.b(e, "Failed to get trigger URIs; remote exception");
            } finally {
                ((AtomicReference) this.payload).notify();
            }
        }
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                runMenuAction();
                break;
            }
            case 1: {
                // Kind 1 uses only argument as the View and extra as the Rect.
                y0_2.g((View) this.argument, (Rect) this.extra);
                break;
            }
            case 2: {
                updateConstraintProxies();
                break;
            }
            case 3: {
                setWorkProgress();
                break;
            }
            case 4: {
                // Kinds 4, 8 and 9 share one pattern: build the ad object from context and ad
                // unit, load with request.a and the callback, and report an IllegalStateException
                // through so.a(context).c under a per-format label instead of rethrowing it.
                Context context = (Context) this.payload;
                String adUnit = (String) this.argument;
                n4.f_2 request = (n4.f_2) this.extra;
                x31 callback = (x31) this.target;
                try {
                    lk ad = new lk(context, adUnit);
                    ad.c(request.a, callback);
                } catch (IllegalStateException e) {
                    so.a(context).c("InterstitialAd.load", e);
                }
                break;
            }
            case 5: {
                // The same bundle is passed twice, first with the queue from extra tagged "to",
                // then with the queue from target tagged "of".
                c5.i_2 param = (c5.i_2) this.payload;
                bc0 bundle = (bc0) this.argument;
                ArrayDeque toQueue = (ArrayDeque) this.extra;
                ArrayDeque ofQueue = (ArrayDeque) this.target;
                param.c(bundle, toQueue, "to");
                param.c(bundle, ofQueue, "of");
                break;
            }
            case 6: {
                // Without an existing bundle the event's map is copied into a new
                // ConcurrentHashMap, so the puts below leave event.a untouched; with one, its map
                // is written in place. event.getClass() throws NullPointerException when event is
                // null.
                hc0 event = (gc0) this.payload;
                bc0 existingBundle = (bc0) this.argument;
                String screenName = (String) this.extra;
                Pair[] params = (Pair[]) this.target;
                Map destBundle;
                if (existingBundle == null) {
                    event.getClass();
                    destBundle = new ConcurrentHashMap(event.a);
                } else {
                    destBundle = existingBundle.a;
                }
                if (!TextUtils.isEmpty("action") && !TextUtils.isEmpty(screenName)) {
                    destBundle.put("action", screenName);
                }
                // Pairs with an empty key or value are skipped and later pairs overwrite earlier
                // ones: screenName "home" with pairs ("a","1"), ("b","") gives action=home and
                // a=1, and a pair keyed "action" would replace "home".
                for (Pair pair : params) {
                    String key = (String) pair.first;
                    String value = (String) pair.second;
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        destBundle.put(key, value);
                    }
                }
                event.a(destBundle, false);
                break;
            }
            case 7: {
                // Kind 7 forwards the event name, format and bc0 value unchanged to service.K.a.
                c5.b_2 service = (c5.b_2) this.payload;
                String event = (String) this.argument;
                String adFormat = (String) this.extra;
                bc0 entityLike = (bc0) this.target;

                service.K.a(event, adFormat, entityLike);
                break;
            }
            case 8: {
                Context context = (Context) this.payload;
                String adUnit = (String) this.argument;
                n4.f_2 request = (n4.f_2) this.extra;
                td0 callback = (td0) this.target;
                try {
                    qq ad = new qq(context, adUnit);
                    ad.b(request.a, callback);
                } catch (IllegalStateException e) {
                    so.a(context).c("RewardedAd.load", e);
                }
                break;
            }
            case 9: {
                Context context = (Context) this.payload;
                String adUnit = (String) this.argument;
                n4.f_2 request = (n4.f_2) this.extra;
                td0 callback = (td0) this.target;
                try {
                    xq ad = new xq(context, adUnit);
                    ad.b(request.a, callback);
                } catch (IllegalStateException e) {
                    so.a(context).c("RewardedInterstitialAd.load", e);
                }
                break;
            }
            case 10: {
                AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) this.target;
                d6_2 handler = service.s.r();

                u0_2 callback = (u0_2) this.payload;
                c6.t_2 e = (c6.t_2) this.argument;
                String str = (String) this.extra;
                // o() and v() run on the handler before the availability check; a non-zero result
                // from c answers the callback at once with an empty byte array, zero defers the
                // work to a kind-12 task.
                handler.o();
                handler.v();
                r0.i_2 utils = handler.n();
                int v = j5.f_2.b.c(utils.a(), 12451000);
                if (v != 0) {
                    handler.h().i.d("Not bundling data. Service unavailable or out of date");
                    handler.n().Q(callback, new byte[0]);
                } else {
                    handler.A(new TaskRunnableLibraryParts(handler, e, str, callback, 12));
                }
                break;
            }
            case 11: {
                fetchTriggerUris();
                break;
            }
            case 12: {
                // result stays null unless E2 succeeds, and the finally block always answers the
                // callback, so it receives null when the service is absent or the remote call
                // fails.
                u0_2 callback = (u0_2) this.extra;
                d6_2 handler = (d6_2) this.target;
                byte[] result = null;
                try {
                    w3_2 service = handler.d;
                    if (service == null) {
                        handler.h().f.d("Discarding data. Failed to send event to service to bundle");
                    } else {
                        result = service.E2((c6.t_2) this.payload, (String) this.argument);
                        handler.J();
                    }
                } catch (RemoteException e2) {
                    handler.h().f.b(e2, "Failed to send event to the service to bundle");
                } finally {
                    handler.n().Q(callback, result);
                }
                break;
            }
            case 13: {
                AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) this.target;
                d6_2 handler = service.s.r();

                u0_2 callback = (u0_2) this.payload;
                String id = (String) this.argument;
                String group = (String) this.extra;
                handler.o();
                handler.v();
                // K(false) supplies the app info passed to an l1_2 task with id, group and
                // callback; that task's last constructor argument is 6.
                e7_2 appInfo = handler.K(false);
                handler.A(new l1_2(handler, id, group, appInfo, callback, 6));
                break;
            }
            case 14: {
                b.a_2 dispatcher = (b.a_2) this.target;
                d7_2 handler = ((z6_2) dispatcher.z).S();

                String str2 = (String) this.payload;
                String event = (String) this.argument;
                Bundle params = (Bundle) this.extra;

                q5.b_2 clock = (q5.b_2) ((z6_2) dispatcher.z).d();
                // getClass() only makes a null clock throw; the timestamp itself is taken from
                // System.currentTimeMillis(), not from the clock.
                clock.getClass();
                long now = System.currentTimeMillis();

                // The event is built with origin "auto" and the current time, then sent to
                // service.l together with the payload string.
                c6.t_2 e = handler.B(event, params, "auto", now, false);
                z6_2 service = (z6_2) dispatcher.z;
                o0_2.h(e);
                service.l(e, str2);
                break;
            }
        }
    }
}
