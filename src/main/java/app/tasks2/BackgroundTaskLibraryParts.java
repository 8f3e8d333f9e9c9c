// Library internals that the code shrinker merged into app.tasks2.BackgroundTask, moved here: WorkManager
// work-spec rows with tags and progress (type 0 of loadRows), the Mobile Ads user agent and WebView settings, click
// signals, measurement user properties, consent and app instance id, and Crashlytics report sending. No app caller
// creates these types and their obfuscated classes have no public API here, so this file is out of the build.
package app.tasks2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import c6.a7_2;
import c6.c7_2;
import c6.e7_2;
import c6.f5_2;
import c6.g5_2;
import c6.o4_2;
import c6.x4_2;
import c6.z6_2;
import com.google.android.gms.internal.ads.cf_2;
import com.google.android.gms.internal.ads.ds;
import com.google.android.gms.internal.ads.x61;
import com.google.android.gms.internal.ads.ye_2;
import com.google.android.gms.internal.measurement.n8_2;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import l7.o0_2;
import s8.k1_2;
import u2.j0_2;
import u4.i2_2;
import w4.f0_2;
import w4.l0_2;
import app.misc.DialogTextWatcher;

/**
 * Callable whose call() picks a branch by type and reads its inputs from primary and secondary,
 * cast differently for each type; the same field may hold a context, a loader, a settings object
 * or a Boolean, depending on type.
 */
final class BackgroundTaskLibraryParts implements Callable {
   public int type;
   public Object primary;
   public Object secondary;

   /**
    * Only type 0 reads rows here; any other type builds a BackgroundTask from the same three
    * values and returns that object's loadRows result instead.
    */
   public final ArrayList loadRows() {
      if (this.type != 0) {
         return new BackgroundTask(this.primary, this.type, this.secondary).loadRows();
      } else {
    	  // c() here is paired with f() in the outer finally, so f() still runs when the query, a
    	  // cast or a row mapping throws.
    	  g0_2 connectionHolder2 = ((v_2)this.primary).a;
    	  connectionHolder2.c();
    	  try {
            // The cursor is read twice: once to collect the distinct values of column 0, and again
            // to build one result per row.
            Cursor c = r5.a_2.P(((v_2)this.primary).a, (k0_2)this.secondary, true);
            try {
               // Both maps get the same keys: one empty list for each distinct column 0 value,
               // whether that value repeats or not.
               HashMap includesMap = new HashMap();
               HashMap excludesMap = new HashMap();
               while (c.moveToNext()) {
                  final String str = c.getString(0);
                  // The null check keeps the first list for a value that appears on several rows,
                  // so duplicate ids share one list instead of replacing it.
                  if ((ArrayList)includesMap.get(str) == null) {
                     includesMap.put(str, new ArrayList());
                  }
                  final String str2 = c.getString(0);
                  if ((ArrayList)excludesMap.get(str2) == null) {
                     excludesMap.put(str2, new ArrayList());
                  }
               }
               // Rewinds to before the first row; without this the second moveToNext loop would
               // start past the end and return an empty list.
               c.moveToPosition(-1);
               ((v_2)this.primary).b(includesMap);
               ((v_2)this.primary).a(excludesMap);
               // Sized from the cursor's row count, since each row adds exactly one element.
               ArrayList arrayList = new ArrayList(c.getCount());
               while (c.moveToNext()) {
                  final String workSpecId;
                  if (c.isNull(0)) {
                     workSpecId = null;
                  }
                  else {
                     workSpecId = c.getString(0);
                  }
                  // Column 1 is converted through k1_2.h, while columns 5 and 16 go through k1_2.f
                  // and k1_2.e before they reach the constructors below.
                  final int state = k1_2.h(c.getInt(1));
                  byte[] outputBlob;
                  if (c.isNull(2)) {
                     outputBlob = null;
                  }
                  else {
                     outputBlob = c.getBlob(2);
                  }
                  // A null blob in column 2 reaches t2.g_2.a as null rather than being skipped.
                  final t2.g_2 output = t2.g_2.a(outputBlob);
                  final int runAttemptCount = c.getInt(3);
                  final int generation = c.getInt(4);
                  // Columns 13 to 21 hold the delay, interval, backoff, enqueue and schedule
                  // values, and columns 5 to 12 feed the constraints built below, so the column
                  // order of the query must stay in step with these indexes.
                  final long initialDelay = c.getLong(13);
                  final long intervalDuration = c.getLong(14);
                  final long flexDuration = c.getLong(15);
                  final int backoffPolicy = k1_2.e(c.getInt(16));
                  final long backoffDelay = c.getLong(17);
                  final long lastEnqueueTime = c.getLong(18);
                  final int periodCount = c.getInt(19);
                  final long nextScheduleTime = c.getLong(20);
                  final int stopReason = c.getInt(21);
                  // Columns 6 to 9 are stored as integers and read as flags: any nonzero value
                  // counts as true.
                  final int networkType = k1_2.f(c.getInt(5));
                  final boolean requiresCharging = c.getInt(6) != 0;
                  final boolean requiresDeviceIdle = c.getInt(7) != 0;
                  final boolean requiresBatteryNotLow = c.getInt(8) != 0;
                  final boolean requiresStorageNotLow = c.getInt(9) != 0;
                  final long triggerDelay = c.getLong(10);
                  final long triggerMaxDelay = c.getLong(11);
                  byte[] triggersBlob;
                  if (c.isNull(12)) {
                     triggersBlob = null;
                  }
                  else {
                     triggersBlob = c.getBlob(12);
                  }
                  // Column 12 may be null; the null blob is passed on as it is, just as column 2
                  // is.
                  final LinkedHashSet triggers = k1_2.b(triggersBlob);
                  // Constructor arguments are positional, so their order must follow t2.d_2's
                  // parameter order and not the order the columns were read.
                  final t2.d_2 constraints = new t2.d_2(networkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerDelay, triggerMaxDelay, triggers);
                  // The lookup uses the same column 0 string that seeded the maps in the first
                  // pass; the fallback to an empty list covers a value missing from the map.
                  ArrayList outerTags = (ArrayList)includesMap.get(c.getString(0));
                  if (outerTags == null) {
                     outerTags = new ArrayList();
                  }
                  ArrayList outerExcludeTags = (ArrayList)excludesMap.get(c.getString(0));
                  if (outerExcludeTags == null) {
                     outerExcludeTags = new ArrayList();
                  }
                  // q_2 takes seventeen positional arguments; tags and exclude tags come last,
                  // after stop reason.
                  arrayList.add(new q_2(workSpecId, state, output, initialDelay, intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelay, lastEnqueueTime, periodCount, generation, nextScheduleTime, stopReason, outerTags, outerExcludeTags));
               }
               ((v_2)this.primary).a.o();
               // Reached only after every row has mapped, so the o() call just above runs only on
               // this success path, while f() in the outer finally runs either way.
               return arrayList;
            }
            finally {
               // The cursor is closed before f() runs in the outer finally.
               c.close();
            }
         }
         finally {
        	 connectionHolder2.f();
         }
      }
   }

