// Library internals that the code shrinker merged into app.tasks2.MultiTypeHolder, moved here unchanged: a
// Gservices-style value cache, Crashlytics development-platform detection, Firebase components and encoders, ads
// URL loading, Room invalidation and measurement pieces. Also moved, as written against obfuscated listener
// interfaces and created by no caller: an FTP folder-scan confirmation (onToggle), a preference dialog's
// positive-button toggle (b) and a password prompt answer (e). None compiles here, so this file is out of the build.
package app.tasks2;

import a6.m0_2;
import a6.n0_2;
import a6.q0_2;
import android.content.ContentResolver;
import android.text.TextUtils;
import android.util.Log;
import c6.l5_2;
import app.explorer.FileInfoDialogs;
import com.google.android.gms.internal.ads.n6_2;
import com.google.android.gms.internal.ads.p6_2;
import com.google.android.gms.internal.ads.ts;
import com.google.android.gms.internal.measurement.b8;
import com.google.android.gms.internal.measurement.g4_2;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.measurement.k4_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.gms.internal.measurement.u4_2;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import e2.g0_2;
import app.debug.DebugLog;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import app.util2.c0_2;
import app.ui.clicks.y3_2;
import app.model.FileModel;
import models.ServerModel;

/**
 * Holds one int kind and two untyped slots, primary and secondary, whose contents differ per
 * constructor; each method casts the slots to what it needs, so calling a method that does not fit
 * how the instance was built fails with ClassCastException.
 */
final class MultiTypeHolderLibraryParts implements o0.d_2, f4.b_2, n6_2, z4.d_2, la.i_2, la.b_2, la.a_2 {

    /**
     * Fixed by the constructor; among the methods here only b() switches on it.
     */
    private final int kind;
    private Object primary;
    private Object secondary;

    /**
     * Kind 16 gets two AtomicInteger counters. Every other kind gets two empty TreeMaps, which
     * executeFunctions walks in ascending key order.
     */
    public MultiTypeHolderLibraryParts(int i9) {
        this.kind = i9;
        if(i9 != 16) {
            primary = new TreeMap();
            secondary = new TreeMap();
        } else {
            // Both counters start at zero.
            primary = new AtomicInteger();
            secondary = new AtomicInteger();
        }
    }

    /**
     * Both slots stay null here. build and registerSerializer both accept a null secondary.
     */
    public MultiTypeHolderLibraryParts(){
        this.kind = 4;
    }

    public MultiTypeHolderLibraryParts(m6.d_2 first, m6.d_2 second) {
        this.kind = 14;

        // These calls throw NullPointerException on a null argument before any field is assigned.
        first.getClass();
        second.getClass();
        if (!(0.0F <= 0.0F)) {
            throw new IllegalArgumentException();
        }
        // first and second are stored only after both null checks have passed.
        this.primary = first;
        this.secondary = second;
    }

    public MultiTypeHolderLibraryParts(g0_2 database) {
        this.kind = 0;
        // Kind 0: primary is the database, which is also passed to the adapter built next.
        this.primary = database;
        // The adapter receives this holder after primary is already set.
        this.secondary = new b_2(this, database, 3);
    }

    public MultiTypeHolderLibraryParts(a6.c_2 factory) {
        this.kind = 10;
        // Kind 10: secondary starts null, so buildComponent throws until a module is put there.
        this.primary = factory;
    }

    public MultiTypeHolderLibraryParts(c0_2 prefModel, AlertDialog dialog) {
        this.kind = 9;
        // The dialog goes into primary and the pref model into secondary, the reverse of the
        // argument order.
        this.primary = dialog;
        this.secondary = prefModel;
    }

    @Override
    public void onToggle(boolean isOn) {
        // A false toggle does nothing.
        if (isOn) {
            RemoteExplorerActivityFTP ftpActivity = (RemoteExplorerActivityFTP) this.secondary;
            try {
                // A failing cancel, including one on a null pendingTask, is caught, so the scan
                // still starts.
                ftpActivity.pendingTask.cancel();
            } catch (Exception e) {
                // cancelling is best effort
            }
            DebugLog.a();
            RemoteExplorerActivityFTP activity = (RemoteExplorerActivityFTP) this.secondary;
            // primary must be the FileModel to scan; the activity's client and current path are
            // read at this moment.
            FileInfoDialogs.startFtpScan(activity, (FileModel)this.primary, activity.ftpClient, activity.currentPath);
        }
    }

    @Override
    public void a(p6_2 error) {
        // The log text is primary, a newline, then the error's toString; secondary then gets
        // b(null).
        String sError = error.toString();
        String baseUrl = (String) this.primary;
        String htmlContent = baseUrl + "\n" + sError;
        ts.g("Failed to load URL: " + htmlContent);
        ((w4.s_2)this.secondary).b(null);
    }

