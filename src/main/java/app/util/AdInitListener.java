/*
 * Logs the message of the Audience Network SDK's init result through DebugLog when initialization
 * finishes.
 */
package app.util;

import com.facebook.ads.AudienceNetworkAds;

import app.debug.DebugLog;

public final class AdInitListener implements AudienceNetworkAds.InitListener {
    @Override
    public final void onInitialized(AudienceNetworkAds.InitResult initResult) {
        DebugLog.log(initResult.getMessage());
    }
}
