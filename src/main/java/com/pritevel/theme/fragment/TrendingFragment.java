/*
 * Shows the trending items from HomeManager in a two-column LRecyclerView that pages in more data
 * as the user scrolls. onCreateView inflates the view once, and initView wires the list, the
 * adapter listeners and a local broadcast receiver, then calls loadData for page 1. The shared
 * `page` counter decides which page load-more asks for next. Tapping an item opens ResultsActivity
 * if it is unlocked, or else offers a rewarded ad. Unlocking records the item in RewardedAdDb and
 * sends DATA_UPDATE_BROADCAST, which this fragment's receiver is registered for, and
 * OnBroadcastReceived reloads page 1.
 */
package com.pritevel.theme.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.pritevel.theme.activity.MainActivity;
import com.pritevel.theme.activity.ResultsActivity;
import com.pritevel.theme.adapter.MyGridLayoutManager;
import com.pritevel.theme.adapter.TrendingRecycleAdapter;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.bean.RewardedAdInfo;
import com.pritevel.theme.db.RewardedAdDb;
import com.pritevel.theme.module.HomeManager;
import com.pritevel.theme.module.videoscreen.DbCallBack;
import com.pritevel.theme.module.videoscreen.VideoScreenManager;
import com.pritevel.theme.receiver.LocalBroadcastReceiver;
import com.pritevel.theme.utils.AdMobRewardTool;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.CheckNet;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.LocalBroadcastActions;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.MyThreadPool;
import com.pritevel.theme.utils.PermissionUtil;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TrendingFragment extends Fragment implements View.OnClickListener, LocalBroadcastReceiver.onCallListener {
    private final String mPageName = "TrendingFragment";
    private View v;
    public TrendingRecycleAdapter mTrendingRecycleAdapter;
    private LRecyclerView mMainRlv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Next page number for load-more. loadData resets it to 1 and moves it to 2 once page 1
     * arrives, OnBroadcastReceived sets it to 2, and each successful online load-more adds one.
     */
    private int page = 1;
    private int mPage = 1;
    /**
     * Set by onUserEarnedReward and read, then cleared, when the ad is dismissed, so only an ad
     * that actually paid a reward unlocks the item.
     */
    private boolean mUserEarnedReward;
    /**
     * Raw result lists from HomeManager: loadData and OnBroadcastReceived replace it, while
     * load-more appends each page to it.
     */
    private ArrayList<HomeInfo> httpLists;
    /**
     * Reset to false before every rewarded-ad load and set to true if that load fails; while true,
     * the watch button unlocks without showing an ad.
     */
    private boolean isAdFailed;
    /**
     * Most recently built watch-ad dialog, kept so its close and watch buttons can cancel it.
     */
    private AlertDialog watchAdDialog;
    private ProgressBar mMainProgress;
    private Typeface typeface;
    private MyGridLayoutManager myGridLayoutManager;
    private LocalBroadcastReceiver localBroadcastReceiver;
    /**
     * The timer and task poll for notification-listener access; they are replaced on each
     * permission click and cancelled once access is granted or in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Context mContext;
    /**
     * Set in onAttach by casting the host, so attaching to any activity other than MainActivity
     * throws ClassCastException.
     */
    private MainActivity mActivity;


    /**
     * Logs a tab-show event each time the fragment becomes visible; any analytics exception is
     * printed and ignored so visibility changes never fail.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            try{
                FirebaseUtils.getInstance().logEvent("trending_tab_show");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (MainActivity) context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LogE.isLog) {
            LogE.e("callscreen", "onActivityResult");
        }
    }

    /**
     * The inflated view is cached in v, so initView and the first ad load run once per fragment
     * instance and later calls return the same hierarchy. If inflation itself throws, v stays null
     * and null is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (v == null) {
            try {
                v = inflater.inflate(R.layout.fragment_popular, container, false);
                typeface = TypeFaceUtil.getRobotoRegular();
                initView(v);
                loadRewardedAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    private void initView(View view) {
        mMainRlv = view.findViewById(R.id.main_rlv);
        mMainProgress = view.findViewById(R.id.main_progress);
        // Two spans per row; getSpanSize below widens special rows to both spans.
        myGridLayoutManager = new MyGridLayoutManager(mContext, 2);
        myGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        //设置是否可以滑动
        myGridLayoutManager.setScrollEnabled(true);
        mMainRlv.setLayoutManager(myGridLayoutManager);
        mMainRlv.setHasFixedSize(true);
        mMainRlv.setRefreshProgressStyle(22);
        mMainRlv.setArrowImageView(R.drawable.ic_refresh);
        mMainRlv.setLoadingMoreProgressStyle(-1);
        mMainRlv.setItemAnimator(new DefaultItemAnimator());
        mMainRlv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more call counts as a refresh only while page is still 1, meaning no page
                // has been added yet.
                final boolean isRefresh = page == 1;
                HomeManager.loadHomeData(page, isRefresh, "trending", new HomeManager.CallBack() {
                    @Override
                    public void success(ArrayList<HomeInfo> tmps, boolean isRight) {
                        if (tmps != null && tmps.size() > 0) {
                            // When the first page arrives through load-more, the old contents are
                            // cleared first so page 1 replaces the list instead of being appended
                            // to it.
                            if (page == 1) {
                                mTrendingRecycleAdapter.clearAll();
                                mTrendingRecycleAdapter.notifyDataSetChanged();
                            }
                            mTrendingRecycleAdapter.addDataList(tmps);
                            mTrendingRecycleAdapter.notifyDataSetChanged();
                            // isRight false marks the end of the data: the footer shows no-more
                            // and load-more is switched off.
                            if (isRight) {
                                mMainRlv.refreshComplete(tmps.size());
                            } else {
                                mMainRlv.setNoMore(true);
                                mMainRlv.setLoadMoreEnabled(false);
                            }
                            // The counter advances only while a network is available, so an
                            // offline load leaves it in place and the next load-more asks for the
                            // same page again; for example, page 3 loaded online makes the next
                            // request page 4.
                            if (CheckNet.isNetworkAvailable(FlashApplication.getInstance())) {
                                page++;
                            }
                        } else {
                            // An empty result ends the refresh with zero items, or shows no-more
                            // when isRight is false; unlike the non-empty case, load-more is not
                            // disabled here.
                            if (isRight) {
                                mMainRlv.refreshComplete(0);
                            } else {
                                mMainRlv.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void httpListResult(ArrayList<HomeInfo> tmps) {
                        if (httpLists == null) {
                            httpLists = new ArrayList<>();
                        }
                        httpLists.addAll(tmps);
                    }

                });
            }
        });
        // Resets the no-more state and locks scrolling; loadData's success callback unlocks
        // scrolling again once page 1 is shown.
        mMainRlv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mMainRlv.setNoMore(false);
                mMainRlv.setLoadMoreEnabled(true);
                mPage = 1;
                myGridLayoutManager.setScrollEnabled(false);
                loadData("trending");
            }
        });
        // Pull-to-refresh is turned off, so reloads come from loadData, the retry row and
        // broadcasts.
        mMainRlv.setPullRefreshEnabled(false);
        mTrendingRecycleAdapter = new TrendingRecycleAdapter(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mTrendingRecycleAdapter);
        // Permission and no-network rows span both columns of the 2-column grid, and all other
        // rows take one. For example, a TYPENONET item at position 0 returns 2 and fills the whole
        // row. With no adapter data every position gets 1.
        mLRecyclerViewAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridManager, int position) {
                int span = 1;
                if (mTrendingRecycleAdapter != null) {
                    ArrayList<HomeInfo> mHomeLists = mTrendingRecycleAdapter.getAdapterData();
                    if (mHomeLists != null && mHomeLists.size() > 0) {
                        if (mHomeLists.get(position).getType() == TrendingRecycleAdapter.TYPEPERMISSION) {
                            span = 2;
                        } else if (mHomeLists.get(position).getType() == TrendingRecycleAdapter.TYPENONET) {
                            span = 2;
                        }
                    }
                }
                return span;
            }
        });
        mTrendingRecycleAdapter.setOnItemCheckListener(new TrendingRecycleAdapter.ItemCheckListener() {
            @Override
            public void onItemCheck(HomeInfo info) {
                // Only a downloaded item that is not already selected can be picked; all other
                // selections are cleared so exactly one item stays marked before it is saved as
                // the default.
                if (info.isDownloaded() && !info.isIsselect()) {
                    mTrendingRecycleAdapter.clearSelect();
                    info.setIsselect(true);
                    mTrendingRecycleAdapter.notifyDataSetChanged();
                    VideoScreenManager.addDefalutAnimatonInfo(info, new DbCallBack() {
                        @Override
                        public void onResult(boolean isSuccess, HomeInfo info) {
                            // On success the update broadcast makes every listener, this fragment
                            // included, reload its data.
                            if (isSuccess) {
                                Toast.makeText(mContext, R.string.Set_successfully, Toast.LENGTH_SHORT).show();
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));
                            }
                        }
                    });
                }
            }
        });
        mTrendingRecycleAdapter.setOnItemClickListener(new TrendingRecycleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(HomeInfo info) {
                judgeLockStatus(info);
            }
        });
        // The retry row reloads page 1 from scratch through loadData.
        mTrendingRecycleAdapter.setOnRetryClickListener(new TrendingRecycleAdapter.RetryClickListener() {
            @Override
            public void onItemClick() {
                loadData("trending");
            }
        });
        mTrendingRecycleAdapter.setOnPermissionClickListener(new TrendingRecycleAdapter.PermissionClickListener() {
            @Override
            public void onItemClick() {
                // Opens the system notification-access screen and shows a hint over it before
                // polling starts below.
                PermissionUtil.gotoNotificationAccessSetting( mActivity);
                PermissionUtil.showTips( mActivity);
                // This polls the notification-listener setting every 500 ms, starting at once,
                // while the user is in the system settings screen. Any earlier timer and task are
                // cancelled first so only one poll keeps running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        judgeNotifiPer();
                    }
                };
                timer.schedule(timerTask, 0, 500);
            }
        });
        mMainRlv.setAdapter(mLRecyclerViewAdapter);
        // The receiver is registered here and unregistered in onDestroy, not onDestroyView, so it
        // keeps working while the cached view is detached.
        localBroadcastReceiver = new LocalBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.DATA_UPDATE_BROADCAST);
        intentFilter.addAction(LocalBroadcastActions.SERVERTIMELOADED);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localBroadcastReceiver, intentFilter);
        loadData("trending");
        // The trending_show event is logged only once, guarded by a stored first-time flag, while
        // trending_tab_show is logged on every initView.
        if (AppPreferences.getFirstStatistics("trending_show")) {
            FirebaseUtils.getInstance().logEvent("trending_show");
            AppPreferences.setFirstStatistics("trending_show",false);
        }
        FirebaseUtils.getInstance().logEvent("trending_tab_show");
    }

    /**
     * Loads page 1 for the given tab, shows the progress bar, and replaces the adapter contents
     * with the result. A call that returns no items leaves the current list in place. Only errors
     * thrown while starting the load are caught here.
     */
    public void loadData(String tab) {
       try{
           page = 1;
           mMainProgress.setVisibility(View.VISIBLE);
           HomeManager.loadHomeData(page, true, tab, new HomeManager.CallBack() {
               @Override
               public void success(ArrayList<HomeInfo> tmps, boolean isRight) {
                   // Re-enables the scrolling that onRefresh turned off and hides the progress
                   // bar, whether or not any items came back.
                   myGridLayoutManager.setScrollEnabled(true);
                   mMainProgress.setVisibility(View.GONE);
                   if (tmps != null && tmps.size() > 0) {
                       mTrendingRecycleAdapter.clearAll();
                       mTrendingRecycleAdapter.notifyDataSetChanged();
                       mTrendingRecycleAdapter.addDataList(tmps);
                       mTrendingRecycleAdapter.notifyDataSetChanged();
                       // Only a complete page moves the counter from 1 to 2; otherwise it stays 1
                       // and no further page is requested.
                       if (isRight) {
                           page++;
                           mMainRlv.refreshComplete(tmps.size());
                       } else {
                           mMainRlv.setNoMore(true);
                           mMainRlv.setLoadMoreEnabled(false);
                       }
                       // page is 2 only right after a complete first page, so the load-more
                       // listener runs at once and fetches page 2. The first screen therefore
                       // holds two pages; for example, page 1 with isRight true gives page 2, and
                       // page 2 loaded online gives page 3.
                       if (page == 2){
                           mMainRlv.mLoadMoreListener.onLoadMore();
                       }

                   } else {
                       if (isRight) {
                           mMainRlv.refreshComplete(0);
                       } else {
                           mMainRlv.setNoMore(true);
                           mMainRlv.setLoadMoreEnabled(false);
                       }
                   }
               }

               @Override
               public void httpListResult(ArrayList<HomeInfo> tmps) {
                   // Replaces rather than appends, since this result starts a fresh list.
                   httpLists = tmps;
               }
           });
       }catch (Exception e){
           e.printStackTrace();
       }
    }


    /**
     * Logs the click, then opens ResultsActivity with the item in the "homeinfo" extra if it is
     * unlocked, or asks the user to watch an ad if it is locked.
     */
    private void judgeLockStatus(final HomeInfo info) {
        try {
            FirebaseUtils.getInstance().logEvent("list_item_click");
            if (info.isUnLock()) {
                if (mActivity != null) {
                    Intent intent = new Intent(mActivity, ResultsActivity.class);
                    intent.putExtra("homeinfo", info);
                    startActivity(intent);
                }
            } else {
                showWatchAdDialog(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on each 500 ms timer tick. Exceptions, including any from starting the activity off the
     * main thread, are caught and printed so the tick ends normally and the Timer thread survives.
     */
    private void judgeNotifiPer() {
        try {
            if (PermissionUtil.notificationListenerEnable()) {
                // Polling stops as soon as access is granted, and MainActivity is then started
                // again. This method runs on the Timer thread, not the UI thread, and the timer
                // is ended with its task.
                timerTask.cancel();
                timer.cancel();
                Intent intent = new Intent();
                intent.setClass(mActivity, MainActivity.class);
                startActivity(intent);
                if (LogE.isLog) {
                    LogE.e("morgan", "开启了");
                }
                FirebaseUtils.getInstance().logEvent("notification_permission_open_count");
            } else {
                if (LogE.isLog) {
                    LogE.e("morgan", "未开启");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }


    /**
     * Reloads page 1 for the trending tab. The list is replaced only when items come back, and
     * then page is set to 2 even when isRight is false. Unlike loadData it leaves the progress bar
     * alone and does not chain a load-more.
     */
    @Override
    public void OnBroadcastReceived(Intent intent) {
        HomeManager.loadHomeData(1, true, "trending", new HomeManager.CallBack() {
            @Override
            public void success(ArrayList<HomeInfo> tmps, boolean isRight) {
                if (tmps != null && tmps.size() > 0) {
                    mTrendingRecycleAdapter.clearAll();
                    mTrendingRecycleAdapter.notifyDataSetChanged();
                    mTrendingRecycleAdapter.addDataList(tmps);
                    mTrendingRecycleAdapter.notifyDataSetChanged();
                    mTrendingRecycleAdapter.notifyDataSetChanged();
                    // Page 1 is shown again, so the next load-more asks for page 2.
                    page = 2;
                    if (isRight) {
                        mMainRlv.refreshComplete(tmps.size());
                    } else {
                        mMainRlv.setNoMore(true);
                    }
                }
            }

            @Override
            public void httpListResult(ArrayList<HomeInfo> tmps) {
                // A null raw list leaves the previous httpLists in place.
                if (tmps != null) {
                    httpLists = tmps;
                }
            }

        });

    }

    /**
     * Unregisters the receiver and stops any notification-access polling still running; the
     * fragment's lifetime, not its view's, bounds both.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (localBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localBroadcastReceiver);
            }
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the cached view from its old parent so onCreateView can return it into a new
     * container; otherwise adding it again would fail because it still has a parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (v != null) {
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(v);
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**激励广告加载失败可以不弹窗直接解锁*/
    private void loadRewardedAd() {
        // The failure flag is reset before every load, so it always describes the most recent load
        // attempt only.
        isAdFailed = false;
        AdMobRewardTool.getInstance()
                .initRewardAd(new AdMobRewardTool.LoadedAdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailed() {
                        isAdFailed = true;
                    }
                });
    }

    /**
     * <pre>
     *      激励广告加载失败自然用户永远不会观看广告，也不会触发 onUserEarnedReward，
     *      那么文件自然也就不会解锁，所以需要在解锁文件处处理加载失败的逻辑，
     *      加载失败就直接给用户解锁（文件权限相关处理逻辑不做改动重新调用下展示解锁文件方法即可）
     * </pre>
     */
    private void showWatchAdDialog(final HomeInfo info) {
        try {
            // A new dialog is built for each locked item and stored in watchAdDialog. It cannot be
            // dismissed by touching outside, so it closes only through the close icon or the watch
            // button.
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_rewarded_ad, null);
            ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
            TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
            FrameLayout flWatch = (FrameLayout) dialogView.findViewById(R.id.fl_watch);
            TextView tvWatch = (TextView) dialogView.findViewById(R.id.tv_watch);

            tvContent.setTypeface(typeface);
            tvWatch.setTypeface(typeface);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (watchAdDialog != null) {
                        watchAdDialog.cancel();
                    }
                }
            });
            flWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (watchAdDialog != null) {
                        watchAdDialog.cancel();
                    }
                    // If the last ad load failed, no ad can pay a reward, so the item is unlocked
                    // at once.
                    if (isAdFailed) {
                        unLockResouse(info);
                    } else {
                        AdMobRewardTool.getInstance()
                                .showRewardAd(mActivity, new AdMobRewardTool.RewardAdShowListener() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent() {

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Unlocking waits for dismissal, not the reward callback,
                                        // so ResultsActivity opens after the ad screen has closed.
                                        // Clearing the flag stops a later ad that was dismissed
                                        // without a reward from unlocking.
                                        if (mUserEarnedReward) {
                                            unLockResouse(info);
                                            mUserEarnedReward = false;
                                        }
                                    }

                                    @Override
                                    public void onUserEarnedReward() {
                                        mUserEarnedReward = true;
                                    }

                                });
                        // Starts loading the next ad right after asking this one to show, which
                        // also resets isAdFailed to false.
                        loadRewardedAd();
                    }
                }
            });

            watchAdDialog = new AlertDialog
                    .Builder(mContext, R.style.CustomAlertDialogBackground)
                    .setView(dialogView)
                    .create();
            watchAdDialog.setCanceledOnTouchOutside(false);
            watchAdDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ResultsActivity at once, then stores the item's name and dataId in RewardedAdDb on a
     * pool thread. The broadcast is posted to the UI thread only after the write, so any reload it
     * triggers runs after the record is stored. Nothing happens if the fragment is not attached to
     * an activity.
     */
    private void unLockResouse(HomeInfo info) {
        try {
            if (mActivity != null) {
                Intent intent = new Intent(mActivity, ResultsActivity.class);
                intent.putExtra("homeinfo", info);
                startActivity(intent);
                MyThreadPool.getInstance().fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        RewardedAdInfo adInfo = new RewardedAdInfo();
                        adInfo.setName(info.getName());
                        adInfo.setDataId(info.getDataId());
                        RewardedAdDb.get().addRewardedDataToDB(adInfo);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
