/*
 * Action strings for the app's local broadcasts; the fields are not final, so any code can
 * reassign them.
 */
package com.pritevel.theme.utils;

/**
 * 推送static常量
 */
public class LocalBroadcastActions {

    public static String DATA_UPDATE_BROADCAST = "com.pritevel.theme.DATA_UPDATE_ACTION";
    public static String DELETE_FOREGROUND_NOTIFICATION = "com.pritevel.theme.DELETE_FOREGROUND_NOTIFICATION";
    public static String SERVERTIMELOADED = "com.pritevel.theme.SERVERTIMELOADED";

}
