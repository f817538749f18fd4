// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

public final class AdSize {

    // Full width, height chosen by the screen.
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
