// Stand-in for Facebook Audience Network's AdSize (audience-network-sdk), which no registry serves.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
