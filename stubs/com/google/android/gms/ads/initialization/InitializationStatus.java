// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads), which no registry serves.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
