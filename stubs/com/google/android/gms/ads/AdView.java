// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

// A banner: it stays empty, since no ad is ever served here.
public class AdView extends FrameLayout {

    private AdSize ad_size;
    private String ad_unit_id;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        ad_size = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        ad_unit_id = adUnitId;
    }

    /**
     * Requests nothing and reports to no listener, unlike the SDK banner.
     */
    public void loadAd(AdRequest adRequest) {
        removeAllViews();
    }

    public void destroy() {
        removeAllViews();
    }
}
