/*
 * Runs two contact lookups off the main thread, each answering on the main thread through a
 * callback: a name from a phone number, and a contact id from a name. Each static entry point
 * builds a fresh task and runs it on the shared thread pool with its single string argument. The
 * name task turns any exception into null and then calls onFailure. The id task turns an exception
 * into 0 and always reports through onSuccess.
 */
package com.pritevel.theme.module.contacticon;

import android.os.AsyncTask;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.utils.ContactUtils;

public class ContactNameMananger {


    public static void loadContactName(String number, NameCallBack callBack) {

        new ContactNameTask(callBack).executeOnExecutor(AsyncTask
                .THREAD_POOL_EXECUTOR, number);
    }

    /**
     * This ContactIdTask is the nested class below, which looks up by name, not the same-named
     * class in ContactIconMananger.
     */
    public static void loadContactsIdByName(String name, ContactsCallBack callBack) {
        new ContactIdTask(callBack).executeOnExecutor(AsyncTask
                .THREAD_POOL_EXECUTOR, name);
    }

    public static class ContactNameTask extends AsyncTask<String, Void, String> {
        private NameCallBack callBack;

        public ContactNameTask(NameCallBack callBack) {
            this.callBack = callBack;
        }
        @Override
        protected String doInBackground(String... strings) {

            try {
                String number = strings[0];
                return ContactUtils.getContactName(FlashApplication.getInstance(),number);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String contactName) {
            super.onPostExecute(contactName);

            // Null covers both an exception in the background and a lookup that itself returned
            // null.
            if (contactName != null) {
                if (callBack != null) {
                    callBack.onSuccess(contactName);
                }
            } else {
                // 无法获得名称
                if (callBack != null) {
                    callBack.onFailure();
                }
            }
        }
    }

    public static class ContactIdTask extends AsyncTask<String, Void, Integer> {
        private ContactsCallBack callBack;

        public ContactIdTask(ContactsCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String name = strings[0];
                return ContactUtils.getContactIdByName(FlashApplication.getInstance(), name);
            } catch (Exception e) {
                e.printStackTrace();
                // 0 reaches the callback through onSuccess the same way a looked-up id does.
                return 0;
            }

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (callBack != null) {
                callBack.onSuccess(integer);
            }

        }
    }

}
