/*
 * Delivers a single search result for a number through one method.
 */
package com.pritevel.theme.module.searchnumber;

import com.pritevel.theme.bean.EZSearchResult;

public interface SearchNumberDataCallBack {

    void DataCallBack(EZSearchResult result);
}
