// Stand-in for Google Mobile Ads (not served by the registry): base of the load callbacks of the
// full-screen ads. Both methods do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
