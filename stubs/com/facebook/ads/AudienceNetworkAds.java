// Stand-in for Facebook Audience Network's AudienceNetworkAds (audience-network-sdk), which no registry serves: starts no SDK.
package com.facebook.ads;

import android.content.Context;

/**
 * Starts no SDK; initialize only sets the isInitialized flag.
 */
public final class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        buildInitSettings(context).initialize();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder() {
            private InitListener listener;

            @Override
            public InitSettingsBuilder withInitListener(InitListener initListener) {
                this.listener = initListener;
                return this;
            }

            @Override
            public void initialize() {
                initialized = true;
                // Called at once with a fixed message; real InitResult also offers isSuccess.
                if (listener != null) {
                    listener.onInitialized(() -> "Audience Network stand-in: no ads");
                }
            }
        };
    }

    public interface InitSettingsBuilder {
        InitSettingsBuilder withInitListener(InitListener initListener);

        void initialize();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        String getMessage();
    }
}
