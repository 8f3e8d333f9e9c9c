package app.util;

import adcallbacks.ContentCallback;

public final class AdDismissCallback extends ContentCallback {
    public final AppState ad;

    public AdDismissCallback(AppState appState) {
        this.ad = appState;
    }

    @Override
    public final void onContentDismissed() {
        // appOpenAd is cleared first so loadAd fetches, since it only loads when no ad is held or
        // the held one is stale.
        AppState appState = this.ad;
        appState.appOpenAd = null;
        AppState.isShowingAd = false;
        appState.loadAd();
    }

    @Override
    public final void onImpression() {
    }

    @Override
    public final void onContentShown() {
        // Blocks showAdIfAvailable from starting a second show.
        AppState.isShowingAd = true;
    }
}
