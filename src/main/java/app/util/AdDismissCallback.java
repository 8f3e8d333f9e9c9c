/*
 * Handles the full-screen events of one AppState's app-open ad. Showing sets the shared
 * isShowingAd flag. Dismissal drops the held ad, clears the flag and asks AppState to load the
 * next ad.
 */
package app.util;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdDismissCallback extends FullScreenContentCallback {
    public final AppState ad;

    public AdDismissCallback(AppState appState) {
        this.ad = appState;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AppState appState = this.ad;
        appState.appOpenAd = null;
        AppState.isShowingAd = false;
        appState.loadAd();
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AppState.isShowingAd = true;
    }
}
