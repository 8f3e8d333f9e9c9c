/*
 * Process-wide singleton for settings switches. Each getInstance call copies AppState2's current
 * isPro into featureUnlocked before returning, so callers always see a fresh value.
 * lastSwitchState changes only when callers write it.
 */
package util;

import app.util.AppState2;

/**
 * Switch states the settings screen shares. featureUnlocked follows the Pro state, which unlocks
 * the side-by-side windows option; lastSwitchState holds the last host-key or toolbar switch.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public boolean featureUnlocked;
    public boolean lastSwitchState;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        INSTANCE.featureUnlocked = AppState2.getInstance().isPro;
        return INSTANCE;
    }
}
