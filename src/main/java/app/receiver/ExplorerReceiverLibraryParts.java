// Library internals that the code shrinker merged into app.receiver.ExplorerReceiver, moved here unchanged: the GMS
// measurement trigger receiver (kind 7), an intent forwarder (8), WorkManager constraint trackers (0, 1), a local
// broadcast dispatcher (2), screen state (3) and ExoPlayer network-type observers (4-6). No app caller creates these
// kinds and their classes have no public API here, so this file is out of the build.
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import measurement.AppLogger;
import measurement.FeatureFlags;
import measurement.MeasurementService;
import measurement.TaskQueue;
import work.WorkLogger;
import trackers.BatteryTags;
import trackers.PowerState;
import trackers.PowerTags;
import trackers.StorageTags;
import tasks.ScheduledAction;
import forwarding.IntentForwarder;
import broadcast.ScreenState;
import broadcast.ToStringHelper;
import com.google.android.gms.internal.ads.cb_2;
import com.google.android.gms.internal.ads.sq0;
import com.google.android.gms.internal.ads.u9_2;
import com.google.android.gms.internal.ads.uw0;
import com.google.android.gms.internal.ads.xr0;
import com.google.android.gms.internal.measurement.ca_2;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * One receiver that switches on a kind fixed at construction and casts target to whatever type
 * that kind expects. A target of the wrong type throws ClassCastException on the first broadcast.
 */
final class ExplorerReceiverLibraryParts {
    /**
     * Only this kind has a named constant and its own public constructor, and every other kind is
     * a bare number passed to the package-private constructor.
     */
    private final static int KIND_GMS_MEASUREMENT = 7;

    private final int kind;
    /**
     * Neither field is null-checked, so a null target fails as soon as a kind dereferences it in
     * onReceive.
     */
    private final Object target;

