/*
 * Finds a country code by trying three sources in order and stopping at the first non-empty one:
 * the SIM country, then Utils.getLocalCountry(), then the network country. It returns null when
 * all three are empty or a lookup throws.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pritevel.theme.FlashApplication;

public class CountryUtil {

    public static String getCountryISO() {
        String countryISO;
        try {
            countryISO = getSimCountryISO(FlashApplication.getInstance());
            if (LogE.isLog) {
                LogE.e("country", "countryISO=" + countryISO);
            }
            if (countryISO == null || "".equals(countryISO)) {
                countryISO = Utils.getLocalCountry();
            } else {
                return countryISO;
            }
            if (LogE.isLog) {
                LogE.e("country", "country=" + countryISO);
            }
            if (countryISO == null || "".equals(countryISO)) {
                // The network lookup has no catch of its own, so its exceptions reach the outer
                // catch and make the method return null.
                countryISO = getNetworkCountry(FlashApplication.getInstance());
            } else {
                return countryISO;
            }
            if (countryISO == null || "".equals(countryISO)) {
                return null;
            } else {
                return countryISO;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String getNetworkCountry(Context mContext) {
        String CountryID = "";
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            //获取网络国家
            CountryID = manager.getNetworkCountryIso().toUpperCase();
        }
        return CountryID;
    }

    /**
     * Returns "" rather than null on failure, so getCountryISO moves on to the next source.
     */
    private static String getSimCountryISO(Context mContext) {
        String countryISO = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                countryISO = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryISO;
    }

}
