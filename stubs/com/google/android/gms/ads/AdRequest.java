// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final Bundle network_extras;

    private AdRequest(Bundle networkExtras) {
        network_extras = networkExtras;
    }

    public static class Builder {

        private final Bundle network_extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            network_extras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(network_extras);
        }
    }
}
