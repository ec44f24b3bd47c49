/*
 * Shows one theme item that arrives in the intent as a serialized HomeInfo. Before the item is
 * downloaded, the screen shows its icon and a download button. After download, it shows the item
 * as an image (types 2 and 6) or as a looping video (types 3 and 5), with a set button that
 * registers it through VideoScreenManager. Downloads go through the FileDownloader library with
 * one shared listener: it drives the progress bar, saves the finished file to the download
 * database, broadcasts a data update and switches the screen to playback. Touches and the preview
 * icon toggle a contacts/call overlay. Back navigation, onStop, onResume and onDestroy pause,
 * resume or release the video player; onDestroy also pauses any download started here.
 */
package com.pritevel.theme.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritevel.theme.R;
import com.pritevel.theme.bean.DownloadInfo;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.db.DownloadDb;
import com.pritevel.theme.dialog.DialogLiwuhe;
import com.pritevel.theme.dialog.ShareDialog;
import com.pritevel.theme.module.download.DbCallBack;
import com.pritevel.theme.module.download.DownloadDbManager;
import com.pritevel.theme.module.videoscreen.VideoScreenManager;
import com.pritevel.theme.utils.AdMobBackInterstitialTool;
import com.pritevel.theme.utils.AdmobNativeAdTool;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.CheckNet;
import com.pritevel.theme.utils.DisplayUtil;
import com.pritevel.theme.utils.FilePathUtils;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.GlideUtil;
import com.pritevel.theme.utils.LocalBroadcastActions;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;
import com.pritevel.theme.view.RoundedProgressBar;
import com.pritevel.theme.view.video.ScalableVideoView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResultsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to true by the VideoScreenManager callbacks in initDataAll and in the set-button handler
     * when they report success.
     */
    private boolean isDefalut = false;
    private ScalableVideoView mResultsVideo;

    private HomeInfo homeInfo;
    /**
     * True while the contacts/call overlay is visible. showLayout and hideLayout keep it in step,
     * and onClick and onTouchEvent read it to decide which of the two to call.
     */
    private boolean mShowing = false;

    private LinearLayout mLlContacts;
    private LinearLayout mLlCall;
    private LinearLayout mLlAction;
    private FrameLayout mFlSet;

    /**
     * Starts at 52 and is negated to -52 in afterContentSet when the layout is Arabic.
     */
    private int startW = 52;
    private TextView mTvSet;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvDownload;
    private TextView mTvDownloadCounts;
    private ImageView mIvPreview;
    private ImageView mIvShare;
    private ImageView mResultsImage;
    /**
     * 是否正在下载
     */
    private boolean isDownloading = false;
    /**
     * The download button. It and mFlSet are kept mutually exclusive: the download button is shown
     * before the item is downloaded and mFlSet after.
     */
    private FrameLayout mResultsDownloadClick;

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key does the same as the on-screen back arrow. For video types 3 and 5 it stops
        // and releases the player, but only when isNullPlay() returns true. The try block covers
        // both the release and the ad, so an exception in either still reaches finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //监听返回键
            try {
                if (homeInfo != null) {
                    if (homeInfo.getType() == 3 || homeInfo.getType() == 5) {
                        if (mResultsVideo != null && mResultsVideo.isNullPlay()) {
                            mResultsVideo.stop();
                            mResultsVideo.release();
                        }
                    }
                }
                showBackInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true consumes the event, so the default back handling in super does not
            // run as well.
            finish();
            return true;

        } else {

            return super.onKeyDown(keyCode, event);

        }
    }

    private ImageView mResultsBlack;

    @Override
    protected void initContentView() {
        // The status bar is made translucent, so content draws beneath it. The top margins set
        // below use the measured status-bar height to push views back down into view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        try {
            // 设置layout文件
            setContentView(R.layout.activity_results);
            mResultsImage = findViewById(R.id.results_image);
            mResultsVideo = findViewById(R.id.results_video);
            mResultsBlack = findViewById(R.id.results_black);
            int statusBarHeight = getStatusBarHeight(this);
            // Moves the back arrow down by the status-bar height so it is not hidden under the
            // status bar.
            DisplayUtil.setTopMargin(mResultsBlack, statusBarHeight);
            mResultsDownloadClick = findViewById(R.id.results_download_click);

            // The listener's progress callback feeds this bar whole-number percentages from 0 to
            // 100, which matches the maximum set below.
            mResultsProgressBar = findViewById(R.id.results_progressBar);
            //设置最大进度
            mResultsProgressBar.setMaxProgress(100);

            mTvDownload = findViewById(R.id.tv_download);
            mFlSet = findViewById(R.id.fl_set);

            mTvSet = findViewById(R.id.tv_set);
            mLlAction = findViewById(R.id.ll_action);
            mIvPreview = findViewById(R.id.iv_preview);
            mIvShare = findViewById(R.id.iv_share);
            mTvDownloadCounts = findViewById(R.id.tv_download_counts);

            mLlContacts = findViewById(R.id.ll_contacts);
            // Puts the contacts block 56dp below the status bar. dip2px converts the 56dp to
            // pixels for the current screen density.
            DisplayUtil.setTopMargin(mLlContacts, statusBarHeight + DisplayUtil.dip2px(getApplicationContext(), 56));
            mTvName = findViewById(R.id.tv_name);
            mTvPhone = findViewById(R.id.tv_phone);
            mLlCall = findViewById(R.id.ll_call);

            typeface = TypeFaceUtil.getRobotoRegular();//设置字体
            mediumTypeface = TypeFaceUtil.getMedium();
            mTvSet.setTypeface(typeface);
            mTvDownload.setTypeface(typeface);
            mTvDownloadCounts.setTypeface(typeface);
            mTvName.setTypeface(typeface);
            mTvPhone.setTypeface(typeface);

            mResultsBlack.setOnClickListener(this);
            mResultsDownloadClick.setOnClickListener(this);
            mFlSet.setOnClickListener(this);
            mIvPreview.setOnClickListener(this);
            mIvShare.setOnClickListener(this);
            // Reward ads and the back interstitial are prepared here, during setup. The
            // interstitial must be loaded early so that showBackInterstitialAd has something to
            // show on exit. Both of its load callbacks are left empty.
            AdmobNativeAdTool.getInstance().initRewardAd();

            AdMobBackInterstitialTool.getInstance().initBackInterstitialAd(new AdMobBackInterstitialTool.LoadedAdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailed() {

                }
            });
        } catch (Exception e) {
            // A failure anywhere in this block leaves the view fields that come after the failing
            // step null.
            e.printStackTrace();
        }

    }

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension "status_bar_height" by name. An identifier of 0 means
        // the resource was not found, and the method then returns 0. For example, a 24dp value on
        // a density-3 screen returns 72 pixels.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void afterContentSet() {
        super.afterContentSet();
        try {
            // isArabicLayout comes from BaseActivity. Turning the back arrow 180 degrees makes it
            // point the other way for right-to-left layouts.
            if (isArabicLayout) {
                mResultsBlack.setRotation(180);
                startW = -52;
            }

            // This must run before the auto-download check below, because homeInfo is only filled
            // in from the intent here.
            initDataAll();

            FirebaseUtils.getInstance().logEvent("results_show_count");

            // Auto-download needs both the Wi-Fi preference and an active Wi-Fi connection. The
            // inner check skips items that are already downloading, already downloaded, or have a
            // null or empty URL.
            if (AppPreferences.getIsWifiAutoDownload() && CheckNet.isWifi(getApplicationContext())) {//是wifi可以自动下载
                if (!isDownloading && !homeInfo.isDownloaded() && homeInfo.getDataUrl() != null && !"".equals(homeInfo.getDataUrl())) {
                    startDownload(homeInfo.getDataUrl());
                    // isDownloading is set right after the download starts, so a tap on the
                    // download button cannot start a second task for the same item.
                    isDownloading = true;
                    mResultsProgressBar.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化数据
    private void initDataAll() {
        // homeInfo is read from the "homeinfo" extra. Every later method reads this field, not the
        // intent.
        homeInfo = (HomeInfo) getIntent().getSerializableExtra("homeinfo");
        if (LogE.isLog) {
            LogE.e("dev", "homeInfo:" + homeInfo.toString());
        }
        if (homeInfo != null) {
            mTvDownloadCounts.setText(Utils.judgeCounts(homeInfo.getDownloadCount()));//设置下载次数
            // A downloaded item plays at once. Types 2 and 6 go to the image view and types 3 and
            // 5 to the video view. Any other type closes the screen before the default-animation
            // check below is made.
            if (homeInfo.isDownloaded()) {//如果已经下载
                mResultsDownloadClick.setVisibility(View.GONE);
                mFlSet.setVisibility(View.VISIBLE);
                if (homeInfo.getType() == 2) {
                    playGif(homeInfo);
                    mResultsImage.setVisibility(View.VISIBLE);
                } else if (homeInfo.getType() == 3) {
                    playVideo(homeInfo);
                    mResultsVideo.setVisibility(View.VISIBLE);
                } else if (homeInfo.getType() == 5) {//视频
                    playVideo(homeInfo);
                    mResultsVideo.setVisibility(View.VISIBLE);
                } else if (homeInfo.getType() == 6) {//gif
                    playGif(homeInfo);
                    mResultsImage.setVisibility(View.VISIBLE);
                } else {
                    // The return here skips the isDefalutAnimaton check for unsupported types.
                    finish();
                    return;
                }
            } else {
                // An item that is not yet downloaded shows only its icon image, and only when the
                // icon URL is neither null nor empty, next to the download button.
                if (homeInfo.getDataIconUrl() != null && !"".equals(homeInfo.getDataIconUrl())) {
                    mResultsImage.setVisibility(View.VISIBLE);
                    GlideUtil.glideOriginalImageLoading(ResultsActivity.this, homeInfo.getDataIconUrl(), mResultsImage);
                }

                mResultsDownloadClick.setVisibility(View.VISIBLE);
            }

            // Asks VideoScreenManager whether this item is already the default animation. A
            // successful answer sets isDefalut.
            VideoScreenManager.isDefalutAnimaton(homeInfo, new com.pritevel.theme.module.videoscreen.DbCallBack() {
                @Override
                public void onResult(boolean isSuccess, HomeInfo info) {
                    if (isSuccess) {
                        isDefalut = true;
                    }
                }
            });
        }
    }

    /**
     * The overlay replaces the action row and hides whichever of the download and set buttons is
     * showing, so only the contact preview is visible.
     */
    private void showLayout() {
        mShowing = true;
        mLlContacts.setVisibility(View.VISIBLE);
        mLlCall.setVisibility(View.VISIBLE);
        mLlAction.setVisibility(View.GONE);

        if (mResultsDownloadClick.getVisibility() == View.VISIBLE) {
            mResultsDownloadClick.setVisibility(View.GONE);
        }

        if (mFlSet.getVisibility() == View.VISIBLE) {
            mFlSet.setVisibility(View.GONE);
        }

    }

    /**
     * Reverses showLayout. The button that comes back depends on homeInfo.isDownloaded(): the set
     * button when true, otherwise the download button. homeInfo must therefore be non-null here.
     */
    private void hideLayout() {
        mShowing = false;
        mLlContacts.setVisibility(View.GONE);
        mLlCall.setVisibility(View.GONE);
        mLlAction.setVisibility(View.VISIBLE);
        if (homeInfo.isDownloaded()) {
            mFlSet.setVisibility(View.VISIBLE);
        } else {
            mResultsDownloadClick.setVisibility(View.VISIBLE);
        }
    }

    // 处理点击事件
    @Override

    public void onClick(View view) {

        // Each click on a registered view is routed by its id.
        switch (view.getId()) {

            case R.id.results_black: {
                //返回键
                try {
                    // Same teardown as the back key: video types 3 and 5 release the player, then
                    // the back interstitial is shown, and finish() runs even if either of those
                    // throws.
                    if (homeInfo != null) {
                        if (homeInfo.getType() == 3 || homeInfo.getType() == 5) {
                            if (mResultsVideo != null && mResultsVideo.isNullPlay()) {
                                mResultsVideo.stop();
                                mResultsVideo.release();
                            }
                        }
                    }

                    showBackInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;

            }
            case R.id.results_download_click: {
                // Taps are ignored while a download is running. On mobile data, unless the user
                // has chosen "always allow", the network dialog opens and the break skips the
                // download. The dialog's own buttons start it instead.
                if (!isDownloading) {
                    //在允许的网络状态下点击下载的时候
                    if (CheckNet.isTraffic(getApplicationContext())) {//是数据网络下
                        if (!AppPreferences.getAlwaysAllowDownload()) {
                            showNoWifiDialog(this);
                            break;
                        }
                    }
                    startDownload(homeInfo.getDataUrl());
                    isDownloading = true;
                    mResultsProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            }

            case R.id.iv_preview: {
                // The preview icon toggles the same overlay as a touch on empty screen space.
                if (mShowing) {
                    hideLayout();
                } else {
                    showLayout();
                }
                break;
            }
            case R.id.fl_set: {
                // The rate flag is cleared right after the set request is handed to
                // VideoScreenManager. This happens whatever the callback later reports.
                FirebaseUtils.getInstance().logEvent("videoscreen_set_count");
                // Only a successful set marks isDefalut, notifies listeners and shows the success
                // toast and the gift dialog.
                VideoScreenManager.addDefalutAnimatonInfo(homeInfo, new com.pritevel.theme.module.videoscreen.DbCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, HomeInfo info) {
                        if (!isSuccess) {
                            return;
                        }
                        isDefalut = true;
                        Toast.makeText(ResultsActivity.this, R.string.Set_successfully, Toast.LENGTH_SHORT).show();
                        showNativeAd();

                        LocalBroadcastManager.getInstance(ResultsActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));
                    }
                });
                if (AppPreferences.getShowRate()) {
                    AppPreferences.setShowRate(false);
                }
                break;
            }
            case R.id.iv_share: {
                // The break that follows sits outside the braces, so this case still ends there
                // and does not fall through to default.
                showShareDialog();
            }
            break;
            default:
                break;

        }

    }

    /**
     * The bundled video that playVideo chose, which the share hands out.
     */
    private String videoAsset;

    private void playVideo(HomeInfo homeInfo) {
        try {
            // Data ids "0" to "9" map to bundled asset files. Any other id plays the downloaded
            // file at getPath().
            switch (homeInfo.getDataId()) {
                case "0":
                    // Each assignment also records the asset name in videoAsset. getSharePath
                    // later uses that name to copy the bundled video for sharing.
                    mResultsVideo.setAssetData(videoAsset = "one.mp4");
                    break;
                case "1":
                    mResultsVideo.setAssetData(videoAsset = "two.mp4");
                    break;
                case "2":
                    mResultsVideo.setAssetData(videoAsset = "three.mp4");
                    break;
                case "3":
                    mResultsVideo.setAssetData(videoAsset = "four.mp4");
                    break;
                case "4":
                    mResultsVideo.setAssetData(videoAsset = "five.mp4");
                    break;
                case "5":
                    mResultsVideo.setAssetData(videoAsset = "six.mp4");
                    break;
                case "6":
                    mResultsVideo.setAssetData(videoAsset = "seven.mp4");
                    break;
                case "7":
                    mResultsVideo.setAssetData(videoAsset = "eight.mp4");
                    break;
                case "8":
                    mResultsVideo.setAssetData(videoAsset = "nine.mp4");
                    break;
                case "9":
                    mResultsVideo.setAssetData(videoAsset = "ten.mp4");
                    break;
                default:
                    // In this branch videoAsset is left as it was, so it stays null unless a
                    // bundled asset was chosen earlier.
                    mResultsVideo.setDataSource(this, Uri.parse(homeInfo.getPath()));
                    break;
            }


            // Playback loops. start() is called only from the prepared callback, once the player
            // is ready. An IOException from setting the source or from prepare leaves the video
            // view without playback.
            mResultsVideo.setLooping(true);
            mResultsVideo.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mResultsVideo.start();
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //判断是否可以显示
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles the overlay, so one tap toggles it once; UP and MOVE do
        // nothing. An Activity receives only touches that no view has consumed, so taps on
        // clickable views do not reach this method.
        int action = event.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:

                if (mShowing) {
                    hideLayout();
                } else {
                    showLayout();
                }

                break;

            case MotionEvent.ACTION_UP:

                break;

            case MotionEvent.ACTION_MOVE:

                break;

        }

        return super.onTouchEvent(event);

    }

    /**
     * Set by startDownload only when the download directory exists. onDestroy needs it, together
     * with the data URL, to rebuild the download id and pause the task.
     */
    private String filePath;

    /**
     * One listener instance serves every download started from this screen. Its callbacks update
     * the shared isDownloading flag and the views.
     */
    private FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The fraction comes from the task's byte counts, not from the callback parameters.
            // For example, 3,000,000 of 12,000,000 bytes gives 0.25, and the bar gets 25. The int
            // cast truncates, so 0.999 shows 99.
            float progress = task.getSmallFileSoFarBytes() / (float) task.getSmallFileTotalBytes();
            if (LogE.isLog) {
                LogE.e("dev", "progress: " + progress * 100);
            }
            if (mResultsProgressBar != null) {
                mResultsProgressBar.setProgress((int) (progress * 100));
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Clearing the flag first lets the download button work again if anything below fails.
            isDownloading = false;
            if (homeInfo != null) {
                try {
                    // The DownloadInfo row for this item gets the local file path and is saved.
                    // The update broadcast is sent from the save callback whether isSuccess is
                    // true or false.
                    DownloadInfo downloadInfo = DownloadDb.get().getDownloadInfo(homeInfo);
                    downloadInfo.setPath(task.getPath());
                    DownloadDbManager.addDownloadedData(downloadInfo, new DbCallBack() {
                        @Override
                        public void onResult(boolean isSuccess, DownloadInfo info) {
                            if (LogE.isLog) {
                                LogE.e("dev", "发送广播更新数据");
                            }
                            LocalBroadcastManager.getInstance(ResultsActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));
                        }
                    });
                    if (LogE.isLog) {
                        LogE.e("dev", "下载成功： " + task.getPath());
                    }
                    // The screen switches from download to playback only if both button views were
                    // found during setup.
                    if (mFlSet != null && mResultsDownloadClick != null) {
                        mFlSet.setVisibility(View.VISIBLE);
                        mResultsDownloadClick.setVisibility(View.GONE);
                        // Stores the local file path on homeInfo, because playGif and the share
                        // dialog read getPath(). Types 2 and 6 are shown as images, as in
                        // initDataAll.
                        homeInfo.setPath(task.getPath());
                        if (homeInfo.getType() == 2 || homeInfo.getType() == 6) {
                            playGif(homeInfo);
                            mResultsImage.setVisibility(View.VISIBLE);
                        } else {
                            mResultsImage.setVisibility(View.GONE);
                            mResultsVideo.setVisibility(View.VISIBLE);
                            playVideo(homeInfo);
                        }
                        if (LogE.isLog) {
                            LogE.e("dev", "播放视频");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The success event is logged even when homeInfo is null.
            FirebaseUtils.getInstance().logEvent("data_download_success");

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // After a failure the flag is cleared and the label shows "Failed", so a new tap on
            // the download button starts a fresh download.
            isDownloading = false;
            if (mTvDownload != null) {
                mTvDownload.setText(getString(R.string.Failed));
            }

            // A failed hostname lookup, recognised by its message text, is reported to the user as
            // no internet connection. Other errors only change the label.
            if (e != null && e.getMessage() != null && e.getMessage().contains("No address associated with hostname")) {
                Toast.makeText(ResultsActivity.this, R.string.No_internet_connection, Toast.LENGTH_SHORT).show();
            }
            if (LogE.isLog) {
                LogE.e("dev", "Throwable: " + e.getMessage());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause, including the one that onDestroy triggers, also frees the flag.
            isDownloading = false;
        }
    };

    private void startDownload(String downloadUrl) {
        try {
            // The file name is built as name, underscore, data id, then ".mp4", and cleaned by
            // filenameFilter. For example, name "Neon" with id "12" gives "Neon_12.mp4".
            String fileName = homeInfo.getName()
                    + "_"
                    + homeInfo.getDataId()
                    + ".mp4";

            fileName = Utils.filenameFilter(fileName);
            // The directory string and the file name are joined without adding a separator. mkdirs
            // creates missing parent folders.
            String pahtName = FilePathUtils.VIDEODOWNLOADPAHT;
            File f = new File(pahtName);
            if (!f.exists()) {
                f.mkdirs();
            }
            if (f.exists()) {
                filePath = pahtName + fileName;
            }
            if (LogE.isLog) {
                LogE.e("dev", "filePath: " + filePath);
                LogE.e("dev", "url: " + downloadUrl);
            }
            // Tag 0 carries the HomeInfo along with the task. The task retries up to 8 times.
            // Progress callbacks come at most once every 1000 ms and at most 1000 times in all.
            FileDownloader.getImpl().create(downloadUrl)
                    .setPath(filePath)
                    .setTag(0, homeInfo)
                    .setListener(listener).setAutoRetryTimes(8).setCallbackProgressMinInterval(1000).setCallbackProgressTimes(1000)
                    .start();
            FirebaseUtils.getInstance().logEvent("data_download_start");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //开始暂停
    private void pauseDownload(String url, String path) {
        // FileDownloader derives a task id from the URL and the path. Rebuilding it here only
        // finds the task when the same URL and path given to startDownload are passed in.
        int downloadId = FileDownloadUtils.generateId(url, path);
        FileDownloader.getImpl().pause(downloadId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Video types 3 and 5 pause when the screen is no longer visible and restart in onResume.
        // Both steps are guarded by the same isNullPlay() check used elsewhere.
        if (homeInfo != null) {
            if (homeInfo.getType() == 3 || homeInfo.getType() == 5) {
                if (mResultsVideo != null && mResultsVideo.isNullPlay()) {
                    mResultsVideo.pause();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (homeInfo != null) {
            if (homeInfo.getType() == 3 || homeInfo.getType() == 5) {
                if (mResultsVideo != null && mResultsVideo.isNullPlay()) {
                    mResultsVideo.start();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released, then set to null. The null makes every later check
        // of mResultsVideo skip it. An exception from stop or release is caught so the null is
        // still assigned.
        if (homeInfo != null) {
            if (homeInfo.getType() == 3 || homeInfo.getType() == 5) {
                if (mResultsVideo != null && mResultsVideo.isNullPlay()) {
                    try {
                        mResultsVideo.stop();
                        mResultsVideo.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mResultsVideo = null;
                }
            }
            // A download that this screen started, known because filePath is set, is paused rather
            // than left running after the screen closes.
            if (filePath != null && homeInfo.getDataUrl() != null) {
                pauseDownload(homeInfo.getDataUrl(), filePath);
            }
        }
    }

    private void playGif(HomeInfo homeInfo) {
        // Loads the downloaded file at getPath() into the image view through GlideUtil. It is
        // called from initDataAll and from the completed callback, after setPath has been called.
        GlideUtil.glideOriginalImageLoading(ResultsActivity.this, homeInfo.getPath(), mResultsImage);
    }

    private RoundedProgressBar mResultsProgressBar;

    private void showNoWifiDialog(Context context) {
        //弹出对话框提示是否要开启下载
        try {
            // The layout is inflated without a parent, and the AlertDialog built below supplies
            // the window.
            View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_net_tips, null);
            TextView mTvTitle = (TextView) view1.findViewById(R.id.tv_title);
            TextView mTvContent = (TextView) view1.findViewById(R.id.tv_content);
            TextView mTvAlwaysAllow = (TextView) view1.findViewById(R.id.tv_always_allow);
            TextView mTvCancel = (TextView) view1.findViewById(R.id.tv_cancel);
            TextView mTvAllow = (TextView) view1.findViewById(R.id.tv_allow);
            mTvTitle.setTypeface(mediumTypeface);
            mTvTitle.setTypeface(mediumTypeface);
            mTvAlwaysAllow.setTypeface(mediumTypeface);
            mTvCancel.setTypeface(mediumTypeface);
            mTvAllow.setTypeface(mediumTypeface);


            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertNetNoWifiDialog != null)
                        alertNetNoWifiDialog.dismiss();
                }
            });
            // "Always allow" saves the preference, so later mobile-data taps skip this dialog, and
            // then starts the download just as "Allow" does.
            mTvAlwaysAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertNetNoWifiDialog != null)
                        alertNetNoWifiDialog.dismiss();
                    AppPreferences.setAlwaysAllowDownload(true);
                    startDownload(homeInfo.getDataUrl());
                    isDownloading = true;
                    mResultsProgressBar.setVisibility(View.VISIBLE);
                }
            });
            // "Allow" starts this one download but does not save the preference, so the dialog
            // comes back on the next mobile-data tap.
            mTvAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertNetNoWifiDialog != null)
                        alertNetNoWifiDialog.dismiss();
                    startDownload(homeInfo.getDataUrl());
                    isDownloading = true;
                    mResultsProgressBar.setVisibility(View.VISIBLE);

                }
            });
            // The dialog is kept in a field so each button handler can dismiss it.
            // setCancelable(true) lets the back key close it without starting a download.
            alertNetNoWifiDialog = new AlertDialog.Builder(context)
                    .setView(view1)
                    .setCancelable(true)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private AlertDialog alertNetNoWifiDialog;

    private Typeface typeface;
    private Typeface mediumTypeface;

    private ShareDialog shareDialog;

    private void showShareDialog() {
        try {
            // The share dialog gets the share text, the value 3 and the path of the file to share.
            // Its report callback opens the report dialog and closes the share dialog only when
            // this item has not yet been reported.
            shareDialog = new ShareDialog(this, R.style.CustomDialog4, getResources().getString(R.string.video_share_text), 3, getSharePath(), new ShareDialog.OnClickListener() {
                @Override
                public void onReportClick() {
                    try {
                        if (homeInfo != null && !homeInfo.isIsreport()) {
                            showReportDialog();
                            if (shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();

            // After show(), the dialog's window is moved to the bottom and stretched to the full
            // display width.
            Window dialogWindow = shareDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager wm = (WindowManager) this.getApplicationContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            lp.width = width; // 宽度
            dialogWindow.setAttributes(lp);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A bundled theme has no path, so its video asset is copied out once to the cache, which the
     * FileProvider serves.
     */
    private String getSharePath() {
        // The stored path is returned whenever it exists. It is also returned, possibly null, when
        // no bundled asset was played, so the cache copy only happens for bundled items.
        if (homeInfo.getPath() != null || videoAsset == null) {
            return homeInfo.getPath();
        }
        File file = new File(getCacheDir(), videoAsset);
        // A copy already in the cache is reused instead of being written again.
        if (!file.exists()) {
            try (InputStream in = getAssets().open(videoAsset); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                // Copies in 8 KB chunks until read() returns -1 at the end of the asset.
                // try-with-resources closes both streams, even when an exception is thrown.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getPath();
    }

    private AlertDialog selectReport;
    /**
     * Becomes true as soon as any reason row is tapped, and gates the report button.
     */
    private boolean isCanReport;

    private void showReportDialog() {
        try {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_select_report, null);
            TextView mTvTitle = v.findViewById(R.id.tv_title);
            FrameLayout mFlType1 = v.findViewById(R.id.fl_type_1);
            RadioButton mRbType1 = v.findViewById(R.id.rb_type_1);
            TextView mTvType1 = v.findViewById(R.id.tv_type_1);

            FrameLayout mFlType2 = v.findViewById(R.id.fl_type_2);
            RadioButton mRbType2 = v.findViewById(R.id.rb_type_2);
            TextView mTvType2 = v.findViewById(R.id.tv_type_2);

            FrameLayout mFlType3 = v.findViewById(R.id.fl_type_3);
            RadioButton mRbType3 = v.findViewById(R.id.rb_type_3);
            TextView mTvType3 = v.findViewById(R.id.tv_type_3);

            FrameLayout mFlType4 = v.findViewById(R.id.fl_type_4);
            RadioButton mRbType4 = v.findViewById(R.id.rb_type_4);
            TextView mTvType4 = v.findViewById(R.id.tv_type_4);

            FrameLayout mFlType5 = v.findViewById(R.id.fl_type_5);
            RadioButton mRbType5 = v.findViewById(R.id.rb_type_5);
            TextView mTvType5 = v.findViewById(R.id.tv_type_5);

            FrameLayout mFlCancel = v.findViewById(R.id.fl_cancel);
            TextView mTvCancel = v.findViewById(R.id.tv_cancel);
            FrameLayout mFlReport = v.findViewById(R.id.fl_report);
            TextView mTvReport = v.findViewById(R.id.tv_report);

            mTvTitle.setTypeface(typeface);
            mTvType1.setTypeface(typeface);
            mTvType2.setTypeface(typeface);
            mTvType3.setTypeface(typeface);
            mTvType4.setTypeface(typeface);
            mTvType5.setTypeface(typeface);
            mTvCancel.setTypeface(typeface);
            mTvReport.setTypeface(typeface);

            // Each reason row checks its own radio button and unchecks the other four, so at most
            // one reason is checked. It also turns the report label to the accent color to show it
            // is enabled.
            mFlType1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCanReport = true;
                    mTvReport.setTextColor(getResources().getColor(R.color.colorAccent));
                    mRbType1.setChecked(true);
                    mRbType2.setChecked(false);
                    mRbType3.setChecked(false);
                    mRbType4.setChecked(false);
                    mRbType5.setChecked(false);
                }
            });
            mFlType2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCanReport = true;
                    mTvReport.setTextColor(getResources().getColor(R.color.colorAccent));
                    mRbType1.setChecked(false);
                    mRbType2.setChecked(true);
                    mRbType3.setChecked(false);
                    mRbType4.setChecked(false);
                    mRbType5.setChecked(false);
                }
            });
            mFlType3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCanReport = true;
                    mTvReport.setTextColor(getResources().getColor(R.color.colorAccent));
                    mRbType1.setChecked(false);
                    mRbType2.setChecked(false);
                    mRbType3.setChecked(true);
                    mRbType4.setChecked(false);
                    mRbType5.setChecked(false);
                }
            });
            mFlType4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCanReport = true;
                    mTvReport.setTextColor(getResources().getColor(R.color.colorAccent));
                    mRbType1.setChecked(false);
                    mRbType2.setChecked(false);
                    mRbType3.setChecked(false);
                    mRbType4.setChecked(true);
                    mRbType5.setChecked(false);
                }
            });
            mFlType5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCanReport = true;
                    mTvReport.setTextColor(getResources().getColor(R.color.colorAccent));
                    mRbType1.setChecked(false);
                    mRbType2.setChecked(false);
                    mRbType3.setChecked(false);
                    mRbType4.setChecked(false);
                    mRbType5.setChecked(true);
                }
            });
            mFlCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectReport != null && selectReport.isShowing()) {
                        selectReport.dismiss();
                    }
                }
            });
            // Tapping "Report" before any reason is chosen does nothing. Once a reason is chosen,
            // the report is made and the dialog closes.
            mFlReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCanReport) {//如果能够被上报
                        reportVideo();
                        if (selectReport != null && selectReport.isShowing()) {
                            selectReport.dismiss();
                        }
                    }
                }
            });
            selectReport = new AlertDialog.Builder(this)
                    .setView(v).create();
            selectReport.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reportVideo() {
        try {
            // Sets the reported flag on this HomeInfo instance. The share dialog's report callback
            // checks that flag, so the report dialog will not open again for this item.
            homeInfo.setIsreport(true);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.has_been_report), Toast.LENGTH_LONG).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示退出插屏广告
     */
    private void showBackInterstitialAd() {
        // Shows the interstitial prepared in initContentView. Both back paths call it before
        // finish().
        AdMobBackInterstitialTool.getInstance().showBackInterstitialAd(this);
    }

    /**
     * 显示原生广告
     */
    private void showNativeAd() {
        try {
            // Shows a DialogLiwuhe after a successful set. The dialog can be dismissed by tapping
            // outside it.
            DialogLiwuhe liwuhe = new DialogLiwuhe(this, R.style.CustomDialog4);
            liwuhe.setCanceledOnTouchOutside(true);
            liwuhe.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
