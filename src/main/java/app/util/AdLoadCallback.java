/*
 * Receives the result of a load started by AppState.loadAd and stores the ad and its load time on
 * that AppState. It shows the ad at most once per AppState, and never for pro users. A failed load
 * is ignored.
 */
package app.util;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;


public final class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppState ad;

    public AdLoadCallback(AppState appState) {
        this.ad = appState;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
    }

    @Override
    public final void onAdLoaded(AppOpenAd loadedAd) {
        final AppState appState = this.ad;
        appState.appOpenAd = loadedAd;
        // Epoch milliseconds, which AppState's four-hour freshness checks compare against.
        appState.loadTime = new Date().getTime();
        if (appState.hasShownAd || AppState2.getInstance().isPro) {
            return;
        }
        appState.showAdIfAvailable();
        // Set only after the show attempt, so later loads just store the ad.
        appState.hasShownAd = true;
    }
}
