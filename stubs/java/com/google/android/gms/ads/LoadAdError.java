// Stand-in for Google Mobile Ads (not served by the registry): the error of a failed ad load.
// Loads in this stand-in never fail; the type is here for the app's callbacks.
package com.google.android.gms.ads;

/**
 * Carries no ResponseInfo, unlike the library's LoadAdError, which offers getResponseInfo.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
