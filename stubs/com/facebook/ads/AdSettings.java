// Stand-in for Facebook Audience Network's AdSettings (audience-network-sdk), which no registry serves: keeps nothing.
package com.facebook.ads;

public final class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
