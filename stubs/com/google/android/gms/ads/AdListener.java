// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
