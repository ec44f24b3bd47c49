/*
 * Looks up a contact id for a phone number off the main thread and hands it back on the main
 * thread. loadContactId runs a new ContactIdTask on the shared thread pool, and the task calls
 * ContactUtils.get_id with the application instance.
 */
package com.pritevel.theme.module.contacticon;

import android.os.AsyncTask;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.utils.ContactUtils;

public class ContactIconMananger {

    public static void loadContactId(String number, ContactsCallBack callBack) {

        new ContactIdTask(callBack).executeOnExecutor(AsyncTask
                .THREAD_POOL_EXECUTOR, number);
    }

    public static class ContactIdTask extends AsyncTask<String, Void, Integer> {
        private ContactsCallBack callBack;

        public ContactIdTask(ContactsCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            String number = strings[0];
            return ContactUtils.get_id(FlashApplication.getInstance(), number);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // A null id from the lookup produces no callback at all, so the caller gets no failure
            // signal.
            if (integer != null) {
                if (callBack != null) {
                    callBack.onSuccess(integer);
                }
            }
        }
    }
}
