package app.util;

import android.content.Context;

import app.crashreport.StatusBarTinter;

import b.AdRequestBuilder;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;

import n4.AdRequest;
import n4.BaseAdView;

public final class AdBannerLoader {
   public final StatusBarTinter adHolder;
   public final AdView        adView;

   public AdBannerLoader(StatusBarTinter adHolder, AdView adView) {
      this.adHolder = adHolder;
      this.adView = adView;
   }

   /**
    * The Audience Network SDK is initialized before the request is built. The request is stored on
    * the holder before loadAd, and the listener is attached only after loadAd is called.
    */
   public final void load() {
      StatusBarTinter helper = this.adHolder;
      AudienceNetworkAds.initialize((Context) helper.context);
      AdRequestBuilder builder = new AdRequestBuilder(17);
      AdRequest adRequest = new AdRequest(builder);
      helper.adRequest = adRequest;
      BaseAdView view = this.adView;
      view.loadAd(adRequest);
      view.setAdListener(new AdBannerListener());
   }
}
