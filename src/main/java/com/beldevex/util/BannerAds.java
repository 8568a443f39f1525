/*
 * Adds a banner ad to a given layout according to shared settings in Constant: whether banners are
 * enabled, which network to use (AdMob or Facebook) and the unit id. When banners are disabled,
 * the layout is hidden instead.
 */
package com.beldevex.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.ixidev.gdpr.GDPRChecker;

public class BannerAds {
    /**
     * Each call creates and adds a new ad view, so calling it twice on the same layout gives two
     * banners.
     */
    public static void ShowBannerAds(Context context, LinearLayout mAdViewLayout) {

        if (Constant.isBanner) {

            // A bannerType other than "admob" or "facebook" matches no case, so no ad is added and
            // the layout stays visible.
            switch (Constant.bannerType) {

                case "admob":

                    // Written with the full name because the short names AdView and AdSize are
                    // imported from the Facebook SDK.
                    com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                    mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    mAdView.setAdUnitId(Constant.bannerId);

                    // The listener only logs load, failure and close events, and a failed load
                    // leaves the empty ad view in place.
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.v("ADMOB", "closed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            String error = loadAdError.getMessage();
                            Log.v("ADMOB", "failed: " + error);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.v("ADMOB", "loaded");
                        }
                    });

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                    // GDPR check
                    if (GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }

                    mAdView.loadAd(adRequestBuilder.build());
                    // The view is added right after loadAd starts, and the layout's gravity
                    // centres the banner.
                    mAdViewLayout.addView(mAdView);
                    mAdViewLayout.setGravity(Gravity.CENTER);

                    break;

                case "facebook":
                    // The Facebook banner uses the same Constant.bannerId as AdMob, at the fixed
                    // 50 dp banner height.
                    AdView mAdViewFb = new AdView(context, Constant.bannerId, AdSize.BANNER_HEIGHT_50);
                    mAdViewFb.loadAd();

                    mAdViewLayout.addView(mAdViewFb);
                    mAdViewLayout.setGravity(Gravity.CENTER);
                    break;
            }
        } else {
            mAdViewLayout.setVisibility(View.GONE);
        }
    }
}
