/*
 * Receives the contact id found by a contact lookup task, on the main thread.
 */
package com.pritevel.theme.module.contacticon;

public interface ContactsCallBack {
    void onSuccess(int contactId);
}
