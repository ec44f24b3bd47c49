/*
 * Reports whether saving a download record succeeded, together with the record passed in.
 */
package com.pritevel.theme.module.download;

import com.pritevel.theme.bean.DownloadInfo;

public interface DbCallBack {
    void onResult(boolean success, DownloadInfo downloadInfo);
}
