package com.pritevel.theme.module.update;

import com.pritevel.theme.utils.MmkvUtil;

/**
 * [app升级设置类]
 *
 */
public class UpdataPreferences {
    /**
     * [获取一天前强制更新时间]
     *
     * @return long 毫秒 通过(System.currentTimeMillis()获取)
     */
    public static long getSevenDaysAgoForceUpdateTime() {
        // Returns 0 when never set. UpdateManager treats 0 as no forced-update start time recorded
        // yet.
        return MmkvUtil.getLong("callscreenmain", "SevenDaysAgoForceUpdateTime", 0);
    }

    /**
     * [设置强制更新时间]
     *
     * @param time long 毫秒 通过(System.currentTimeMillis()获取)
     */
    public static void setSevenDaysAgoForceUpdateTime(long time) {
        // Pass 0 to clear the start time.
        MmkvUtil.putLong("callscreenmain", "SevenDaysAgoForceUpdateTime", time);
    }
}
