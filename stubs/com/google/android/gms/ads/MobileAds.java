// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String application_id;

    public static void initialize(Context context, String applicationId) {
        application_id = applicationId;
    }
}