   /**
    * Type 9 takes the Crashlytics branch below; any other type, including type 11 from call(),
    * goes to q8.r_2.a with primary and secondary as its arguments.
    */
   public final f6.s_2 sendOrDeleteReports() {
      if (this.type != 9) {
         return q8.r_2.a((q8.r_2)this.primary, (j0_2)this.secondary);
      } else {
    	  // For type 9, secondary is a Boolean: false deletes cached reports, true sends them.
    	  boolean report = ((Boolean)this.secondary).booleanValue();
    	  if (!report) {
            // Level 2 is Log.VERBOSE, so the message is written only when verbose logging is
            // enabled for the tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
               Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", (Throwable)null);
            }
            c_2 crashReportMode = (c_2)this.primary;
            q8.o_2 controller = (q8.o_2)crashReportMode.A;
            q8.h_2 filenameFilter = q8.o_2.r;
            // First removes the files that match the controller's filter in its directory, then
            // empties the three directories of the file store.
            for (File file : (List<File>)u8.b_2.C(((File)controller.g.A).listFiles(filenameFilter))) {
               file.delete();
            }

            u8.b_2 fileStore = ((u8.a_2)((q8.o_2)((c_2)this.primary).A).m.A).b;
            u8.a_2.a(u8.b_2.C(((File)fileStore.C).listFiles()));
            u8.a_2.a(u8.b_2.C(((File)fileStore.D).listFiles()));
            u8.a_2.a(u8.b_2.C(((File)fileStore.E).listFiles()));
            ((q8.o_2)((c_2)this.primary).A).q.d(null);
            // The delete branch returns a task that is already complete with a null result.
            return x61.k(null);
         } else {
            // Level 3 is Log.DEBUG.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
               Log.d("FirebaseCrashlytics", "Sending cached crash reports...", (Throwable)null);
            }
            boolean report2 = ((Boolean)this.secondary).booleanValue();
            c_2 crashReportMode = (c_2)this.primary;
            i2_2 arbiter = ((q8.o_2)crashReportMode.A).b;
            if (!report2) {
               arbiter.getClass();
               throw new IllegalStateException("An invalid data collection token was used.");
            } else {
               ((f6.i_2)arbiter.i).d(null);
               Executor executor = (Executor)((q8.o_2)crashReportMode.A).e.A;
               // Completes arbiter.i with null, then continues on the controller's executor with a
               // callback that carries this object and the same executor.
               return ((f6.h_2)crashReportMode.z).j(executor, new DialogTextWatcher(this, executor, 17));
            }
         }
      }
   }
   /**
    * An unknown type falls through the switch and returns null, and types 9 and 11 share
    * sendOrDeleteReports, which branches on type again.
    */
   @Override
   public final Object call() {
      switch (this.type) {
	      case 0:
	      {
	    	  return loadRows();
	      }
	      case 1: {
	          // Type 1 returns a user agent string; secondary is an optional second context, and
	          // primary is the app context used as the fallback.
	          final Context gmsContext = (Context)this.secondary;
	          final Context context = (Context)this.primary;
	          final String packageName = "admob_user_agent";
	          SharedPreferences prefs1;
	          boolean persist = false;
	          if (gmsContext != null) {
	              f0_2.k("Attempting to read user agent from Google Play Services.");
	              prefs1 = gmsContext.getSharedPreferences(packageName, 0);
	          } else {
	              f0_2.k("Attempting to read user agent from local cache.");
	              prefs1 = context.getSharedPreferences(packageName, 0);
	              // Only the local cache is written back; a value read from the second context's
	              // preferences is never persisted.
	              persist = true;
	          }
	          String userAgent = prefs1.getString("user_agent", "");
	          // An empty or missing entry falls back to WebSettings. Example: no second context
	          // and an empty cache means the default agent is read and stored under user_agent, so
	          // the next call returns it from the cache.
	          if (TextUtils.isEmpty(userAgent)) {
	              f0_2.k("Reading user agent from WebSettings");
	              userAgent = WebSettings.getDefaultUserAgent(context);
	              if (persist) {
	                  prefs1.edit().putString("user_agent", userAgent).apply();
	                  f0_2.k("Persisting user agent.");
	              }
	          }
	          return userAgent;
	      }
	     case 2: {
	    	 // Type 2 configures the WebSettings passed in secondary and always returns true.
	    	 final w4.g0_2 utilities = l0_2.k;
	         final String path =
	                  ((Context)this.primary).getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath();
	          final WebSettings set = (WebSettings)this.secondary;
	          set.setDatabasePath(path);
	          set.setDatabaseEnabled(true);
	          set.setDomStorageEnabled(true);
	          set.setDisplayZoomControls(false);
	          set.setBuiltInZoomControls(true);
	          set.setSupportZoom(true);
	          final ye_2 a = cf_2.A0;
	          // The text zoom is fixed at 100 percent only when the flag read through u4.q_2.d.c
	          // evaluates to true; otherwise the WebView keeps its current zoom.
	          if ((Boolean)u4.q_2.d.c.a(a)) {
	              set.setTextZoom(100);
	          }
	          set.setAllowContentAccess(false);
	  		  return true;
	      }
	      case 3: {
	          // Type 3 asks the object in secondary for click signals for the string in primary.
	          return ((c5.a_2)this.secondary).getClickSignals((String)this.primary);
	      }
	      case 4: {
	    	  final c5.b_2 signals = (c5.b_2)this.secondary;
	    	  final ds mH = (ds)this.primary;
	          // Type 4 passes signals.A and four fields of the primary to e4.
	          return signals.e4(signals.A, mH.s, mH.z, mH.A, mH.B);
	      }
	      case 5:  
	      {
	    	  x4_2 loader = (x4_2)this.primary;
	    	  // loader.s.T() runs first in both type 5 and type 6, before any data is read.
	    	  loader.s.T();
	    	  
	    	  String s = ((e7_2)this.secondary).s;
	          final z6_2 manager = loader.s;
	          manager.m().o();
	          manager.U();
	          n8_2.a();
	          final o4_2 config = manager.a;
	          z6_2.n(config);
	          Bundle bundle = null;
	          // When config.D(s) is null no bundle is built, and the returned c6.h_2 wraps null.
	          if (config.D(s) != null) {
	              g5_2 consent;
	              Bundle consentBundle;
	              bundle = new Bundle();
	              consent = manager.D(s);
	              consentBundle = new Bundle();
	              Iterator iterator = consent.a.entrySet().iterator();
	              while (iterator.hasNext()) {
	                 final Map.Entry entry = (Map.Entry)iterator.next();
	                 final Boolean value = (Boolean)entry.getValue();
	                 // Entries with a null value are left out; true becomes "granted" and false
	                 // becomes "denied".
	                 if (value != null) {
	                    final String consentKey = ((f5_2)entry.getKey()).s;
	                    String consentValue;
	                    if (value) {
	                       consentValue = "granted";
	                    }
	                    else {
	                       consentValue = "denied";
	                    }
	                    consentBundle.putString(consentKey, consentValue);
	                 }
	              } 
	              // Bundle.putAll overwrites equal keys, so a key in the second bundle, added
	              // later, replaces the same key from this first one.
	              bundle.putAll(consentBundle);
	              final c6.n_2 consentSettings = manager.b(s, manager.L(s), consent, new m9.c_2(25));
	              final Bundle bundle2 = new Bundle();
	              for (final Map.Entry entry2 : (Set<Map.Entry>)consentSettings.e.entrySet()) {
	                 final Boolean granted = (Boolean)entry2.getValue();
	                 if (granted != null) {
	                    final String settingKey = ((f5_2)entry2.getKey()).s;
	                    String settingValue;
	                    if (granted) {
	                       settingValue = "granted";
	                    }
	                    else {
	                       settingValue = "denied";
	                    }
	                    bundle2.putString(settingKey, settingValue);
	                 }
	              }
	              // is_dma_region and cps_display_str are added only when the settings carry a
	              // value for them.
	              final Boolean dmaRegion = consentSettings.c;
	              if (dmaRegion != null) {
	                 bundle2.putString("is_dma_region", dmaRegion.toString());
	              }
	              final String displayString = consentSettings.d;
	              if (displayString != null) {
	                 bundle2.putString("cps_display_str", displayString);
	              }
	              bundle.putAll(bundle2);
	              a7_2 checker = manager.g;
	              z6_2.n(checker);
	              String personalization;
	              // Personalization is "denied" when checker.b0(s) is true. Otherwise a stored
	              // _npa property decides: equal to 1L gives "denied", anything else "granted".
	              // With no property, config.E for AD_PERSONALIZATION decides.
	              if (!checker.b0(s)) {
	                 c6.j_2 storage = manager.c;
	                 z6_2.n(storage);
	                 final c7_2 npaProperty = storage.d0(s, "_npa");
	                 if (npaProperty != null) {
	                    if (npaProperty.e.equals(1L)) {
	                       personalization = "denied";
	                    }
	                    else {
	                       personalization = "granted";
	                    }
	                 }
	                 else if (config.E(s, f5_2.AD_PERSONALIZATION)) {
	                    personalization = "granted";
	                 }
	                 else {
	                    personalization = "denied";
	                 }
	              }
	              else {
	                 personalization = "denied";
	              }
	              bundle.putString("ad_personalization", personalization);
	          }
	          return new c6.h_2(bundle);
	      }
	      case 6: {
	    	  x4_2 loader = (x4_2)this.primary;
	    	  // Type 6 looks up the user property store for the key in secondary.
	    	  loader.s.T();
	    	  c6.j_2 userProps = loader.s.c;
	    	  z6_2.n(userProps);
	          return userProps.h0((String)this.secondary);
	      }
	      case 7: {
	    	  final z6_2 manager = (z6_2)this.primary;
	          final e7_2 appData = (e7_2)this.secondary;
	          final String appId = appData.s;
	          o0_2.h(appId);
	          // Both the stored consent for the app and the consent carried in appData.T must
	          // grant ANALYTICS_STORAGE; if either denies it, a message is logged and null is
	          // returned.
	          if (!manager.D(appId).f(f5_2.ANALYTICS_STORAGE) || !g5_2.b(100, appData.T).f(f5_2.ANALYTICS_STORAGE)) {
	              manager.h().n.d("Analytics storage consent denied. Returning null app instance id");
	              return null;
	          } else {
	        	 return manager.c(appData).N();
	          }
	      }
	      case 8: {
	          ((Runnable)this.secondary).run();
	          return null;
	      }
	      case 9: {
	          return sendOrDeleteReports();
	      }
	      case 10: {
	          final String identifier = (String)this.secondary;
	          final Boolean flag = Boolean.FALSE;
	          // Type 10 passes the identifier with Boolean.FALSE to q8.o_2.a and returns null.
	          q8.o_2.a((q8.o_2)this.primary, identifier, flag);
	          return null;
	      }
	      case 11: {
	          // Type 11 takes the non-9 branch of sendOrDeleteReports.
	          return sendOrDeleteReports();
	      }
      }
      // Reached for any type without a case.
      return null;
   }
}
