// Stand-in for Facebook Audience Network's AdView (audience-network-sdk), which no registry serves: an empty banner.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Loads nothing: there is no ad to show. */
    public void loadAd() {
    }
}
