// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    private final VideoOptions video_options;

    private NativeAdOptions(VideoOptions videoOptions) {
        video_options = videoOptions;
    }

    public static final class Builder {

        private VideoOptions video_options;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            video_options = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(video_options);
        }
    }
}
