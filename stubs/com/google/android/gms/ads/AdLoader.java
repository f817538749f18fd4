// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader extends NoFillLoad {

    private AdLoader(Context context, AdListener adListener) {
        super(context);
        ad_listener = adListener;
    }

    public static class Builder {

        private final Context context;
        private final String ad_unit_id;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded_listener;
        private NativeAdOptions native_ad_options;
        private AdListener ad_listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            ad_unit_id = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loaded_listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            native_ad_options = options;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            ad_listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, ad_listener);
        }
    }
}
