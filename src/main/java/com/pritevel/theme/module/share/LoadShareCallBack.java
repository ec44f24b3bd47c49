/*
 * Delivers loaded share-target apps, or signals that loading failed.
 */
package com.pritevel.theme.module.share;

import com.pritevel.theme.bean.ShareAppInfo;

import java.util.ArrayList;

public interface LoadShareCallBack {
    void onResult(ArrayList<ShareAppInfo> shareAppInfos);

    void onError();
}
