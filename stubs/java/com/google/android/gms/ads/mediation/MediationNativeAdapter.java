// Stand-in for Google Mobile Ads (not served by the registry): the type a request's native-ad
// network extras are keyed by.
package com.google.android.gms.ads.mediation;

/**
 * Empty, unlike the library's interface, which declares requestNativeAd.
 */
public interface MediationNativeAdapter {
}
