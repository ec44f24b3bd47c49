package com.pritevel.theme.module.update;

/**
 * [静默升级类]
 *
 */
public interface AutoUpdateCallBack {
    /**
     * [升级]
     *
     * @param url     升级地址
     * @param isForce 是否强制更新
     */
    void onUpdate(String url, boolean isForce);
}
