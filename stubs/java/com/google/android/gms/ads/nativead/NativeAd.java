// Stand-in for Google Mobile Ads (not served by the registry): a native ad. With no ad network
// every ad is blank: its texts are empty strings.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    /**
     * Concrete with a public constructor so blank ads can be made, whereas the library's NativeAd
     * is abstract.
     */
    public NativeAd() {
    }

    public String getHeadline() {
        return "";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "";
    }

    /**
     * A blank ad holds nothing to release.
     */
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
