/*
 * Looks up a phone number on the server and hands the parsed result back to the caller.
 * searchWhatsappNumber starts a SearchNumberTask. The task's background step posts the three
 * arguments as form fields and parses the JSON reply into an EZSearchResult, and its main-thread
 * step passes that result, or null, to the callback. Each call runs its own task and shares no
 * state with other calls.
 */
package com.pritevel.theme.module.searchnumber;

import android.os.AsyncTask;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.bean.EZSearchResult;
import com.pritevel.theme.net.NetRequest;
import com.pritevel.theme.net.Url;
import com.pritevel.theme.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * [号码搜索类]
 *
 */
public class EZSearchNumberManager {

    /**
     * Posts the number to Url.SEARCH_NUMBER off the main thread. The callback runs on the main
     * thread with the result, or with null when the number is not found or anything fails (an
     * empty address included).
     */
    public static void searchWhatsappNumber(String countryCode, String localCountryCode, String number, SearchNumberDataCallBack callBack) {
        // THREAD_POOL_EXECUTOR lets several searches run at once instead of queueing behind other
        // AsyncTasks on the default serial executor. The arguments go in the order doInBackground
        // reads them: country code, local country code, number.
        new SearchNumberTask(callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, countryCode, localCountryCode, number);
    }

    /**
     * Static, so the task holds no reference to an outer instance; it keeps only the callback
     * until it finishes.
     */
    private static class SearchNumberTask extends AsyncTask<String, Void, EZSearchResult> {
        private SearchNumberDataCallBack callBack;

        public SearchNumberTask(SearchNumberDataCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected EZSearchResult doInBackground(String... strings) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("country_code", strings[0]);
                params.put("local_country_code", strings[1]);
                params.put("number", strings[2]);
                // postSync blocks until the reply arrives, which is why it runs here off the main
                // thread. A reply that is not a JSON object throws and yields null.
                JSONObject jsonObject = new JSONObject(NetRequest.postSync(Url.SEARCH_NUMBER, params));
                // status 1 carries the found number in data; anything else means not found.
                if (jsonObject.getInt("status") != 1) {
                    return null;
                }
                // Each field below is read with a strict getter, so one missing or mistyped key
                // throws, and the whole result becomes null rather than partly filled.
                JSONObject data = jsonObject.getJSONObject("data");
                EZSearchResult result = new EZSearchResult();
                result.setName(data.getString("name"));
                // The label is mapped through Utils.getLabel with the application context, since
                // the task has no activity of its own.
                result.setType_label(Utils.getLabel(FlashApplication.getInstance(), data.getString("type_label")));
                result.setLocation(data.getString("location"));
                result.setIcon(data.getString("icon"));
                result.setSpam(data.getBoolean("spam"));
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(EZSearchResult result) {
            super.onPostExecute(result);
            if (callBack != null) {
                // Called even when result is null, so the callback has to handle the not-found
                // case.
                callBack.DataCallBack(result);
            }
        }
    }
}
