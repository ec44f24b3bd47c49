package com.pritevel.theme.net;

/**
 * [网址管理类]
 *
 *
 */
public class Url {
    /**
     * url 首页调度
     */
    public static final String CALL_SCREEN_ACTION = "";
    /**
     * url 首页数据
     */
    public static final String DATA_HOME = "";

    /**
     * url 搜索
     */
    public static final String SEARCH_NUMBER = "";
    /**
     * [检查更新]
     */
    public static final String APP_CHECK_UPDATE = "";
    /**
     * [服务器时间]
     */
    public static final String SERVERTIME = "";

}
