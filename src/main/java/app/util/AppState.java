/*
 * Manages one app-open ad for the app. It tracks the current activity through activity callbacks
 * and tries to show the ad when the observed lifecycle reaches start. It reloads when no ad is
 * held or the held ad is stale. loadAd hands an AdLoadCallback to the ads SDK, which stores the ad
 * back here, and AdDismissCallback clears it after display and starts another load. The static
 * skipNextAd flag cancels the next show or load attempt. isShowingAd blocks a second show while
 * one is on screen. loadAd and onStart do nothing for pro users.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import de.melrario.powerftp.App;

import java.util.Date;

public final class AppState implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Shared by all instances and passed to AppOpenAd.load by loadAd.
     */
    public static String adUnitId;
    /**
     * The next call of loadAd or showAdIfAvailable resets this to false and returns without
     * acting.
     */
    public static boolean skipNextAd;
    /**
     * Static, so it spans every AppState. AdDismissCallback sets it on show and clears it on
     * dismiss.
     */
    public static boolean isShowingAd;
    public AppOpenAd appOpenAd;
    /**
     * Set on each start and resume and cleared when any activity is destroyed; showAdIfAvailable
     * shows into it.
     */
    public Activity currentActivity;
    public boolean hasShownAd;
    public App app;
    public long loadTime;
    public AdLoadCallback loadCallback;

    /**
     * Runs when the observed lifecycle reaches ON_START, which is the point where a cached ad may
     * be shown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (AppState2.getInstance().isPro) {
            return;
        }
        showAdIfAvailable();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity was destroyed, even if it is not the current one.
        this.currentActivity = null;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    public final void loadAd() {
        // Example: an ad loaded five hours ago is 18,000,000 ms old, which is at least 14,400,000,
        // so a new load starts unless the user is pro or a skip is pending.
        AppOpenAd currentAd = this.appOpenAd;
        // A loaded ad stays usable for four hours
        if ((currentAd == null || (new Date().getTime() - this.loadTime) >= 14400000) && !AppState2.getInstance().isPro) {
            if (skipNextAd) {
                skipNextAd = false;
                return;
            }
            // A new callback for each request; it writes the loaded ad back to this instance.
            this.loadCallback = new AdLoadCallback(this);
            AdRequest request = new AdRequest.Builder().build();
            String str = adUnitId;
            AdLoadCallback callback = this.loadCallback;
            AppOpenAd.load(this.app, str, request, callback);
        }
    }

    public final void showAdIfAvailable() {
        if (skipNextAd) {
            skipNextAd = false;
            return;
        }
        // Shows only when no ad is on screen and the held ad is under four hours old. Otherwise it
        // calls loadAd, which does nothing while a fresh ad is held.
        if (!isShowingAd && this.appOpenAd != null && (new Date().getTime() - this.loadTime) < 14400000) {
            AdDismissCallback showCallback = new AdDismissCallback(this);

            // Exceptions from show are swallowed, and the ad stays held for a later attempt.
            try {
                AppOpenAd currentAd = this.appOpenAd;
                currentAd.setFullScreenContentCallback(showCallback);
                currentAd.show(this.currentActivity);
            } catch (Exception ignored) {
            }
        } else {
            loadAd();
        }
    }
}
