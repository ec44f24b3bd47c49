package com.pritevel.theme.module.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.pritevel.theme.R;
import com.pritevel.theme.bean.ShareAppInfo;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadShareAppManager {


    /**
     * Process-wide cache. It stays null until a load finds share targets, and is then set, whole,
     * on the main thread.
     */
    private static ArrayList<ShareAppInfo> mAllList;


    /**
     * With a cache the callback runs at once on the calling thread; otherwise it runs later on the
     * main thread. If starting the task throws, the exception is only printed and the callback
     * never runs.
     */
    public static void getShareApps(Context context, LoadShareCallBack callBack ) {

        // A cache, once set, holds a finished, non-empty list and is reused. Until then every call
        // starts its own load.
        if (mAllList != null) {
            //使用之前的缓存
            if (LogE.isLog) {
                LogE.e("tony", "mAllList");
            }
            callBack.onResult(mAllList);
        } else {
            if (LogE.isLog) {
                LogE.e("tony", "LoadContactTask");
            }
            //第一次 去加载
            try {
                new LoadShareAppTask(context,callBack).executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Unlike getShareApps, this does nothing when the cache is already set, so the callback fires
     * only when a load actually runs.
     */
    public static void loadShareApps(Context context, LoadShareCallBack callBack) {

        try {

            if (mAllList == null) {
                new LoadShareAppTask(context, callBack).executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns the activities that resolve an ACTION_SEND intent of the chosen type; on any
     * exception it returns the empty list created first. A shareType outside 0 to 3 leaves the
     * intent type unset.
     */
    private static List<ResolveInfo> getShareApps(Context context, int shareType) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        try {


            // 设置Intent的ACTION属性和CATEGORY属性
            Intent intent = new Intent(Intent.ACTION_SEND, null);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // 0: 文本, 1: 图片, 2: 音频, 3: 视频
            switch (shareType) {
                case 0:

                    intent.setType("text/plain");

                    break;

                case 1:

                    intent.setType("image/*");

                    break;

                case 2:

                    intent.setType("audio/*");

                    break;
                case 3:

                    intent.setType("video/*");

                    break;
                default:

                    break;
            }

            PackageManager packageManager = context.getPackageManager();
            // 通过getPackageManager()的queryIntentActivities方法遍历
            mApps = packageManager.queryIntentActivities(intent, 0);


        } catch (Exception e) {
            e.printStackTrace();
        }


        return mApps;
    }


    /**
     * No input strings are used; the String result only marks success, where non-null means no
     * exception was thrown.
     */
    private static class LoadShareAppTask extends AsyncTask<String, Void, String> {
        private Context ctx;
        private LoadShareCallBack callBack;
        /**
         * Filled in the background and handed on, and cached, only when the load is done.
         */
        private ArrayList<ShareAppInfo> list = new ArrayList<>();

        LoadShareAppTask(Context context, LoadShareCallBack callBack) {
            this.ctx = context;
            this.callBack = callBack;

        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                PackageManager pacM = ctx.getPackageManager();
                List<ResolveInfo> mApps = null;
                ShareAppInfo pInfo;
                Drawable mIcon;
                // 1> 取得所有可分享视频的Activity
                mApps = getShareApps(ctx, 3);
                // When nothing matches, the "more" entry is not added and the empty list is not
                // cached, yet the task still returns success.
                if (mApps.size() > 0) {// 取得list的条目

                    Iterator<ResolveInfo> iter = mApps.iterator();
                    ResolveInfo ri;
                    // 2 取得各条目的名称、图标、启动Class
                    while (iter.hasNext()) {
                        ri = iter.next();
                        // A ShareAppInfo is built for every resolved activity, but it enters the
                        // list only if its package matches one of the cases below.
                        pInfo = new ShareAppInfo();

                        // 跳过本应用程序
                        if (!ri.activityInfo.packageName.equals(Utils.getPackageNameString(ctx))) {


                            // 取得该组件对应的包名，PackageName
                            pInfo.setAppPkgName(ri.activityInfo.packageName);
                            // 取得该组件对应的要启动的Activity的类名
                            pInfo.setAppLauncherClassName(ri.activityInfo.name);
                            //取得程序名称，Lable
                            pInfo.setAppName(ri.loadLabel(pacM).toString());
                            //取得程序图标，Icon
                            mIcon = ri.loadIcon(pacM);
                            pInfo.setAppIcon(mIcon);//保存图片

                            // Each match is inserted at index 0, so matches end up in reverse
                            // query order: query order A, B gives list B, A. A package with
                            // several share activities is added once per activity.
                            switch (ri.activityInfo.packageName) {
                                case "com.facebook.katana":

                                    list.add(0, pInfo);

                                    break;
                                case "com.facebook.orca":

                                    list.add(0, pInfo);

                                    break;
                                case "com.google.android.apps.messaging":

                                    list.add(0, pInfo);

                                    break;

                                case "com.google.android.youtube":

                                    list.add(0, pInfo);

                                    break;
                                case "com.whatsapp":
                                    list.add(0, pInfo);

                                    break;

                                case "com.twitter.android":
                                    list.add(0, pInfo);

                                    break;
                                case "com.instagram.android":
                                    list.add(0, pInfo);

                                    break;
                                case "com.android.mms":
                                    list.add(0, pInfo);

                                    break;

                                default:

                                    break;
                            }
                        }


                    }

                    // The "more" entry has only a package name and label, no icon or launcher
                    // class, and always goes last. It is added whenever the query found any
                    // activity, even if none matched, so a list holding only "more" can be
                    // delivered and cached.
                    pInfo = new ShareAppInfo();

                    pInfo.setAppPkgName("more");
                    pInfo.setAppName(ctx.getResources().getString(R.string.more));
                    list.add(pInfo);


                }

                return "777";
            } catch (Exception e) {
                e.printStackTrace();
                // Null leads to onError, and entries already built before the exception are not
                // delivered.
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                // Passes the cached list itself, so changes made by the receiver affect later
                // callers.
                if (list.size() > 0) {
                    // Later getShareApps calls return this same object without a new query, and
                    // nothing in this class clears it, so apps installed afterwards are not picked
                    // up.
                    mAllList = list;
                }
                // An empty list still goes through onResult, not onError.
                callBack.onResult(list);
            } else {
                //获取失败
                callBack.onError();

            }
        }
    }

}
