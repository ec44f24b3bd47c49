package com.pritevel.theme.module.update;

/**
 * [更新检查接口]
 *
 */
public interface UpdateCallBack {
    /**
     * [无更新]
     */
    void onNoUpdate();

    /**
     * [请求失败]
     */
    void onFailure();

    /**
     * [版本升级]
     *
     * @param url     升级地址
     * @param isForce 是否强制更新
     */
    void onUpdate(String url, boolean isForce);
}
