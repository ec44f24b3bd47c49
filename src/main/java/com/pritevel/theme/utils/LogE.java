/*
 * Logging to the error level; init sets isLog from the debuggable flag, but e and logE log whether
 * or not isLog is set.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LogE {

    public static boolean isLog = false;

    public static void init(Context context) {
        isLog = isApkDebugable(context);
    }

    private static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void e(String tag, String string) {
        Log.e(tag, string);
    }

    /**
     * Splits long messages into 2048-character pieces: 5000 characters log as 2048, 2048 and 904.
     * A message of exactly 2048 goes out in one call, and a null message throws.
     */
    public static void logE(String tag, String string) {
        if(string.length() < 2048 || string.length() == 2048) {
            Log.e(tag, string);
        } else {
            // 分段打印出log日志
            while (string.length() > 2048) {
                String logContent = string.substring(0, 2048);
                string = string.substring(2048);
                Log.e(tag, logContent);
            }
            Log.e(tag, string);
        }
    }
}
