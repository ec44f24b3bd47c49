/*
 * Gives typed static getters and setters over app settings, all stored through MmkvUtil under the
 * single group CALLSCREENMAIN. Each setting is a getter and setter pair that share one key string.
 * Each getter passes its own fallback value: for example, the call screen defaults to on, LED
 * flash to off, and every stored time to 0L. Nothing is cached in the class, so each call goes
 * straight to MmkvUtil, and a value written by a setter is what the matching getter reads next.
 */
package com.pritevel.theme.utils;

public class AppPreferences {

    /**
     * Group name used by every read and write below; if it changes, values already stored under
     * the old name are no longer reached by these methods.
     */
    public static final String CALLSCREENMAIN = "callscreenmain";

    public static String GetCurrentUuid() {
        // Returns an empty string while no uuid has been stored.
        return MmkvUtil.getString(CALLSCREENMAIN, "current_uuid", "");
    }

    public static void SetCurrentUuid(String uuid) {
        MmkvUtil.putString(CALLSCREENMAIN, "current_uuid", uuid);
    }

    public static boolean GetThemeSystemDefault() {
        // Defaults to true, so the system-default theme counts as selected until the setter stores
        // false.
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "theme_system_default", true);
    }

    public static void SetThemeSystemDefault(boolean isSystemDefault) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "theme_system_default", isSystemDefault);
    }

    /**
     * keyWord is used as the key itself, so it shares one key space with the fixed keys in this
     * class; a keyWord such as "is_silent" would read and overwrite that setting. Returns true
     * until setFirstStatistics(keyWord, false) has run for the same key.
     */
    public static boolean getFirstStatistics(String keyWord) {
        return MmkvUtil.getBoolean(CALLSCREENMAIN, keyWord, true);
    }

    public static void setFirstStatistics(String keyWord, boolean first) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, keyWord, first);
    }

    public static void setTheme(int state) {
        // The value is stored as given and not checked against BLACK or NORMAL.
        MmkvUtil.putInt(CALLSCREENMAIN, "current_theme", state);
    }

    public static int getTheme() {
        // Falls back to NORMAL (0) when nothing is stored; the constants are declared after this
        // method, which Java allows for static final fields.
        return MmkvUtil.getInt(CALLSCREENMAIN, "current_theme", NORMAL);
    }

    public static final int BLACK = 1;
    public static final int NORMAL = 0;

    public static void setSwitchLanguage(String countryISO) {
        MmkvUtil.putString(CALLSCREENMAIN, "switchl", countryISO);
    }

    public static String getSwitchLanguage() {
        // When nothing is stored, the fallback is recomputed on each call by Utils.whatLanguage(),
        // so it can change between calls until a language is set explicitly.
        return MmkvUtil.getString(CALLSCREENMAIN, "switchl", Utils.whatLanguage());
    }

    public static String getLastVersion() {
        // Reads the same "SaveLastVersion" key that setNewVersion writes, despite the differing
        // method names.
        return MmkvUtil.getString(CALLSCREENMAIN, "SaveLastVersion", "");
    }

    public static void setNewVersion(String updateVersion) {
        MmkvUtil.putString(CALLSCREENMAIN, "SaveLastVersion", updateVersion);
    }

    public static long getLastUpdateTime() {
        // Stays 0L until setUpdateTime first runs, so "now minus this value" comes out as the full
        // epoch span on a fresh install.
        return MmkvUtil.getLong(CALLSCREENMAIN, "APPUPDATETIME", 0L);
    }

    public static void setUpdateTime() {
        // Takes no argument and always records the current wall-clock time in milliseconds.
        MmkvUtil.putLong(CALLSCREENMAIN, "APPUPDATETIME", System.currentTimeMillis());
    }

    public static boolean isOpenCallScreen() {
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "isOpenCallScreen", true);
    }

    public static void setCallScreen(boolean state) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "isOpenCallScreen", state);
    }

    public static int closeCallScreenCount() {
        // Holds a plain count; the class has no increment, so a caller must read, add and write
        // back, and two callers doing this at once can lose an update.
        return MmkvUtil.getInt(CALLSCREENMAIN, "closeCallScreenCount", 0);
    }

    public static void setCloseCallScreen(int state) {
        MmkvUtil.putInt(CALLSCREENMAIN, "closeCallScreenCount", state);
    }

    public static int closeLEDFlashCount() {
        return MmkvUtil.getInt(CALLSCREENMAIN, "closeLEDFlashCount", 0);
    }

    public static void setCloseLEDFlashCount(int state) {
        MmkvUtil.putInt(CALLSCREENMAIN, "closeLEDFlashCount", state);
    }

    public static boolean isOpenLEDFlash() {
        // Defaults to false, unlike isOpenCallScreen, which defaults to true.
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "isOpenLEDFlash", false);
    }

    public static void setLEDFlash(boolean state) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "isOpenLEDFlash", state);
    }

    public static long getMainBackAddTime() {
        // Every time value below falls back to 0L and is stored exactly as passed in; the unit is
        // whatever the caller supplies.
        return MmkvUtil.getLong(CALLSCREENMAIN, "setMainBackAddTime", 0L);
    }

    public static void setMainBackAddTime(long time) {
        MmkvUtil.putLong(CALLSCREENMAIN, "setMainBackAddTime", time);
    }

    public static long getBackInterstitialAdCacheTime() {
        return MmkvUtil.getLong(CALLSCREENMAIN, "backinterstitialadcachetime", 0L);
    }

    public static void setBackInterstitialAdCacheTime(long time) {
        MmkvUtil.putLong(CALLSCREENMAIN, "backinterstitialadcachetime", time);
    }

    public static long getRewardedAdAdCacheTime() {
        // Shares the "rewardedadadcachetime" key with setRewardedAdCacheTime, whose name differs.
        return MmkvUtil.getLong(CALLSCREENMAIN, "rewardedadadcachetime", 0L);
    }

    public static void setRewardedAdCacheTime(long time) {
        MmkvUtil.putLong(CALLSCREENMAIN, "rewardedadadcachetime", time);
    }

    public static long getNativeAdAdCacheTime() {
        return MmkvUtil.getLong(CALLSCREENMAIN, "nativeadadcachetime", 0L);
    }

    public static void setNativeAdAdCacheTime(long time) {
        MmkvUtil.putLong(CALLSCREENMAIN, "nativeadadcachetime", time);
    }

    public static boolean getIsAutoDownload() {
        // General auto-download defaults to false, while the wifi-only variant below defaults to
        // true.
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "is_auto", false);
    }

    public static void setIsAutoDownload(boolean isAutoDownload) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "is_auto", isAutoDownload);
    }

    public static boolean getIsWifiAutoDownload() {
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "is_wifi_auto", true);
    }

    public static void setIsWifiAutoDownload(boolean isWifiAutoDownload) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "is_wifi_auto", isWifiAutoDownload);
    }


    public static boolean getIsSilent() {
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "is_silent", false);
    }

    public static void setIsSilent(boolean isSilen) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "is_silent", isSilen);
    }

    public static boolean getShowRate() {
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "show_rate", true);
    }

    public static void setShowRate(boolean isShow) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "show_rate", isShow);
    }

    public static void setFirstGetServerTime(boolean first) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "first_get_servertime", first);
    }

    public static boolean getFirstGetServerTime() {
        // Returns true until setFirstGetServerTime(false) has been stored.
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "first_get_servertime", true);
    }

    public static void setAlwaysAllowDownload(boolean isAlwaysAllow) {
        MmkvUtil.putBoolean(CALLSCREENMAIN, "always_allow_download", isAlwaysAllow);
    }

    public static boolean getAlwaysAllowDownload() {
        return MmkvUtil.getBoolean(CALLSCREENMAIN, "always_allow_download", false);
    }
}