    ExplorerReceiverLibraryParts(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes the kind to 7, so on this path target is always a MeasurementService.
     */
    public ExplorerReceiverLibraryParts(MeasurementService service) {
        this(KIND_GMS_MEASUREMENT, service);
    }

    // Maps the subtype of a mobile connection to the network type code.
    private static int getMobileNetworkType(NetworkInfo networkInfo) {
        // Maps mobile subtypes to codes. Subtypes 1 and 2 give 3, subtype 13 gives 5 and subtype
        // 18 gives 2. Subtype 20 gives 9 only when uw0.a is at least 29, otherwise 0. Any unlisted
        // subtype, including 0, gives 6.
        switch (networkInfo.getSubtype()) {
            case 1:
            case 2:
                return 3;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
                // Thirteen subtypes share code 4. Subtypes 16 and 19 are not listed, so they fall
                // through to the default and give 6.
                return 4;
            case 13:
                return 5;
            case 18:
                return 2;
            case 20:
                return uw0.a >= 29 ? 9 : 0;
            default:
                return 6;
        }
    }
    /**
     * The class has no superclass, so this is a plain method that only runs when a caller forwards
     * a broadcast to it. A kind that matches no case does nothing.
     */
    public final void onReceive(final Context context, final Intent intent) {
        switch (kind) {
            case (KIND_GMS_MEASUREMENT): {
                // A null intent or action is logged as an error and ignored. The logger is checked
                // before each use.
                if (intent == null) {
                    AppLogger logger = ((MeasurementService) target).logger;
                    MeasurementService.checkInitialized(logger);
                    logger.error.log("App receiver called with null intent");
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    AppLogger logger = ((MeasurementService) target).logger;
                    MeasurementService.checkInitialized(logger);
                    logger.error.log("App receiver called with null action");
                    return;
                }
                // Only the triggers action does any work, and only while the triggers flag is
                // enabled. The work is posted to the task queue, not run inside onReceive.
                switch (action) {
                    case "com.google.android.gms.measurement.TRIGGERS_AVAILABLE": {
                        MeasurementService ms = (MeasurementService) target;
                        ca_2.a();
                        // The flag is read again on every broadcast, so a change takes effect from
                        // the next trigger. While the flag is off the action is dropped without
                        // any log line.
                        if (ms.settings.isEnabled(null, FeatureFlags.TRIGGERS_ENABLED)) {
                            AppLogger logger = ms.logger;
                            MeasurementService.checkInitialized(logger);
                            logger.info.log("App receiver notified triggers are available");
                            TaskQueue taskQueue = ms.taskQueue;
                            MeasurementService.checkInitialized(taskQueue);
                            taskQueue.post(new ScheduledAction(29, ms));
                        }
                        break;
                    }
                    default: {
                        AppLogger logger = ((MeasurementService) target).logger;
                        MeasurementService.checkInitialized(logger);
                        // An unknown action is logged rather than thrown, so a stray broadcast
                        // never escapes this method as an exception.
                        logger.error.log("App receiver called with unknown action");
                        break;
                    }
                }
                break;
            }
            case 8: {
                ((IntentForwarder) target).forward(context, intent);
                break;
            }
            case 0: {
                ((ReceiverTarget) target).refresh();
                break;
            }
            case 1: {
                // None of the three modes checks intent itself, so each one needs a non-null
                // intent.
                PowerState state = (PowerState) target;
                // mode picks the action pair. Mode 0 uses power and charging actions, mode 1
                // battery low and okay, and any other mode storage low and ok. The favourable
                // action passes true. Unlisted actions are logged and dropped, and a null action
                // skips logging too.
                switch (state.mode) {
                    case 0: {
                        String action = intent.getAction();
                        if (action == null) break;
                        // String.concat throws on a null argument, which is why the null check
                        // comes first.
                        WorkLogger.getLogger().log(PowerTags.TAG, "Received ".concat(action));
                        switch (action) {
                            case Intent.ACTION_POWER_DISCONNECTED:
                                state.update(false);
                                break;
                            // These two literals are the values of the BatteryManager charging
                            // actions, written out as strings.
                            case "android.os.action.DISCHARGING":
                                state.update(false);
                                break;
                            case "android.os.action.CHARGING":
                                state.update(true);
                                break;
                            case Intent.ACTION_POWER_CONNECTED:
                                state.update(true);
                                break;
                        }
                        break;
                    }
                    case 1:
                        if (intent.getAction() == null) break;
                        else {
                            WorkLogger.getLogger().log(BatteryTags.TAG, "Received " + intent.getAction());
                            switch (intent.getAction()) {
                                case Intent.ACTION_BATTERY_LOW:
                                    state.update(false);
                                    break;
                                case Intent.ACTION_BATTERY_OKAY:
                                    state.update(true);
                                    break;
                            }
                        }
                        break;
                    // Every mode other than 0 and 1, negative values included, is handled as the
                    // storage pair.
                    default:
                        if (intent.getAction() == null) break;
                        else {
                            WorkLogger.getLogger().log(StorageTags.TAG, "Received " + intent.getAction());
                            switch (intent.getAction()) {
                                case Intent.ACTION_DEVICE_STORAGE_LOW:
                                    state.update(false);
                                    break;
                                case Intent.ACTION_DEVICE_STORAGE_OK:
                                    state.update(true);
                                    break;
                            }
                        }
                        break;
                }
                break;
            }
            case 2: {
                ToStringHelper forwarder = (ToStringHelper) target;
                // Matching receivers are copied to a list before any is called. A receiver that
                // changes forwarder.receivers from this thread then does not alter the map while
                // its entries are being iterated. The lock is reentrant and stays held during
                // dispatch, so other threads block until every receiver returns.
                synchronized (forwarder) {
                    ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
                    // The cast assumes receivers maps each receiver to its filter. hasAction
                    // returns false for a null action, so an intent with no action reaches no one.
                    for (Map.Entry<BroadcastReceiver, IntentFilter> i : ((Map<BroadcastReceiver, IntentFilter>) forwarder.receivers).entrySet()) {
                        if (i.getValue().hasAction(intent.getAction())) {
                            receivers.add(i.getKey());
                        }
                    }

                    // Because the loop walks the snapshot, a receiver added during dispatch is not
                    // called for this intent, and one removed during dispatch is still called.
                    for (int i = 0, size = receivers.size(); i < size; i++) {
                        receivers.get(i).onReceive(context, intent);
                    }
                }

                break;
            }
            case 3: {
                ScreenState receiver = (ScreenState) target;
                // SCREEN_ON is ignored, so a screen that is on but still locked keeps userPresent
                // false until ACTION_USER_PRESENT arrives.
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    receiver.userPresent = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    // Any other action leaves userPresent unchanged.
                    receiver.userPresent = false;
                }
                break;
            }
            case 4: {
                u9_2 networkTypeObserver = (u9_2) this.target;
                Handler handler = u9_2.K;
                // The context and the intent are not passed on, so this kind reacts the same way
                // to every broadcast.
                networkTypeObserver.c();

                break;
            }
            case 5: {
                cb_2 owner = (cb_2) target;
                int i = cb_2.N;
                // The fixed argument 3 is passed whatever the intent holds.
                owner.c(3);

                break;
            }
            case 6: {
                int n;
                // Derives a code n from the active connection. A SecurityException or missing
                // ConnectivityManager gives 0, and no active or no connected network gives 1.
                // Types 0, 4 and 5 go through the subtype table. Type 1 gives 2, type 6 gives 5,
                // type 9 gives 7 and any other type gives 8.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                boolean known = false;
                if (connectivityManager != null) {
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        // known is set only after getActiveNetworkInfo returns, so a thrown
                        // SecurityException leaves it false even though a manager exists.
                        known = true;
                    } catch (SecurityException e) {
                        // Without access to the network state the type stays unknown.
                    }
                }

                // Worked cases: no manager gives 0, a manager with no active network gives 1, and
                // a connected type 1 network gives 2. A connected type 0 network with subtype 13
                // goes through the subtype table and gives 5.
                if (!known) {
                    n = 0;
                } else if (networkInfo == null || !networkInfo.isConnected()) {
                    n = 1;
                } else {
                    switch (networkInfo.getType()) {
                        case 0:
                        case 4:
                        case 5:
                            n = getMobileNetworkType(networkInfo);
                            break;
                        case 1:
                            n = 2;
                            break;
                        case 6:
                            n = 5;
                            break;
                        case 9:
                            n = 7;
                            break;
                        default:
                            n = 8;
                            break;
                    }
                }

                // When uw0.a is at least 31 and n is 5, n is not passed on directly. A telephony
                // callback is registered and unregistered at once instead. Only a throwing service
                // lookup or registration falls back to reporting 5 here. A null TelephonyManager
                // throws NullPointerException out of onReceive, because the check sits outside
                // both try blocks.
                if (uw0.a >= 31 && n == 5) {
                    // target is cast to xr0 only in this branch and the else branch, so kind 6
                    // needs an xr0 target.
                    xr0 networkObserver = (xr0) this.target;

                    TelephonyManager telephonyManager;
                    try {
                        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    } catch (RuntimeException e) {
                        xr0.e(5, networkObserver);
                        // This break leaves the kind switch, so registration is skipped once the
                        // lookup has thrown.
                        break;
                    }
                    Objects.requireNonNull(telephonyManager);
                    try {
                        sq0 callback = new sq0(networkObserver);
                        // Passing the main executor means any callback runs on the main thread,
                        // not on the thread that registered it.
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e) {
                        // Either call throwing ends up here, so 5 is reported whether registration
                        // or unregistration failed.
                        xr0.e(5, networkObserver);
                    }
                } else {
                    // Every code other than 5 goes straight to xr0.e with the target, and so does
                    // 5 itself when uw0.a is below 31.
                    xr0.e(n, (xr0) this.target);
                }
                break;
            }
        }
    }
}
