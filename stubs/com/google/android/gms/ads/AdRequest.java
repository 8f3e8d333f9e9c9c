// Stand-in for Google Mobile Ads' AdRequest (play-services-ads), which no registry serves.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
