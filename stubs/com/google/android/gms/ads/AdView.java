/*
 * Stand-in for the Google Mobile Ads banner: there is no ad server, so every load reports
 * ERROR_CODE_NETWORK_ERROR (2) to the listener and no ad is drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The listener is called inside this call, unlike the real banner, which reports the load
     * result later.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(2);
        }
    }
}
