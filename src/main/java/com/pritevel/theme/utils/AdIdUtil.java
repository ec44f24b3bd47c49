/*
 * Ad unit ID strings that AppOpenManager and the AdMob tool singletons pass as the unit argument
 * of their Google Mobile Ads load calls.
 */
package com.pritevel.theme.utils;

public class AdIdUtil {

    public static final String ADMOB_APPOPEN_ID = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String ADMOB_REVIED_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    public static final String ADMOB_NATIVA_ID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    public static final String ADMOB_EXIT_NATIVA_ID = "YOUR_ADMOB_EXIT_NATIVE_AD_UNIT_ID";

}
