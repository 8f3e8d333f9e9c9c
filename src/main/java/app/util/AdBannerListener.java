/*
 * Ad listener that, once a banner has loaded, posts Boolean.TRUE on the default EventBus; clicks
 * and openings are ignored, and any exception from posting is swallowed.
 */
package app.util;

import org.greenrobot.eventbus.EventBus;

import com.google.android.gms.ads.AdListener;

public final class AdBannerListener extends AdListener {
   @Override
   public final void onAdClicked() {
   }

   @Override
   public final void onAdLoaded() {
      try {
         Boolean value = Boolean.TRUE;
         EventBus.getDefault().post(value);
      } catch (Exception e) {
      }
   }

   @Override
   public final void onAdOpened() {
   }
}
