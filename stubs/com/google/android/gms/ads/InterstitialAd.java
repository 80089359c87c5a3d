// Stand-in for the mobile ads SDK's full-screen ad. It fetches nothing: every load ends in
// "no fill", so it is never loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** The SDK's error code for a request that no ad was found for. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Would name the ad unit to load from; not used, since nothing is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports no fill to the listener at once; onAdLoaded is never called. */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /** Always false: the ad is never filled. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing, as there is never an ad to show. */
    public void show() {
    }
}
