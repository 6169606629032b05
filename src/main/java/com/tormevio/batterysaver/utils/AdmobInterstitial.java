/*
 * Loads one interstitial ad and shows it from the load callback, so it appears as soon as it
 * arrives. Only the loaded case is handled, so a failed load shows nothing.
 */
package com.tormevio.batterysaver.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full-screen ad that is shown as soon as it has loaded.
 */
public class AdmobInterstitial {

    private InterstitialAd mInterstitialAd;

    public AdmobInterstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
    }

    public void showOnStart() {
        // The listener is set before loadAd so that it is in place when the load completes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
