// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here
// serves. No ad network is rebuilt: every load fails with "no fill" and nothing is ever shown.
package com.google.ads.mediation.admob;

// Names the AdMob network when extras (such as npa=1, non-personalised ads) are added to a request.
public final class AdMobAdapter {
}
