package com.pritevel.theme.module.videoscreen;

import com.pritevel.theme.bean.HomeInfo;

/**
 * [数据库结果回调]
 *
 */
public interface DbCallBack {
    /**
     * [结果回调]
     */
    void onResult(boolean isSuccess, HomeInfo homeInfo);
}
