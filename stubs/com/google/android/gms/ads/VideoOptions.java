// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

public final class VideoOptions {

    private final boolean start_muted;

    private VideoOptions(boolean startMuted) {
        start_muted = startMuted;
    }

    public static final class Builder {

        private boolean start_muted = true;

        public Builder setStartMuted(boolean startMuted) {
            start_muted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(start_muted);
        }
    }
}
