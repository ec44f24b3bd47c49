/*
 * Answers whether the device is online and what kind of active connection it has, reading the
 * state from ConnectivityManager on each call.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks on the active connection.
 */
public class CheckNet {

    public static boolean isNetworkAvailable(Context context) {
        // Passed straight to Utils.checkNetworkConnection.
        return Utils.checkNetworkConnection(context);
    }

    /**
     * True when the active connection is Wi-Fi and connected.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network that is still connecting, or one of another type such as Ethernet, gives false
        // here and in isTraffic.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the active connection is mobile data (流量) and connected.
     */
    public static boolean isTraffic(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        try {
            // A missing service and an exception such as a denied permission both give null, which
            // the callers read as not connected.
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return conn != null ? conn.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
