// Stand-in for the mobile ads SDK's ad listener.
package com.google.android.gms.ads;

/** Told when an ad has loaded or failed to load; both do nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
