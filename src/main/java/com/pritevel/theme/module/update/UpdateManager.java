/*
 * Asks a server whether a newer app version exists and turns its JSON reply into one of three
 * callbacks: no update, an update with its URL and a force flag, or failure. checkUpdate starts an
 * UpdateTask on the AsyncTask thread pool. Its doInBackground builds the GET request and returns
 * the update URL, the marker "no", or null, and onPostExecute maps that string to a callback on
 * the main thread. autoCheckUpdate wraps checkUpdate with prompt limits kept in preferences: the
 * last check time and the first time a forced update was seen.
 */
package com.pritevel.theme.module.update;

import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.net.Url;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * [升级管理类]
 *
 */
public class UpdateManager {
    /**
     * [开始升级检查]
     *
     * @param autoUpdateCallBack 无升级提示，请求成功回调自己会赋值所以不用回调
     */
    public static void autoCheckUpdate(final AutoUpdateCallBack autoUpdateCallBack) {
        checkUpdate(new UpdateCallBack() {
            @Override
            public void onNoUpdate() {
                //修改上一次升级时间
                AppPreferences.setUpdateTime();
            }

            // Non-forced prompts pass only when the last recorded check was not today. A forced
            // prompt passes once a full day has gone by since the force was first recorded.
            @Override
            public void onUpdate(String url, boolean isForce) {
                // The stored force time is 0 until the first forced reply, so on that call the
                // elapsed time equals currentTimeMillis, far above 86,400,000 ms, and the prompt
                // goes out as forced at once. If the force was first seen at T, a reply at T+3h
                // gives 10,800,000 ms, which is under a day, so only a non-forced prompt is
                // possible.
                if (isForce) {
                    //判断时间是否在1天之后
                    if ((System.currentTimeMillis() - UpdataPreferences.getSevenDaysAgoForceUpdateTime()) >= 1000 * 60 * 60 * 24) {
                        if (LogE.isLog) {
                            LogE.e("tony", "七天后");
                        }
                        //强制更新
                        if (autoUpdateCallBack != null) {
                            // Once past the one-day window, this branch forwards a forced prompt
                            // on every check, without the today test used in the other branches.
                            autoUpdateCallBack.onUpdate(url, true);
                        }
                    } else {
                        //不弹窗，并记录强制一天更新时间，每天友好提示
                        if (!DateUtils.isToday(AppPreferences.getLastUpdateTime())) {
                            if (autoUpdateCallBack != null) {
                                autoUpdateCallBack.onUpdate(url, false);
                            }
                        }
                    }
                    // Stores only the first sighting of a forced update, because a non-zero value
                    // is never overwritten here, so the one-day window counts from that moment.
                    if(UpdataPreferences.getSevenDaysAgoForceUpdateTime() == 0){
                        UpdataPreferences.setSevenDaysAgoForceUpdateTime(System.currentTimeMillis());
                    }
                } else {
                    //非强制更新，每天提示一次
                    if (!DateUtils.isToday(AppPreferences.getLastUpdateTime())) {
                        if (autoUpdateCallBack != null) {
                            autoUpdateCallBack.onUpdate(url, false);
                        }
                        // Resets the force time only when a non-forced prompt is actually shown. A
                        // later forced reply then counts as a first sighting again and prompts as
                        // forced straight away.
                        UpdataPreferences.setSevenDaysAgoForceUpdateTime(0);
                    }
                }
                //修改上一次升级时间
                AppPreferences.setUpdateTime();
            }

            @Override
            public void onFailure() {
                //不做处理,用户或再次检查，不做修改上一次升级时间
            }
        });
    }

    /**
     * [开始升级检查]
     */
    public static void checkUpdate(UpdateCallBack updateCallBack) {
        //开启Task
        new UpdateTask(updateCallBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * [升级检查Task]
     *
     */
    private static class UpdateTask extends AsyncTask<String, String, String> {
        private UpdateCallBack updateCallBack;
        /**
         * Set by doInBackground on the worker thread and read by onPostExecute on the main thread,
         * which AsyncTask runs after the background result is ready.
         */
        private boolean isForceUpdate = false;

        public UpdateTask(UpdateCallBack updateCallBack) {
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection connection = null;
            try {
                // When no server is configured, APP_CHECK_UPDATE is empty, so this string has no
                // protocol. new URL then throws, and the catch leads to null and onFailure.
                String url = Url.APP_CHECK_UPDATE + "?id=" + Utils.getPackageNameString(FlashApplication.getInstance()) + "&version=" + Utils.getVersionName(FlashApplication.getInstance()) + "&is_android=1";
                URL mURL = new URL(url);
                connection = (HttpURLConnection) mURL.openConnection();
                connection.setConnectTimeout(15 * 1000);
                connection.setRequestMethod("GET");

                // Any response code other than 200 falls through to the final return null and is
                // reported as a failure.
                if (connection.getResponseCode() == 200) {
                    StringBuilder builder = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = null;
                    // The lines are joined without separators, which JSON parsing tolerates
                    // because line breaks are only whitespace there.
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                    if (LogE.isLog) {
                        LogE.e("tony", builder.toString());
                    }
                    JSONObject jsonObject = new JSONObject(builder.toString());
                    int status = jsonObject.getInt("status");
                    int isUpgrade = jsonObject.getInt("in_control");
                    // The reply counts only when status is 1 and in_control is 0. Anything else is
                    // treated like a network error. A missing key makes getInt throw, which is
                    // caught the same way.
                    if (status != 1 || isUpgrade != 0) {
                        return null;
                    }
                    String upgradeUrl = jsonObject.getString("update_url");
                    if ("".equals(upgradeUrl)) {
                        // An empty update_url means the app is current. "no" is the marker that
                        // onPostExecute checks for to call onNoUpdate.
                        return "no";
                    }
                    String forceUpdateVersion = jsonObject.getString("min_version_in_maintenance");
                    // The update is forced when Utils.isCurrentVersionBelow accepts
                    // min_version_in_maintenance.
                    if (Utils.isCurrentVersionBelow(forceUpdateVersion)) {
                        isForceUpdate = true;
                        if (LogE.isLog) {
                            LogE.e("tony", "强制升级");
                        }
                    } else {
                        isForceUpdate = false;
                        if (LogE.isLog) {
                            LogE.e("tony", "普通升级");
                        }
                    }
                    return upgradeUrl;

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the connection and the response stream that the reader wraps.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String upgradeUrl) {
            super.onPostExecute(upgradeUrl);
            // A null or empty result means onFailure, "no" means onNoUpdate, and any other value
            // is passed on as the download URL.
            if (upgradeUrl != null && !"".equals(upgradeUrl)) {
                if ("no".equals(upgradeUrl)) {
                    if (updateCallBack != null) {
                        updateCallBack.onNoUpdate();
                    }
                } else {
                    if (updateCallBack != null) {
                        updateCallBack.onUpdate(upgradeUrl, isForceUpdate);
                    }
                }
            } else {
                if (updateCallBack != null) {
                    updateCallBack.onFailure();
                }
            }
        }
    }
}
