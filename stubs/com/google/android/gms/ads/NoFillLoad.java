// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

// What every ad load comes to here: on the main thread, the listener set by then hears "no fill".
abstract class NoFillLoad {

    private final Context context;
    AdListener ad_listener;

    NoFillLoad(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad_listener != null) {
                    ad_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
