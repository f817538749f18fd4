// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// The frame a native ad is shown in, with the views that show each of its parts.
public class UnifiedNativeAdView extends FrameLayout {

    private View icon_view, headline_view, body_view, star_rating_view, price_view, store_view,
            advertiser_view, call_to_action_view;
    private MediaView media_view;
    private UnifiedNativeAd native_ad;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        icon_view = view;
    }

    public void setHeadlineView(View view) {
        headline_view = view;
    }

    public void setBodyView(View view) {
        body_view = view;
    }

    public void setStarRatingView(View view) {
        star_rating_view = view;
    }

    public void setPriceView(View view) {
        price_view = view;
    }

    public void setStoreView(View view) {
        store_view = view;
    }

    public void setAdvertiserView(View view) {
        advertiser_view = view;
    }

    public void setCallToActionView(View view) {
        call_to_action_view = view;
    }

    public void setMediaView(MediaView view) {
        media_view = view;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        native_ad = nativeAd;
    }
}
