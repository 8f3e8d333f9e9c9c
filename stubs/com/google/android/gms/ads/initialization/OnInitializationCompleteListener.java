// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (play-services-ads), which no registry serves.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
