// Library internals that the code shrinker merged into app.tasks2.UpgradeDialog, moved here: view bounds
// and rects, GMS error-code resolution and pending results, the Play Billing PURCHASES_UPDATED receiver, WorkManager
// preferences, AppCompat emoji edit-text helpers, Transport CCT backend discovery, Crashlytics markers and analytics
// events, AdSize parsing, Remote Config rollouts and the UMP consent debug parameters. No app caller creates these
// kinds or calls these members, and their classes have no public API here, so this file is out of the build.
package app.tasks2;

import consent.AppInfo;
import consent.ConsentException;
import consent.ConsentSettings;
import consent.ConsentUtils;
import consent.CutoutRect;
import consent.DebugSetting;
import consent.DeviceIds;
import geometry.Bounds;
import geometry.GeoInfo;
import ads.AdSize;
import analytics.AnalyticsLogger;
import billing.BillingConfig;
import billing.BillingReceiver;
import billing.SdkInfo;
import codec.CharsetCodec;
import registry.ProtoRegistry;
import app.config.ResultInfo;
import db.DatabaseHolder;
import db.PreferenceDao;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import dialogs.DialogBuilder;
import clients.ErrorInfo;
import errors.ErrorResolver;
import errors.ErrorResolvers;
import listeners.ResultListener;
import app.misc.DialogTextWatcher;
import exceptions.ConfigParseException;
import remote.ConfigResponse;
import remote.ConfigStore;
import results.StatusResult;
import rollouts.RolloutsState;
import rollouts.RolloutsStateBuilder;
import rollouts.RolloutsStateDefaults;
import app.support.SupportHelper;
import pending.TaskCallback;
import device.DeviceInfo;
import model.FtpTransferTask;
import transfer.TransferInfo;
import ui.InputHelper;
import styleable.StyleableIds;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.ads.kr0;
import com.google.android.gms.internal.measurement.c0_2;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves many kinds. The constructor fixes the kind, and the meaning of target and
 * delegate depends on it: rect pairs, weak maps of pending results, error-code caches, a billing
 * receiver, a database, an edit text helper or a context with a lazily built map. Each method
 * casts the fields to the types it expects, so it only works on an instance built for that use.
 */
final class UpgradeDialogLibraryParts implements c0_2, ResultListener {
    /**
     * Set once per constructor; toString and the int constructor's field setup branch on it.
     */
    public final int kind;
    /**
     * Primary object for the kind; most methods cast it without checking, so the wrong kind fails
     * with ClassCastException.
     */
    public Object target;
    /**
     * Secondary object for the kind; for kind 6 it starts null and is filled on the first
     * findBackendFactory call.
     */
    public Object delegate;

    public UpgradeDialogLibraryParts(int kind) {
        this.kind = kind;
        // Each kind not listed, including kind 2, gets two synchronized weak maps, the pair that
        // notifyPendingResults copies and walks.
        switch (kind) {
            // Kind 14 holds two separate Rect instances.
            case 14:
                target = new Rect();
                delegate = new Rect();
                break;
            // Kinds 15 and 17 leave both fields null until they are assigned directly.
            case 17:
            case 15:
                break;
            // Kind 24 pairs a UTF-8 codec with a new registry.
            case 24:
                target = new CharsetCodec(Charset.forName("UTF-8"));
                delegate = new ProtoRegistry();
                break;
            default:
                target = Collections.synchronizedMap(new WeakHashMap());
                delegate = Collections.synchronizedMap(new WeakHashMap());
                break;
        }
    }

    /**
     * Kind 10 holds an empty error-code cache in target and the default resolver in delegate;
     * resolveErrorCode and clearCache use this pair.
     */
    public UpgradeDialogLibraryParts() {
        ErrorResolvers defaults = ErrorResolvers.DEFAULT;
        kind = 10;
        target = new SparseIntArray();
        delegate = defaults;
    }

    /**
     * Kind 5 keeps the context in target; the receiver gets this object as its owner, which
     * registerPurchaseReceiver reads back.
     */
    public UpgradeDialogLibraryParts(Context context, BillingConfig config, DialogTextWatcher listener) {
        kind = 5;
        target = context;
        delegate = new BillingReceiver(this, config, listener);
    }

