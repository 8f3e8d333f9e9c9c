/*
 * Runs one of three background jobs, chosen by the constructor used: the kind field fixed there
 * selects the doWork branch and tells it how to cast payload. A Context payload reads the ad-ID
 * debug-logging flag and stores it in shared static fields under a lock. An UploadProgress payload
 * looks up a bitmap by key in a shared map, optionally blurs it with RenderScript, and posts the
 * resulting drawable to the main-thread handler. The remaining payload builds a reporter and
 * configures it while holding a lock taken from that payload.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.google.android.gms.internal.ads.is;
import com.google.android.gms.internal.ads.po;
import com.google.android.gms.internal.ads.ss;
import com.google.android.gms.internal.ads.ts;
import com.google.android.gms.internal.measurement.s4_2;

import fc.CsiConfigurator;

import j5.PlayServicesException;

import java.io.IOException;
import java.util.Map;

import tasks.TaskRunnable;

import r4.AdvertisingIdHelper;

import app.ftp.BlurSettings;
import app.ftp.ServiceRegistry;

import app.storage.UiThread;
import w4.WorkTask;

public final class BackgroundTask extends WorkTask {
 /**
  * Values 0, 1 and 2 come only from the constructors, each paired with one payload type; doWork
  * casts payload according to kind, so the pairing must stay in step.
  */
 public final int kind;
 public final Object payload;

 public BackgroundTask(Context ctx) {
  super();
  this.kind = 1;
  this.payload = ctx;
 }

 public BackgroundTask(is csiHolder) {
  super();
  this.kind = 2;
  this.payload = csiHolder;
 }

 public BackgroundTask(UploadProgress uploadProgress) {
  super();
  this.kind = 0;
  this.payload = uploadProgress;
 }

 @Override
 public final void doWork() {
  switch (this.kind) {
   case 1: {
    Context ctx = (Context) this.payload;
    boolean debugLoggingEnabled = false;
    try {
     // If the lookup throws, the flag stays false and is still stored below, so a failure counts
     // as logging disabled.
     debugLoggingEnabled = AdvertisingIdHelper.isAdIdFakeForDebugLogging(ctx);
    } catch (IOException | IllegalStateException | PlayServicesException e) {
     ts.e("Fail to get isAdIdFakeForDebugLogging", e);
    }
    // Both static fields are written inside one synchronized block, so code synchronizing on the
    // same object sees them set together.
    synchronized (ss.b) {
     ss.c = true;
     ss.d = debugLoggingEnabled;
    }
    ts.g(new StringBuilder(48).append("Update ad debug logging enablement as ").append(debugLoggingEnabled).toString());
    return;
   }


   case 0: {
    UploadProgress uploadProgress = (UploadProgress) this.payload;
    s4_2 bitmapStore = ServiceRegistry.instance.bitmapStore;
    Map map = (Map) bitmapStore.z;
    BlurSettings blurSettings = uploadProgress.overlayInfo.blurSettings;
    Integer num = blurSettings.bitmapKey;
    Context context = uploadProgress.context;
    Bitmap bitmap = (Bitmap) map.get(num);
    // No bitmap under the key means nothing is posted to the main thread.
    if (bitmap == null) {
     return;
    }
    BitmapDrawable bitmapDrawable;
    boolean blurEnabled = blurSettings.blurEnabled;
    // A radius of 0 or below, or above 25 (for example 30), skips the blur and posts the unblurred
    // bitmap.
    float radius = blurSettings.blurRadius;
    // ScriptIntrinsicBlur accepts radii up to 25
    if (blurEnabled && !(radius <= 0.0F) && !(radius > 25.0F)) {
     try {
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
       bitmap.getHeight(), false);
      Bitmap blurredBitmap = Bitmap.createBitmap(scaledBitmap);
      RenderScript renderScript = RenderScript.create(context);
      try {
       ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
        Element.U8_4(renderScript));
       Allocation inputAllocation = Allocation.createFromBitmap(renderScript,
        scaledBitmap);
       Allocation outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
       blur.setRadius(radius);
       blur.setInput(inputAllocation);
       blur.forEach(outputAllocation);
       outputAllocation.copyTo(blurredBitmap);
       inputAllocation.destroy();
       outputAllocation.destroy();
       blur.destroy();
      } finally {
       renderScript.destroy();
      }
      bitmapDrawable = new BitmapDrawable(context.getResources(), blurredBitmap);
     } catch (RuntimeException e) {
      // Any RuntimeException in the blur path falls back to the original bitmap, so a drawable is
      // posted either way.
      bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
     }
    } else {
     bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
    }
    UiThread.mainHandler.post(new TaskRunnable(this, bitmapDrawable, 24));
    return;
   }

   default: {
    is csiHolder = (is) this.payload;
    po reporter = new po(csiHolder.e, csiHolder.f.s);
    // The reporter is built outside the lock and only configuration runs while holding it; an
    // IllegalArgumentException is logged rather than thrown.
    synchronized (((is) this.payload).a) {
     try {
      CsiConfigurator configurator = ServiceRegistry.instance.csiConfigurator;
      configurator.configure(((is) this.payload).h, reporter);
     } catch (IllegalArgumentException e) {
      ts.h("Cannot config CSI reporter.", e);
     }
    }
   }

  }
 }
}
