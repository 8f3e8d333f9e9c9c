package app.util;

import com.google.android.gms.internal.ads.rb_2;
import com.google.android.gms.internal.ads.x31;

import java.util.Date;

import ads.LoadError;

public final class AdLoadCallback extends x31 {
    public final AppState ad;

    public AdLoadCallback(AppState appState) {
        this.ad = appState;
    }

    @Override
    public final void g(LoadError error) {
    }

    /**
     * Keeps the ad with its load time for the four-hour check. It is shown at most once per
     * AppState, and never while AppState2's flag is set.
     */
    @Override
    public final void h(Object obj) {
        rb_2 loadedAd = (rb_2) obj;
        final AppState appState = this.ad;
        appState.appOpenAd = loadedAd;
        appState.loadTime = new Date().getTime();
        if (appState.hasShownAd || AppState2.getInstance().flag) {
            return;
        }
        appState.showAdIfAvailable();
        appState.hasShownAd = true;
    }
}