    /**
     * The kind is taken from the caller. Only 3 takes the first branch; 4 and every other value
     * take the second.
     */
    public UpgradeDialogLibraryParts(DatabaseHolder database, int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 3 checks the database argument, then keeps an identity-based set, so entries
            // are matched by reference and not by equals.
            case 3:
                Checks.checkParameter(database, "database");
                target = database;
                Set<Object> references = Collections.newSetFromMap(new IdentityHashMap());
                Checks.checkExpression(references, "newSetFromMap(IdentityHashMap())");
                delegate = references;
                break;
            // Any kind other than 3 wraps the database in a ConnectionWorker of kind 1 that refers
            // back to this object.
            case 4:
            default:
                target = database;
                delegate = new ConnectionWorker(this, database, 1);
        }
    }

    /**
     * Kind 1 backs the edit text methods: wrapKeyListener, applyStyleAttributes and
     * createInputConnection use the InputHelper in delegate.
     */
    public UpgradeDialogLibraryParts(EditText editText) {
        kind = 1;
        target = editText;
        delegate = new InputHelper(editText);
    }

    /**
     * Kind 6 starts with a null delegate, which tells findBackendFactory the backend map has not
     * been built yet.
     */
    public UpgradeDialogLibraryParts(Context context) {
        kind = 6;
        delegate = null;
        target = context;
    }

    /**
     * Expects delegate to be a DialogBuilder and target to be the marker file name.
     */
    public final void createMarkerFile() {
        try {
            DialogBuilder builder = (DialogBuilder) delegate;
            String markerName = (String) target;
            builder.getClass();
            // createNewFile returns false without error when the file already exists, so repeated
            // calls are harmless; only an IOException is logged.
            new File((File) builder.markerDirectory, markerName).createNewFile();
        } catch (IOException e) {
            // The failure is logged and not rethrown, so callers cannot tell whether the marker
            // exists.
            Log.e("FirebaseCrashlytics", "Error creating marker: " + ((String) target), e);
        }
    }

    /**
     * Returns the package that owns the resource, which can differ from the context's own package.
     */
    public static String resolvePackageName(Context context) {
        String packageName;
        try {
            packageName = context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            // Used when the resource cannot be found in the context's resources.
            packageName = context.getPackageName();
        }
        return packageName;
    }


    /**
     * Parses a comma-separated list, with optional spaces around the commas, into one AdSize per
     * entry; any entry it does not recognise throws IllegalArgumentException.
     */
    public static AdSize[] parseAdSizes(String raw) {
        // Trailing empty entries are dropped by split. A string made only of commas therefore
        // yields no tokens, while an empty string yields one empty token, which fails the checks
        // below.
        String[] tokens = raw.split("\\s*,\\s*");
        AdSize[] adSizes = new AdSize[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();
            // A size entry is a width then x or X then a height, with optional spaces. The width
            // is digits or FULL_WIDTH and the height is digits or AUTO_HEIGHT; named sizes are
            // tried only when this pattern fails.
            if (token.matches("^(\\d+|FULL_WIDTH)\\s*[xX]\\s*(\\d+|AUTO_HEIGHT)$")) {
                String[] parts = token.split("[xX]");
                parts[0] = parts[0].trim();
                parts[1] = parts[1].trim();
                int width;
                int height;
                try {
                    // FULL_WIDTH becomes -1 and AUTO_HEIGHT becomes -2. Example: "FULL_WIDTH x
                    // 250" gives width -1 and height 250. Digits too large for an int throw
                    // NumberFormatException, which is rethrown as IllegalArgumentException.
                    width = "FULL_WIDTH".equals(parts[0]) ? -1 : Integer.parseInt(parts[0]);
                    height = "AUTO_HEIGHT".equals(parts[1]) ? -2 : Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Could not parse XML attribute \"adSize\": " + token);
                }
                // Each token fills the array slot at its own index, so the result keeps the input
                // order.
                adSizes[i] = new AdSize(width, height);
            } else if ("BANNER".equals(token)) {
                adSizes[i] = AdSize.BANNER;
            } else if ("LARGE_BANNER".equals(token)) {
                adSizes[i] = AdSize.LARGE_BANNER;
            } else if ("FULL_BANNER".equals(token)) {
                adSizes[i] = AdSize.FULL_BANNER;
            } else if ("LEADERBOARD".equals(token)) {
                adSizes[i] = AdSize.LEADERBOARD;
            } else if ("MEDIUM_RECTANGLE".equals(token)) {
                adSizes[i] = AdSize.MEDIUM_RECTANGLE;
            } else if ("SMART_BANNER".equals(token)) {
                adSizes[i] = AdSize.SMART_BANNER;
            } else if ("WIDE_SKYSCRAPER".equals(token)) {
                adSizes[i] = AdSize.WIDE_SKYSCRAPER;
            } else if ("FLUID".equals(token)) {
                adSizes[i] = AdSize.FLUID;
            } else if ("ICON".equals(token)) {
                adSizes[i] = AdSize.ICON;
            } else {
                throw new IllegalArgumentException("Could not parse XML attribute \"adSize\": " + token);
            }
        }
        // Catches input such as ",", which splits into zero tokens and would otherwise return an
        // empty array.
        if (tokens.length == 0) {
            throw new IllegalArgumentException("Could not parse XML attribute \"adSize\": " + raw);
        }
        return adSizes;
    }

    /**
     * Maps a backend name to a factory class using the app's TransportBackendDiscovery service
     * meta-data, and returns a new instance or null.
     */
    public final CctBackendFactory findBackendFactory(String name) {
        // The map is built once and kept in delegate; an empty map is cached too, so a missing
        // meta-data bundle is not looked up again.
        if (((Map) delegate) == null) {
            Context context = (Context) target;
            Bundle discoveryMetadata;
            try {
                PackageManager pm = context.getPackageManager();
                if (pm == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    discoveryMetadata = null;
                } else {
                    // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null.
                    ServiceInfo info = pm.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (info != null) {
                        discoveryMetadata = info.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        discoveryMetadata = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
                discoveryMetadata = null;
            }
            Map backends;
            // Any failure above leaves the metadata null and ends in an empty map, so every later
            // lookup returns null.
            if (discoveryMetadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backends = Collections.emptyMap();
            } else {
                backends = new HashMap();
                for (String key : discoveryMetadata.keySet()) {
                    Object value = discoveryMetadata.get(key);
                    // Only string values under keys starting with "backend:" count. The text after
                    // that prefix is the factory class name, and the value lists the backend names
                    // served by it.
                    if ((value instanceof String) && key.startsWith("backend:")) {
                        String[] names = ((String) value).split(",", -1);
                        for (String nameTrimmed : names) {
                            String trimmed = nameTrimmed.trim();
                            if (!trimmed.isEmpty()) {
                                // Example: key "backend:a.b.Factory" with value "cct, x" maps both
                                // "cct" and "x" to "a.b.Factory". Blank names are skipped, and a
                                // later key overwrites an earlier one for the same name.
                                backends.put(trimmed, key.substring(8));
                            }
                        }
                    }
                }
            }
            // A map built here stays in delegate for later calls.
            delegate = backends;
        }
        // An unknown name returns null without trying any class.
        String factoryClassName = (String) ((Map) delegate).get(name);
        if (factoryClassName == null) {
            return null;
        }
        // Needs a public no-argument constructor. A missing class or an instantiation error is
        // logged and ends in null; asSubclass throws ClassCastException for a class that is not a
        // CctBackendFactory, and that exception is not caught here.
        try {
            return (CctBackendFactory) Class.forName(factoryClassName).asSubclass(CctBackendFactory.class).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", String.format("Class %s is not found.", factoryClassName), e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", factoryClassName), e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", factoryClassName), e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", factoryClassName), e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", factoryClassName), e);
        }
        return null;
    }

    /**
     * Builds one rollout entry per JSON object in the response's rollouts array, stamping each
     * with the response fetch time; any JSONException becomes a ConfigParseException.
     */
    public final RolloutsState parseRollouts(ConfigResponse response) throws ConfigParseException {
        JSONArray rollouts = response.rollouts;
        long fetchTime = response.fetchTime;
        HashSet rolloutSet = new HashSet();
        int i = 0;
        while (i < rollouts.length()) {
            try {
                JSONObject rolloutJson = rollouts.getJSONObject(i);
                String rolloutId = rolloutJson.getString("rolloutId");
                JSONArray affectedParameterKeys = rolloutJson.getJSONArray("affectedParameterKeys");
                // Only the first affected key is used; extra keys only cause a warning.
                if (affectedParameterKeys.length() > 1) {
                    Log.w("FirebaseRemoteConfig",
                            String.format("Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s",
                                    rolloutId, affectedParameterKeys));
                }
                // An empty key array gives the empty string as the parameter key.
                String parameterKey = affectedParameterKeys.optString(0, "");
                ConfigStore activeStore = (ConfigStore) target;
                ConfigResponse active = activeStore.getConfig();
                String value = null;
                String parameterValue = null;
                // The value comes from the active config in target first; a missing store or
                // missing key leaves it null.
                if (active != null) {
                    try {
                        parameterValue = active.values.getString(parameterKey);
                    } catch (JSONException e) {
                    }
                }
                ConfigStore defaultStore;
                // The default config in delegate is consulted only when the active one had no
                // value.
                if (parameterValue == null) {
                    defaultStore = (ConfigStore) delegate;
                    ConfigResponse defaults = defaultStore.getConfig();
                    if (defaults != null) {
                        try {
                            value = defaults.values.getString(parameterKey);
                        } catch (JSONException e) {
                        }
                    }
                    // Example: a key absent from both stores ends with an empty string, never
                    // null.
                    parameterValue = value != null ? value : "";
                }
                // flags is read but not used by the builder below.
                int flags = RolloutsStateDefaults.DEFAULT_FLAGS;
                RolloutsStateBuilder builder = new RolloutsStateBuilder();
                if (rolloutId == null) {
                    throw new NullPointerException("Null rolloutId");
                }
                builder.rolloutId = rolloutId;
                String variantId = rolloutJson.getString("variantId");
                if (variantId == null) {
                    throw new NullPointerException("Null variantId");
                }
                builder.variantId = variantId;
                if (parameterKey == null) {
                    throw new NullPointerException("Null parameterKey");
                }
                builder.parameterKey = parameterKey;
                builder.parameterValue = parameterValue;
                // Every entry gets the fetch time of the whole response as its template version.
                builder.templateVersion = fetchTime;
                // Sets bit 1 of the builder's bitmask; build is called right after.
                builder.bitmask |= 1;
                rolloutSet.add(builder.build());
                i++;
            } catch (JSONException e) {
                // The loop stops at the first malformed rollout; entries parsed before it are
                // discarded with the set.
                throw new ConfigParseException("Exception parsing rollouts metadata to create RolloutsState.", e);
            }
        }
        // Duplicates collapse according to the built object's equals, because entries go into a
        // HashSet.
        return new RolloutsState(rolloutSet);
    }

    /**
     * Number key listeners are returned unchanged; every other listener is wrapped by the helper
     * held through the InputHelper in delegate.
     */
    public final KeyListener wrapKeyListener(KeyListener base) {
        return base instanceof NumberKeyListener ? base : ((SupportHelper) ((InputHelper) delegate).helper).wrapKeyListener(base);
    }

    /**
     * Stores the values under the key held in delegate and returns the same target object, so
     * calls can be chained.
     */
    @Override
    public final FtpTransferTask i(com.google.android.gms.internal.measurement.n_2 values) {
        ((FtpTransferTask) target).put((String) delegate, values);
        return (FtpTransferTask) target;
    }

    /**
     * Returns null when there is no row for the key or its long_value is SQL NULL.
     */
    public final Long getLongPreference(String key) {
        Long result = null;
        // The statement takes one bound argument, the key at index 1.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        statement.bindString(1, key);
        ((DatabaseHolder) target).openConnection();
        // openConnection runs before the query so the database is ready when it starts.
        Cursor cursor = DBUtil.query(((DatabaseHolder) target), statement, false);
        try {
            // Only the first row is read, even if several match.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                result = Long.valueOf(cursor.getLong(0));
            }
            return result;
        } finally {
            // Both the cursor and the acquired statement are released in finally, even when
            // reading throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Inserts inside a transaction; endTransaction in finally rolls back when
     * setTransactionSuccessful was not reached because insert threw.
     */
    public final void insertPreference(Preference preference) {
        ((DatabaseHolder) target).openConnection();
        ((DatabaseHolder) target).beginTransaction();
        try {
            ((PreferenceDao) delegate).insert(preference);
            ((DatabaseHolder) target).setTransactionSuccessful();
        } finally {
            ((DatabaseHolder) target).endTransaction();
        }
    }

    /**
     * Reads one styled attribute of the edit text and passes it on as the helper's enabled state.
     */
    public final void applyStyleAttributes(AttributeSet attrs, int defStyle) {
        TypedArray styled = ((EditText) target).getContext().obtainStyledAttributes(attrs, StyleableIds.EDIT_TEXT_STYLEABLE, defStyle, 0);
        boolean enabled;
        try {
            // Defaults to true when the attribute is absent from the set or style.
            enabled = styled.hasValue(14) ? styled.getBoolean(14, true) : true;
        } finally {
            // TypedArray must be recycled once read; finally does it even if reading throws.
            styled.recycle();
        }
        ((SupportHelper) ((InputHelper) delegate).helper).onVisibilityChanged(enabled);
    }

    /**
     * Returns null for a null connection, and otherwise the helper's wrapped connection.
     */
    public final InputConnection createInputConnection(InputConnection connection, EditorInfo outAttrs) {
        InputHelper helper = (InputHelper) delegate;
        InputConnection result;
        if (connection == null) {
            helper.getClass();
            result = null;
        } else {
            result = ((SupportHelper) helper.helper).wrapInputConnection(connection, outAttrs);
        }
        return result;
    }

    /**
     * Routes a received analytics message to one of two loggers, depending on the event's origin
     * parameter.
     */
    public final void onAnalyticsMessage(int eventId, Bundle extras) {
        String formatted = String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", Integer.valueOf(eventId), extras);
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", formatted, null);
        }
        // A message without a name is dropped after the verbose log.
        String name = extras.getString("name");
        if (name == null) {
            return;
        }
        // A missing params bundle is replaced with an empty one, so the origin check below cannot
        // fail on null.
        Bundle params = extras.getBundle("params");
        if (params == null) {
            params = new Bundle();
        }
        AnalyticsLogger receiver;
        // An origin of "clx" goes to the logger in target; any other origin, including none, goes
        // to delegate.
        if ("clx".equals(params.getString("_o"))) {
            receiver = (AnalyticsLogger) target;
        } else {
            receiver = (AnalyticsLogger) delegate;
        }
        // A null logger silently drops the event.
        if (receiver != null) {
            receiver.logEvent(params, name);
        }
    }

    // ---- app error code resolver ----

    public final int resolveErrorCode(Context context, ErrorInfo errorInfo) {
        // Caches each resolved code in the SparseIntArray in target and consults the resolver in
        // delegate only on a cache miss.
        CompatHelpers.requireNonNull(context);
        CompatHelpers.requireNonNull(errorInfo);
        int errorCode = errorInfo.getErrorCode();
        // -1 works as the miss marker, so a cached result of -1 also counts as a miss and is
        // resolved again.
        int cached = ((SparseIntArray) target).get(errorCode, -1);
        // A cached code is returned without calling the resolver.
        if (cached != -1) {
            return cached;
        }
        // Starts at 0 and is set to -1 only if the scan below finds no larger cached key with
        // value 0.
        int resolved = 0;
        int i = 0;
        // SparseIntArray keys are kept in ascending order. Example: the cache holds 5 mapped to 0
        // and the code is 3; key 5 is larger and maps to 0, so the result is 0 without the
        // resolver. For code 7 no larger key exists, so the resolver is asked.
        while (true) {
            if (i >= ((SparseIntArray) target).size()) {
                resolved = -1;
                break;
            }
            int key = ((SparseIntArray) target).keyAt(i);
            if (key > errorCode && ((SparseIntArray) target).get(key) == 0) {
                break;
            }
            i++;
        }
        // Whatever value is reached, including the resolver's, is stored for the code.
        if (resolved == -1) {
            resolved = ((ErrorResolver) delegate).resolveError(context, errorCode);
        }
        ((SparseIntArray) target).put(errorCode, resolved);
        return resolved;
    }

    /**
     * Empties the cache, so every later code is resolved again.
     */
    public final void clearCache() {
        ((SparseIntArray) target).clear();
    }

    /**
     * Delivers a status to the pending results in target and the callbacks in delegate; force
     * delivers to all of them, otherwise only entries whose Boolean value is true.
     */
    public final void notifyPendingResults(boolean force, Status status) {
        Map pending1;
        // Each map is copied under its own lock, and the loops run on the copies, so no lock is
        // held while results and callbacks run and changes to the maps during delivery do not
        // affect the loops.
        synchronized ((Map) target) {
            pending1 = new HashMap((Map) target);
        }
        Map pending2;
        synchronized ((Map) delegate) {
            pending2 = new HashMap((Map) delegate);
        }
        // Pending results are handled before callbacks.
        for (java.util.Map.Entry entry : ((Set<java.util.Map.Entry>) pending1.entrySet())) {
            Boolean isIncompatible = (Boolean) entry.getValue();
            // A null map value would throw when unboxed when force is false.
            if (force || isIncompatible) {
                ((BasePendingResult) entry.getKey()).k(status);
            }
        }
        // Each callback receives a new StatusResult that wraps the same status.
        for (java.util.Map.Entry entry : ((Set<java.util.Map.Entry>) pending2.entrySet())) {
            if (force || ((Boolean) entry.getValue())) {
                ((TaskCallback) entry.getKey()).onResult(new StatusResult(status));
            }
        }
    }

    /**
     * Only kind 2 formats its fields as a lower and upper bound; every other kind uses
     * Object.toString.
     */
    @Override
    public final String toString() {
        // Expects target and delegate to be Bounds for kind 2.
        switch (kind) {
            case 2:
                return "Bounds{lower=" + ((Bounds) target) + " upper=" + ((Bounds) delegate) + "}";
            default:
                return super.toString();
        }
    }

    // ---- consent debug info builder ----

    public final TransferInfo buildConsentParams(Activity activity, ResultInfo info) throws ConsentException {
        // Builds the consent request data from the result info, the Application in target and the
        // settings in delegate; the activity may be null, which leaves out the cutouts.
        GeoInfo geoInfo = info.info;
        // Without geo info a default is made: geography 0 and debug on only when kr0.i0() is true
        // or the device's hashed id is in the test device list.
        if (geoInfo == null) {
            Context appContext = (Application) target;
            List<String> testDevices = new ArrayList();
            Context app = appContext.getApplicationContext();
            boolean isDebug = kr0.i0() || testDevices.contains(DeviceIds.hashedId(app));
            geoInfo = new GeoInfo(0, 0);
            geoInfo.debugEnabled = isDebug;
            geoInfo.geography = 0;
        }
        // The object is filled field by field below and returned whole.
        TransferInfo transferInfo = new TransferInfo(7);
        String appId = info.label;
        // The label from the info takes priority; the manifest is read only when it is empty.
        if (TextUtils.isEmpty(appId)) {
            Bundle metaData = null;
            try {
                // Flag 128 is PackageManager.GET_META_DATA; a NameNotFoundException leaves the
                // metadata null, and the error below follows.
                metaData = ((Application) target).getPackageManager()
                        .getApplicationInfo(((Application) target).getPackageName(), 128).metaData;
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (metaData != null) {
                appId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
            if (TextUtils.isEmpty(appId)) {
                // Error code 3 with the meta-data tag the manifest must contain.
                throw new ConsentException(3, "The UMP SDK requires a valid application ID in your AndroidManifest.xml through a com.google.android.gms.ads.APPLICATION_ID meta-data tag.\nExample AndroidManifest:\n    <meta-data\n        android:name=\"com.google.android.gms.ads.APPLICATION_ID\"\n        android:value=\"ca-app-pub-0000000000000000~0000000000\">");
            }
        }
        transferInfo.appId = appId;
        List<DebugSetting> debugSettings;
        // With debug off the list is empty; with debug on it always ends with
        // PREVIEWING_DEBUG_MESSAGES.
        if (!geoInfo.debugEnabled) {
            debugSettings = Collections.emptyList();
        } else {
            ArrayList settings = new ArrayList();
            // Geography 1 adds the EEA override and 2 the non-EEA override; any other value adds
            // no override. Example: geography 2 gives the non-EEA override then the preview
            // setting.
            int geor = geoInfo.geography;
            if (geor != 1) {
                if (geor == 2) {
                    settings.add(DebugSetting.GEO_OVERRIDE_NON_EEA);
                }
            } else {
                settings.add(DebugSetting.GEO_OVERRIDE_EEA);
            }
            settings.add(DebugSetting.PREVIEWING_DEBUG_MESSAGES);
            debugSettings = settings;
        }
        transferInfo.debugSettings = debugSettings;
        transferInfo.settings = ((ConsentSettings) delegate).getSettings();
        transferInfo.valid = info.valid;
        // Read once and used both for the reported SDK version and for the API 28 checks below.
        int sdkInt = Build.VERSION.SDK_INT;
        transferInfo.locale = Locale.getDefault().toLanguageTag();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.sdkVersion = sdkInt;
        deviceInfo.model = Build.MODEL;
        deviceInfo.platform = 2;
        transferInfo.deviceInfo = deviceInfo;
        Configuration config = ((Application) target).getResources().getConfiguration();
        ((Application) target).getResources().getConfiguration();
        FtpTransferTask display = new FtpTransferTask(10);
        display.screenWidthDp = config.screenWidthDp;
        display.screenHeightDp = config.screenHeightDp;
        // The display density is widened from float to double.
        display.density = (double) ((Application) target).getResources().getDisplayMetrics().density;
        List<CutoutRect> cutoutList = Collections.emptyList();
        // Cutouts need API 28 or later and a window; older devices, a null activity or a missing
        // window, view or insets all leave the list empty.
        if (sdkInt >= 28) {
            Window window = null;
            // The null checks chain so that any missing link ends at a null cutout.
            if (activity != null) {
                window = activity.getWindow();
            }
            View decor = window == null ? null : window.getDecorView();
            WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                ConsentUtils.checkNotNull(cutout);
                ArrayList rects = new ArrayList();
                // Copies each bounding rect's four edges, skipping null entries.
                for (Rect rect : cutout.getBoundingRects()) {
                    if (rect != null) {
                        CutoutRect cutoutRect = new CutoutRect();
                        cutoutRect.left = rect.left;
                        cutoutRect.right = rect.right;
                        cutoutRect.top = rect.top;
                        cutoutRect.bottom = rect.bottom;
                        rects.add(cutoutRect);
                    }
                }
                cutoutList = rects;
            }
        }
        display.cutouts = cutoutList;
        transferInfo.displayInfo = display;
        // A missing package leaves this null, and the version code is then not set.
        PackageInfo packageInfo = null;
        try {
            packageInfo = ((Application) target).getPackageManager().getPackageInfo(((Application) target).getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = ((Application) target).getPackageName();
        String appName = null;
        CharSequence appLabel = ((Application) target).getPackageManager().getApplicationLabel(((Application) target).getApplicationInfo());
        if (appLabel != null) {
            appName = appLabel.toString();
        }
        appInfo.appName = appName;
        // appName stays null when the manager returns no label.
        if (packageInfo != null) {
            // Uses the long version code from API 28 and the int field on older devices.
            long versionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode;
            appInfo.versionCode = Long.toString(versionCode);
        }
        transferInfo.appInfo = appInfo;
        // The reported SDK version is the fixed string set on the next line.
        SdkInfo sdkInfo = new SdkInfo(0, 0);
        sdkInfo.version = "2.2.0";
        transferInfo.sdkInfo = sdkInfo;
        return transferInfo;
    }

    // ---- billing receiver registration ----

    public final void registerPurchaseReceiver(boolean force) {
        // Listens for two billing actions: purchase updates and alternative billing.
        IntentFilter handled = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        String localPackageName = ((Context) target).getApplicationContext().getPackageName();
        handled.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
        BillingReceiver statsReceiver = (BillingReceiver) delegate;
        Context receiver = (Context) target;
        // Lock on the receiver so the check and the flag update happen together, and two calls
        // cannot both register it.
        synchronized (statsReceiver) {
            // Later calls do nothing once the flag is set.
            if (!statsReceiver.registered) {
                // From API 33 the overload with flags is used and the receiver is registered as
                // exported; older versions use the two-argument overload.
                if (Build.VERSION.SDK_INT >= 33) {
                    receiver.registerReceiver((BillingReceiver) statsReceiver.owner.delegate,
                            handled, null, null, Context.RECEIVER_EXPORTED);
                } else {
                    ((Context) statsReceiver.owner.target).getApplicationContext().getPackageName();
                    receiver.registerReceiver((BillingReceiver) statsReceiver.owner.delegate, handled);
                }
                // Set only after registerReceiver returns; if it throws, the flag stays false and
                // a later call tries again.
                statsReceiver.registered = true;
            }
        }
    }
}
