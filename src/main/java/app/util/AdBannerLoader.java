/*
 * Starts a banner ad: initializes the Audience Network SDK with the holder's context, builds one
 * AdRequest, stores it in the holder's data field, and loads it into the AdView.
 */
package app.util;

import android.content.Context;

import app.crashreport.StatusBarTinter;


import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;

public final class AdBannerLoader {
   public final StatusBarTinter adHolder;
   public final AdView        adView;

   public AdBannerLoader(StatusBarTinter adHolder, AdView adView) {
      this.adHolder = adHolder;
      this.adView = adView;
   }

   public final void load() {
      StatusBarTinter helper = this.adHolder;
      AudienceNetworkAds.initialize((Context) helper.context);
      AdRequest adRequest = new AdRequest.Builder().build();
      helper.data = adRequest;
      BaseAdView view = this.adView;
      view.loadAd(adRequest);
      // The listener is set right after the load call and reports a loaded banner over EventBus.
      view.setAdListener(new AdBannerListener());
   }
}
