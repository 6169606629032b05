/*
 * Stand-in for the Google Mobile Ads interstitial: there is no ad server, so every load reports
 * ERROR_CODE_NETWORK_ERROR (2) to the listener and there is never an ad to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(2);
        }
    }

    public void show() {
    }
}