    @Override
    public void b(int count) {
        switch (kind) {
            case 19:
                // Example: a count of 0 or below disables the view and 1 or more enables it;
                // primary must be an i.l_2.
                if (count < 1) {
                    ((i.l_2)this.primary).D.k.setEnabled(false);
                } else {
                    (((i.l_2)this.primary).D.k).setEnabled(true);
                }
                break;
            default:
                if (count < 1) {
                    ((i.l_2)this.primary).D.k.setEnabled(false);
                } else {
                    ((i.l_2)this.primary).D.k.setEnabled(true);
                }
                break;
        }
    }

    public a9.c_2 build() {
        // The map is copied before wrapping, so later registerSerializer calls do not alter an
        // instance already built. A null map yields an empty one.
        return new a9.c_2(
                (String)this.primary,
                (Map)this.secondary == null
                        ? Collections.emptyMap()
                        : Collections.unmodifiableMap(new HashMap(
                                (Map)this.secondary)));
    }

    @Override
    public void h() {
        ((p2.p_2)this.primary).d();
    }

    /**
     * primary must be the ServerModel and secondary the MainActivity that connects with it.
     */
    @Override
    public void e(String str) {
        // TextUtils.isEmpty also accepts null, so a null entry connects with an empty string.
        String switchName = TextUtils.isEmpty(str) ? "" : str;
        ((MainActivity)this.secondary).connectWithPassword(
        (ServerModel)this.primary,
                switchName
        );
    }

