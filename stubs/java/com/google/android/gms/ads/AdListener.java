// Stand-in for Google Mobile Ads (not served by the registry): events of an AdLoader's load.
// Every method does nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdClicked, onAdClosed and onAdImpression, so those events cannot be
 * overridden here.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
