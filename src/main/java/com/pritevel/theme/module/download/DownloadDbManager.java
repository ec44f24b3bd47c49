/*
 * Saves a download record to the database off the main thread and reports the outcome on the main
 * thread. addDownloadedData runs an AddDownloadTask on the shared thread pool without arguments.
 * The task holds the record and callback, calls DownloadDb's add method in the background, and
 * maps any exception to false.
 */
package com.pritevel.theme.module.download;

import android.os.AsyncTask;

import com.pritevel.theme.bean.DownloadInfo;
import com.pritevel.theme.db.DownloadDb;

public class DownloadDbManager {

    public static void addDownloadedData(DownloadInfo downloadInfo, DbCallBack dbCallBack) {


        new AddDownloadTask(downloadInfo,dbCallBack).executeOnExecutor(AsyncTask
                .THREAD_POOL_EXECUTOR);


    }

    private static class AddDownloadTask extends AsyncTask<String,String,Boolean>{

        private DownloadInfo downloadInfo;
        private DbCallBack dbCallBack;

        public AddDownloadTask(DownloadInfo downloadInfo,DbCallBack callBack){
            this.downloadInfo = downloadInfo;
            this.dbCallBack = callBack;

        }
        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                return DownloadDb.get().addDownloadedDataToDB(downloadInfo);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (dbCallBack != null) {

                // The same record object goes back with the result, so the caller can tell which
                // save finished.
                dbCallBack.onResult(result,downloadInfo);

            }

        }
    }
}
