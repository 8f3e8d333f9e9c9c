// Stand-in for Google Mobile Ads' AdListener (play-services-ads), which no registry serves.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
