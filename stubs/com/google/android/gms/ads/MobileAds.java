// Stand-in for Google Mobile Ads' MobileAds (play-services-ads), which no registry serves: contacts nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // Only kept: nothing here reads it, while the SDK applies it to later ad requests.
        requestConfiguration = configuration;
    }

    /** Reports initialization as complete at once; no adapter is started. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {});
        }
    }
}