    /**
     * Example: an app with the Unity version resource reports Unity and its version even if the
     * Flutter asset also exists, because the Flutter check runs only when that resource is
     * missing.
     */
    public final i8.d_2 getDevelopmentPlatform() {
        // Computed once and cached in secondary, and primary must be a Context. Unity is checked
        // first: a non-zero resource id means the version string exists.
        if ((i8.d_2) this.secondary == null) {
            i8.d_2 platformInfo = new i8.d_2();
            // The result keeps a reference back to this holder in A.
            platformInfo.A = this;
            int unityVersion = q8.g_2.d((Context)this.primary, "com.google.firebase.crashlytics.unity_version", "string");
            if (unityVersion != 0) {
                platformInfo.s = "Unity";
                platformInfo.z = ((Context)this.primary).getResources().getString(unityVersion);
                String message = "Unity Editor version is: " + (String)platformInfo.z;
                // Level 2 is Log.VERBOSE, so these messages appear only when verbose logging is
                // enabled for the tag.
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", message, null);
                }
            } else {
                boolean isFlutter = false;
                // With no asset manager, the Flutter check is skipped and the platform stays
                // unknown.
                if (((Context)this.primary).getAssets() != null) {
                    try {
                        // Only the presence of this asset matters. The stream is closed straight
                        // away.
                        InputStream is = ((Context)this.primary)
                                .getAssets()
                                .open("flutter_assets/NOTICES.Z");
                        if (is != null) {
                            is.close();
                        }
                        // Reached only when open did not throw, so a missing asset leaves
                        // isFlutter false.
                        isFlutter = true;
                    } catch (IOException e) {
                        // Ignore: not a Flutter app
                    }
                }
                if (isFlutter) {
                    platformInfo.s = "Flutter";
                    platformInfo.z = null;
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Development platform is: Flutter", null);
                    }
                } else {
                    // With neither marker found, both fields are null, and the cached result is
                    // still reused.
                    platformInfo.s = null;
                    platformInfo.z = null;
                }
            }
            this.secondary = platformInfo;
        }
        return (i8.d_2) this.secondary;
    }

    /**
     * Calls run in a fixed order on the component in secondary: o(), then clearing i, then T(),
     * then the throwable is logged with the message.
     */
    public void onRegisterTriggerFailure(Throwable th) {
        ((l5_2)this.secondary).o();
        ((l5_2)this.secondary).i = false;
        ((l5_2)this.secondary).T();
        ((l5_2)this.secondary)
                .h()
                .f
                .b(th, "registerTriggerAsync failed with throwable");
    }

    @Override
    public Object get() {
        // Each call builds a new instance from the providers' current values.
        Context context = (Context) ((bb.a_2)this.primary).get();
        // The providers in primary and secondary are queried in that order, context first.
        e4.d_2 config = (e4.d_2) ((bb.a_2)this.secondary).get();
        return new e4.f_2(context, config);
    }

    // true when the containment check differs from the expected flag
    public final Boolean matchesPattern(String text) {
        // Unboxing a null primary throws NullPointerException. Example: primary false, secondary
        // "b", text "abc" gives true.
        return (Boolean)this.primary != text.contains((String)this.secondary);
    };

    /**
     * Creates the map on first use, so a holder with a null secondary can still register; the key
     * is always d9.e_2.class, so each call replaces the property stored by the previous one.
     */
    public void registerSerializer(d9.a_2 property) {
        if ((Map)this.secondary == null) {
            this.secondary = new HashMap();
        }

        ((Map<Class<?>, d9.a_2>)this.secondary).put(d9.e_2.class, property);
    }

    public final void failNotImplemented() {
        ((l5.p_2) ((c0_2) this.secondary).A).getClass();
        throw null;
    }

    public Object getGservicesValue() {
        // Values are cached per name. The cache also keeps the fact that a name is missing, so
        // containsKey separates "not cached" from "cached as null".
        s4_2 delegate = (s4_2)this.primary;
        // secondary is the name to look up; primary supplies the context whose resolver is used.
        String name = (String)this.secondary;
        // delegate.z must be a Context; a null resolver is rejected before the lock is taken.
        ContentResolver contentResolver = ((Context)delegate.z).getContentResolver();
        k4_2 logger = (k4_2) g4_2.a;
        String str;
        if (contentResolver == null) {
            logger.getClass();
            throw new IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()");
        }
        Object obj;
        // The cache maps, flags and token on logger are touched only inside synchronized(logger)
        // blocks in this method.
        synchronized (logger) {
            // The first call creates the cache and registers the observer. On later calls, a set
            // reset flag clears every cache and starts a new token in g.
            if (logger.b == null) {
                logger.a.set(false);
                // With capacity 16 and load factor 1.0, the table first resizes when a 17th entry
                // is added.
                logger.b = new HashMap(16, 1.0f);
                logger.g = new Object();
                // The observer is registered only on this first call, with notifyForDescendants
                // true, and it is given the logger.
                contentResolver.registerContentObserver(j4_2.a, true, new y0.a_2(logger, 2));
            } else if (logger.a.getAndSet(false)) {
                logger.b.clear();
                logger.c.clear();
                logger.d.clear();
                logger.e.clear();
                logger.f.clear();
                logger.g = new Object();
                // Clearing h makes the next prefixed lookup load in bulk again.
                logger.h = false;
            }
            // This token is compared after the unlocked query, so a value fetched before a reset
            // is not written into the fresh cache.
            obj = logger.g;
            if (logger.b.containsKey(name)) {
                str = (String)logger.b.get(name);
                if (str != null) {
                    return str;
                } else {
                    return null;
                }
            }
            // Names under a known prefix are loaded in bulk once, and never fetched one at a time.
            String[] prefixes = logger.i;
            int n = prefixes.length;
            int i = 0;
            // Example: with prefixes {"a:"}, the name "a:b" takes the bulk path, while "c" matches
            // no prefix and falls through to the single query.
            while (i < n) {
                String prefix = prefixes[i];
                if (name.startsWith(prefix)) {
                    // After the bulk load, a prefixed name missing from the cache counts as absent
                    // without another query.
                    if (logger.h) {
                        return null;
                    }
                    String[] allPrefixes = logger.i;
                    try {
                        logger.j.getClass();
                        // The bulk query asks for all prefixes at once, not just the one matched.
                        HashMap hashMap = p0_2.c(contentResolver, allPrefixes);
                        if (!hashMap.isEmpty() != false) {
                            // Keys already held in the other four maps are left out of the bulk
                            // result.
                            hashMap.keySet().removeAll(logger.c.keySet());
                            hashMap.keySet().removeAll(logger.d.keySet());
                            hashMap.keySet().removeAll(logger.e.keySet());
                            hashMap.keySet().removeAll(logger.f.keySet());
                        }
                        if (!hashMap.isEmpty()) {
                            if (logger.b.isEmpty()) {
                                // An empty cache adopts the fetched map itself instead of copying
                                // into it.
                                logger.b = hashMap;
                            } else {
                                logger.b.putAll(hashMap);
                            }
                        }
                        // This is reached only when loading succeeds. If the load throws, the flag
                        // stays false and the next prefixed lookup tries again.
                        logger.h = true;
                    } catch (m4_2 e) {}
                    // A failed bulk load is swallowed and this lookup answers from whatever the
                    // cache holds. Example: if the bulk load fetched "a:b" as "1", this returns
                    // "1"; if it was not fetched, null is returned and no single query follows.
                    if (logger.b.containsKey(name)) {
                        String str3 = (String)logger.b.get(name);
                        if (str3 != null) {
                            return str3;
                        }
                        return null;
                    }
                    return null;
                }
                ++i;
            }
        }
        // The single-name query runs outside the lock.
        try {
            logger.j.getClass();
            str = p0_2.b(contentResolver, name);
        } catch (m4_2 e) {
            // A failed query returns null without caching, so the next call for the name queries
            // again.
            return null;
        }
        if (str != null && str.equals(null)) {
            str = null;
        }
        synchronized (logger) {
            if (obj == logger.g) {
                // A null result is cached as well, so the next call for this name answers from the
                // cache with no query.
                logger.b.put(name, str);
            }
        }
        if (str != null) {
            return str;
        }
        return null;
    }

    public final void executeFunctions(final l.g_2 ctx, final nd.b_2 event) {
        // All functions share one wrapper around the same event.
        b8 eventWrapper = new b8(event);

        // Example: functions at keys 1 and 3 run as 1 then 3; if 3's result maps to 2, only 3's
        // changes are undone and 1's stay.
        for (Integer e : ((TreeMap<Integer, com.google.android.gms.internal.measurement.o_2>)this.primary).keySet()) {
            // Snapshot taken before each primary function runs. If the result is not a g_2, or
            // maps to 2, the event's B is restored and that function's changes are discarded.
            com.google.android.gms.internal.measurement.c_2 previousEvent = (com.google.android.gms.internal.measurement.c_2) ((com.google.android.gms.internal.measurement.c_2)event.B).clone();
            com.google.android.gms.internal.measurement.o_2 func = ((TreeMap<Integer, com.google.android.gms.internal.measurement.o_2>)this.primary).get(e);
            // Every function gets the same singleton list holding the one wrapper.
            com.google.android.gms.internal.measurement.n_2 retval = func.a(ctx, Collections.singletonList(eventWrapper));
            int retVal = -1;
            if (retval instanceof com.google.android.gms.internal.measurement.g_2) {
                // Only a g_2 result is converted through u4_2.A; other result kinds keep -1.
                retVal = u4_2.A(retval.b());
            }
            if (retVal == 2 || retVal == -1) {
                // The clone taken before this function replaces B, so the next function starts
                // from the state before this one.
                event.B = previousEvent;
            }
        }
        // Secondary functions run after all primary ones. Their results never restore the event.
        for (Integer e : ((TreeMap<Integer, com.google.android.gms.internal.measurement.o_2>)this.secondary).keySet()) {
            com.google.android.gms.internal.measurement.o_2 func = ((TreeMap<Integer, com.google.android.gms.internal.measurement.o_2>)this.secondary).get(e);
            com.google.android.gms.internal.measurement.n_2 retval = func.a(ctx, Collections.singletonList(eventWrapper));

            if (retval instanceof com.google.android.gms.internal.measurement.g_2) {
                u4_2.A(retval.b());
            }
        }
    }

    /**
     * Builds the component graph from the factory in primary and the module in secondary; each
     * provider is built from ones created before it, so the order of steps matters.
     */
    public y3_2 buildComponent() {
        // Secondary must be set, or the exception names the missing class.
        if ((a6.l_2) this.secondary == null) {
            // The message is the canonical class name followed by " must be set".
            String component = String.valueOf(a6.l_2.class.getCanonicalName());

            throw new IllegalStateException(component.concat(" must be set"));
        } else {
            a6.c_2 factory = (a6.c_2) this.primary;
            a6.l_2 module = (a6.l_2)this.secondary;

            y3_2 builder = new y3_2();
            // The builder refers to itself in z.
            builder.z = builder;
            builder.s = factory;
            final q0_2 baseProvider = (q0_2) factory.b;
            // scopedProvider, made once from the base provider, is the instance shared by the
            // repository, the loader and the delegate target.
            final q0_2 scopedProvider = n0_2.b(new m9.c_2(23, baseProvider));
            builder.A = scopedProvider;
            if (module == null) {
                throw new NullPointerException("instance cannot be null");
            }

            final a6.p0_2 moduleProvider = new a6.p0_2(module);
            // The module is wrapped in a provider before anything that needs it is built.
            builder.B = moduleProvider;

            // The delegate starts empty because the repository and loader need it before its
            // target exists. It is filled last, once the target has been built from the loader.
            final m0_2 delegate = new m0_2();
            builder.C = delegate;

            // The repository receives the still-empty delegate, along with the factory's h, i and
            // c providers.
            a6.r_2 repository = new a6.r_2(baseProvider, scopedProvider, (q0_2)factory.h, (q0_2)factory.i, delegate, (q0_2)factory.c);
            builder.D = repository;

            a6.o_2 loader = new a6.o_2(scopedProvider, repository);
            builder.E = loader;

            // The target is given the loader, which holds the repository, which holds the
            // still-empty delegate, so the graph closes a cycle that the delegate breaks.
            final q0_2 delegateTarget = n0_2.b(new u8.b_2(
                    baseProvider, (q0_2)factory.d, scopedProvider, (q0_2)factory.c, moduleProvider, loader, 4));

            // A delegate can be assigned only once.
            if (delegate.s != null)
            {
                throw new IllegalStateException();
            }
            delegate.s = delegateTarget;
            return builder;
        }
    }
}
