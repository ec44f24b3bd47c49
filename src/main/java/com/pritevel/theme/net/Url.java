package com.pritevel.theme.net;

/**
 * [网址管理类]
 *
 *
 */
public class Url {
    /**
     * Base address of the update-check and caller-search server, from the system property
     * theme.server (e.g. http://127.0.0.1:8765, see stubs/server); empty when it is not set.
     */
    private static final String SERVER = System.getProperty("theme.server", "");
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
    public static final String SEARCH_NUMBER = "".equals(SERVER) ? "" : SERVER + "/search";
    /**
     * [检查更新]
     */
    public static final String APP_CHECK_UPDATE = "".equals(SERVER) ? "" : SERVER + "/update";
    /**
     * [服务器时间]
     */
    public static final String SERVERTIME = "";

}
