/*
 * Runs three database operations on the default video or animation entry through
 * VideoScreenDb.get(), each in its own AsyncTask on the thread pool. Each reports through
 * DbCallBack.onResult on the main thread. Exceptions are caught in the background and replaced by
 * a fallback result: false for the check, and a null HomeInfo for the read and the add. The
 * boolean in onResult has meaning only for the check, because the read and add tasks always pass
 * true, so their callers must test whether the HomeInfo is null.
 */
package com.pritevel.theme.module.videoscreen;

import android.os.AsyncTask;

import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.db.VideoScreenDb;

/**
 * [Video和动图管理类]
 *
 */
public class VideoScreenManager {
    /**
     * [添加默认的Video或者动图]
     *
     * @param homeInfo        数据
     * @param isDbCallBackNew 回调接口类
     */
    public static void addDefalutAnimatonInfo(HomeInfo homeInfo, DbCallBack isDbCallBackNew) {
        //开启Task
        new AddDefalutAnimatonInfoTask(homeInfo, isDbCallBackNew).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * [取默认的Video或者动图]
     *
     * @param isDbCallBackNew 回调接口类
     */
    public static void getDefalutAnimatonInfo(DbCallBack isDbCallBackNew) {
        //开启Task
        new getDefalutAnimatonInfoTask(isDbCallBackNew).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * [判断是否为默认的Video或者动图]
     *
     * @param homeInfo        数据
     * @param isDbCallBackNew 回调接口类
     */
    public static void isDefalutAnimaton(HomeInfo homeInfo, DbCallBack isDbCallBackNew) {
        //开启Task
        new isDefalutAnimatonTask(homeInfo, isDbCallBackNew).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * [判断是否为默认的Video或者动图Task]
     *
     */
    private static class isDefalutAnimatonTask extends AsyncTask<String, String, Boolean> {
        private DbCallBack dbCallBack;
        private HomeInfo homeInfo;

        public isDefalutAnimatonTask(HomeInfo homeInfo, DbCallBack dbCallBack) {
            this.homeInfo = homeInfo;
            this.dbCallBack = dbCallBack;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                return VideoScreenDb.get().isDefalutAnimaton(homeInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception, so a database error reaches the callback the same
            // way as a plain "not default" answer.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isDefalutAnimaton) {
            super.onPostExecute(isDefalutAnimaton);
            if (dbCallBack != null) {
                // Hands back the same HomeInfo given to isDefalutAnimaton, so the caller can match
                // the answer to its request.
                dbCallBack.onResult(isDefalutAnimaton, homeInfo);
            }
        }
    }

    /**
     * [取默认的Video或者动图Task]
     *
     */
    private static class getDefalutAnimatonInfoTask extends AsyncTask<String, String, HomeInfo> {
        private DbCallBack dbCallBack;

        public getDefalutAnimatonInfoTask(DbCallBack dbCallBack) {
            this.dbCallBack = dbCallBack;
        }

        @Override
        protected HomeInfo doInBackground(String... strings) {
            try {
                return VideoScreenDb.get().getDefalutAnimatonInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null here means the read threw. A null returned by the database call itself reaches
            // the callback the same way.
            return null;
        }

        @Override
        protected void onPostExecute(HomeInfo homeInfo) {
            super.onPostExecute(homeInfo);
            if (dbCallBack != null) {
                dbCallBack.onResult(true, homeInfo);
            }
        }
    }


    /**
     * [添加默认的Video或者动图Task]
     *
     */
    private static class AddDefalutAnimatonInfoTask extends AsyncTask<String, String, HomeInfo> {
        private DbCallBack dbCallBack;
        private HomeInfo homeInfo;

        public AddDefalutAnimatonInfoTask(HomeInfo homeInfo, DbCallBack dbCallBack) {
            this.dbCallBack = dbCallBack;
            this.homeInfo = homeInfo;
        }

        @Override
        protected HomeInfo doInBackground(String... strings) {
            try {
                VideoScreenDb.get().addDefalutAnimatonInfo(homeInfo);
                // On success the callback gets back the same instance that was stored.
                return homeInfo;
            } catch (Exception e) {
                // After a failure doInBackground returns null, so onResult receives null while its
                // flag is still true.
                e.printStackTrace();
                homeInfo = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(HomeInfo homeInfo) {
            super.onPostExecute(homeInfo);
            if (dbCallBack != null) {
                // This parameter shadows the field, so the value passed is the background result,
                // not the object given to addDefalutAnimatonInfo.
                dbCallBack.onResult(true, homeInfo);
            }
        }
    }
}
