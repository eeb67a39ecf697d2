package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner size; SMART_BANNER is a full-width strip 50dp high.
 */
public class AdSize {

    /**
     * Fixed at 50dp here, unlike the SDK, where smart banner height depends on screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
