// Stand-in for Google Mobile Ads' AdMob adapter, which keys an ad request's network extras.
package com.google.ads.mediation.admob;

/**
 * Holds no mediation code in this stub, unlike the SDK's adapter.
 */
public class AdMobAdapter {
}
