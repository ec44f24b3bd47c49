/*
 * Receives a name lookup's outcome: the name on success, otherwise a bare failure signal.
 */
package com.pritevel.theme.module.contacticon;

public interface NameCallBack {


    void onSuccess(String result);

    void onFailure();

}
