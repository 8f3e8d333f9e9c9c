// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads), which no registry serves.
package com.google.android.gms.ads;

public final class LoadAdError {
    private LoadAdError() {
    }
}
