/*
 * Builds lists of HomeInfo items on AsyncTask's shared thread pool and delivers them to a CallBack
 * on the main thread. loadHomeData creates ten fixed items and first hands them to httpListResult
 * through a progress update. It then marks each item from the local stores (default animation,
 * rewarded unlock, a report flag that lasts one day) and may add a permission row and a no-network
 * row before calling success. refreshHomeData applies the same marking to a copy of a list the
 * caller already holds, and always reports that no more pages exist. Both tasks use
 * THREAD_POOL_EXECUTOR, so several may run at once.
 */
package com.pritevel.theme.module;

import android.os.AsyncTask;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.adapter.TrendingRecycleAdapter;
import com.pritevel.theme.bean.ActionInfo;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.db.ActionDb;
import com.pritevel.theme.db.RewardedAdDb;
import com.pritevel.theme.db.VideoScreenDb;
import com.pritevel.theme.utils.CheckNet;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.PermissionUtil;

import java.util.ArrayList;

public class HomeManager {

    public static final String TRENDING = "trending";
    public static final String DOWNLOAD_COUNT = "downloads";
    public static final String PUBLISH_TIME = "time ";

    /**
     * Starts a HomeTask. The callback gets httpListResult first and then success, both on the main
     * thread; page and sortType are only stored on the task.
     */
    public static void loadHomeData(int page, boolean isLoadLocal, String sortType,
                                    CallBack callBack) {
        new HomeTask(page, isLoadLocal, sortType, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts a RefreshHomeTask. The task copies the list before changing it, so the caller's list
     * keeps its size, but the HomeInfo objects inside are shared and their flags change in the
     * background.
     */
    public static void refreshHomeData(ArrayList<HomeInfo> homeInfoArrayList, boolean isLoadLocal, CallBack callBack) {
        new RefreshHomeTask(homeInfoArrayList, isLoadLocal, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class HomeTask extends AsyncTask<String, String, ArrayList<HomeInfo>> {
        private CallBack callBack;
        private boolean isLoadLolocal;
        private int page;
        private String sortType;
        /**
         * Starts true and is cleared only once the build loop finishes, so an exception thrown
         * while building makes success report true with whatever items were added.
         */
        private boolean isHaveMore = true;
        /**
         * Holds the same HomeInfo objects as the local list, so the marking done later in
         * doInBackground also changes the objects already passed to httpListResult.
         */
        private ArrayList<HomeInfo> httpsList;

        public HomeTask(int pageT, boolean isLoadLolocalT, String sortType, CallBack callBack) {
            this.callBack = callBack;
            this.page = pageT;
            this.sortType = sortType;
            this.isLoadLolocal = isLoadLolocalT;
        }

        @Override
        protected ArrayList<HomeInfo> doInBackground(String... strings) {
            ArrayList<HomeInfo> list = new ArrayList<>();

            try {

                httpsList = new ArrayList<>();
                // Makes ten items with ids "0" to "9"; only items 0 and 1 start unlocked, and the
                // others can be unlocked only by the RewardedAdDb check below.
                for (int i = 0; i < 10; i++) {
                    HomeInfo homeInfo = new HomeInfo();
                    homeInfo.setName("");
                    homeInfo.setDataId(String.valueOf(i));

                    homeInfo.setDataTime(0);

                    switch (i) {
                        case 0:
                            homeInfo.setDownloadCount(2500);
                            homeInfo.setUnLock(true);
                            break;
                        case 1:
                            homeInfo.setDownloadCount(2300);
                            homeInfo.setUnLock(true);
                            break;
                        case 2:
                            homeInfo.setDownloadCount(2300);
                            homeInfo.setUnLock(false);
                            break;
                        case 3:
                            homeInfo.setDownloadCount(1600);
                            homeInfo.setUnLock(false);
                            break;
                        case 4:
                            homeInfo.setDownloadCount(1800);
                            homeInfo.setUnLock(false);
                            break;
                        case 5:
                            homeInfo.setDownloadCount(2500);
                            homeInfo.setUnLock(false);
                            break;
                        case 6:
                            homeInfo.setDownloadCount(1500);
                            homeInfo.setUnLock(false);
                            break;
                        case 7:
                            homeInfo.setDownloadCount(1200);
                            homeInfo.setUnLock(false);
                            break;
                        case 8:
                            homeInfo.setDownloadCount(1100);
                            homeInfo.setUnLock(false);
                            break;
                        case 9:
                            homeInfo.setDownloadCount(1200);
                            homeInfo.setUnLock(false);
                            break;
                    }

                    homeInfo.setDataSize(20);
                    homeInfo.setHas_audio("1");

                    homeInfo.setType(3);
                    list.add(homeInfo);
                    httpsList.add(homeInfo);
                }
                // Hands httpsList to the callback's httpListResult, on the main thread.
                publishProgress();
                // Every item comes from this one loop, so there is never a second page.
                isHaveMore = false;

            } catch (Exception e) {
                e.printStackTrace();
                if (LogE.isLog) {
                    LogE.e("flashlog", "Exception: " + e.getMessage());
                }
            }
            // Runs after the progress update, so httpListResult sees the items before these flags
            // are applied. Unlock is only ever set to true here and never cleared.
            for (HomeInfo homeInfo : list) {
                if (VideoScreenDb.get().isDefalutAnimaton(homeInfo)) {
                    homeInfo.setIsdefault(true);
                    homeInfo.setIsselect(true);
                }
                if (RewardedAdDb.get().getUnLock(homeInfo.getDataId())) {
                    homeInfo.setUnLock(true);
                }
                ActionInfo actionInfo = ActionDb.get().queryActionData(homeInfo.getDataId());
                if (actionInfo != null) {
                    if (actionInfo.isReport()) {
                        // 1000*60*60*24 = 86,400,000 ms, one day, which fits in an int. A report
                        // made 25 hours ago clears the flag, one made 2 hours ago sets it. If
                        // isReport() is false, the flag is left as it was.
                        if (System.currentTimeMillis() - actionInfo.getReportTime() > 1000 * 60 * 60 * 24) {
                            homeInfo.setIsreport(false);
                        } else {
                            homeInfo.setIsreport(true);
                        }
                    }
                    if (LogE.isLog) {
                        LogE.e("flashlog", "actionInfo：" + actionInfo.toString());
                    }
                }
            }

            // Adds rows only to a non-empty list: the permission row goes to index 0 and the
            // no-network row goes to the end. With both conditions true, the ten items become
            // twelve.
            if (isLoadLolocal && list.size() > 0) {
                if (!PermissionUtil.notificationListenerEnable()) {
                    HomeInfo localInfo = new HomeInfo();
                    localInfo.setType(TrendingRecycleAdapter.TYPEPERMISSION);
                    list.add(0, localInfo);
                }
                if (!CheckNet.isNetworkAvailable(FlashApplication.getInstance())) {
                    HomeInfo localInfo2 = new HomeInfo();
                    localInfo2.setType(TrendingRecycleAdapter.TYPENONET);
                    list.add(localInfo2);
                }
            }

            if (LogE.isLog) {
                LogE.e("flashlog", "list: " + list.toString());
            }
            return list;
        }


        /**
         * Runs on the main thread after doInBackground returns, so it always follows the
         * httpListResult delivery.
         */
        @Override
        protected void onPostExecute(ArrayList<HomeInfo> list) {
            super.onPostExecute(list);
            if (callBack != null) {
                callBack.success(list, isHaveMore);
            }
        }

        /**
         * Called on the main thread in response to publishProgress(); the call passes no values,
         * and the task field is sent instead.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (callBack != null) {
                callBack.httpListResult(httpsList);
            }
        }
    }

    private static class RefreshHomeTask extends AsyncTask<String, String, ArrayList<HomeInfo>> {
        private CallBack callBack;
        private ArrayList<HomeInfo> list;
        private boolean mIsLoadLolocal;

        public RefreshHomeTask(ArrayList<HomeInfo> list, boolean isLoadLolocal, CallBack callBack) {
            this.callBack = callBack;
            this.list = list;
            this.mIsLoadLolocal = isLoadLolocal;
        }

        @Override
        protected ArrayList<HomeInfo> doInBackground(String... strings) {
            // A new list, so adding the permission row never changes the caller's list.
            ArrayList<HomeInfo> listT = new ArrayList<>();
            if (list != null) {
                listT.addAll(list);
            }

            // A null or empty input gives an empty result with no permission row.
            if (listT.size() > 0) {

                for (HomeInfo homeInfo : listT) {
                    // Unlike HomeTask, this also clears default and select, so an item that
                    // stopped being the default animation loses both flags.
                    if (VideoScreenDb.get().isDefalutAnimaton(homeInfo)) {
                        homeInfo.setIsdefault(true);
                        homeInfo.setIsselect(true);
                    } else {
                        homeInfo.setIsdefault(false);
                        homeInfo.setIsselect(false);
                    }

                    if (RewardedAdDb.get().getUnLock(homeInfo.getDataId())) {
                        homeInfo.setUnLock(true);
                    }
                    ActionInfo actionInfo = ActionDb.get().queryActionData(homeInfo.getDataId());
                    if (actionInfo != null) {
                        if (actionInfo.isReport()) {
                            if (System.currentTimeMillis() - actionInfo.getReportTime() > 1000 * 60 * 60 * 24) {
                                homeInfo.setIsreport(false);
                            } else {
                                homeInfo.setIsreport(true);
                            }
                        }
                        if (LogE.isLog) {
                            LogE.e("flashlog", "actionInfo：" + actionInfo.toString());
                        }
                    }
                }
                // Only the permission row is added here; this task never adds a no-network row.
                if (mIsLoadLolocal) {
                    if (!PermissionUtil.notificationListenerEnable()) {
                        HomeInfo localInfo = new HomeInfo();
                        localInfo.setType(TrendingRecycleAdapter.TYPEPERMISSION);
                        listT.add(0, localInfo);
                    }
                }
            }
            return listT;
        }


        @Override
        protected void onPostExecute(ArrayList<HomeInfo> list) {
            super.onPostExecute(list);
            if (callBack != null) {
                callBack.success(list, false);
            }
        }
    }

    /**
     * Both methods are called on the main thread. httpListResult is used only by loadHomeData.
     */
    public interface CallBack {
        void success(ArrayList<HomeInfo> list, boolean isHaveMore);

        void httpListResult(ArrayList<HomeInfo> httpsList);
    }

}
