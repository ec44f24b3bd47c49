/*
 * Runs the app's home screen: a tabbed pager holding the trending list, and a side drawer with
 * call-screen and LED-flash switches plus links to feedback, settings and themes. The BaseActivity
 * hooks drive setup. initContentView binds views and starts the home-key watcher, afterContentSet
 * syncs the switches and checks for updates, and afterInit opens the permission dialog when a
 * permission is missing. The dialog's buttons send the user to system screens while a 500 ms Timer
 * polls for the grant and relaunches the activity once it arrives. onResume then updates the
 * dialog's rows, closes it when every permission is present, and removes the permission card from
 * the trending list.
 */
package com.pritevel.theme.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.pritevel.theme.adapter.HomeViewPagerAdapter;
import com.pritevel.theme.adapter.TrendingRecycleAdapter;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.dialog.DialogUtils;
import com.pritevel.theme.fragment.TrendingFragment;
import com.pritevel.theme.module.update.AutoUpdateCallBack;
import com.pritevel.theme.module.update.UpdateCallBack;
import com.pritevel.theme.module.update.UpdateManager;
import com.pritevel.theme.receiver.LocalBroadcastReceiver;
import com.pritevel.theme.service.MyBinder;
import com.pritevel.theme.service.MyService;
import com.pritevel.theme.utils.AdMobExitTool;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.HomeListener;
import com.pritevel.theme.utils.LocalBroadcastActions;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.PermissionUtil;
import com.pritevel.theme.utils.ThemeResourceHelper;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;
import com.pritevel.theme.view.CustomViewPager;
import com.pritevel.theme.view.LTabIndicator;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener, LocalBroadcastReceiver.onCallListener {

    private DrawerLayout mDrawerLayout;
    private TextView mDrawerLeftAppname;
    private FrameLayout mDrawerLeftCallshowClick;
    private TextView mDrawerLeftCallshowTv;
    private Switch mDrawerLeftCallshowSwitch;
    private FrameLayout mDrawerLeftFlashClick;
    private TextView mDrawerLeftFlashTv;
    private Switch mDrawerLeftFlashSwitch;
    private TextView mDrawerLeftFeedback;
    private FrameLayout mDrawerLeftFeedbackClick;
    private ImageView mMianLeft;
    private FrameLayout mDrawerLeftSettingsClick;
    private TextView mDrawerLeftSettings;
    private FrameLayout mDrawerLeftThemeClick;
    private TextView mDrawerLeftTheme;
    private TextView mDialogPermissionCallTitle;
    private TextView mDialogPermissionCallMassage;
    private FrameLayout mDialogPermissionNotifi;
    private TextView mDialogPermissionTitle;
    private FrameLayout mDialogPermissionPhoneSettingClick;
    private TextView mDialogPermissionPhoneSetting;
    private TextView mDialogPermissionPhoneMassage;
    private TextView mDialogPermissionPhoneCallSet;
    private ImageView mDialogPermissionPhoneSetImage;
    private ImageView mDialogPermissionCallSetImage;
    private TextView mDialogPermissionPhoneTitle;
    private ImageView mDialogPermissionClose;
    private TextView mDialogPermissionOverlayMassage;
    private TextView mDialogPermissionOverlaySet;
    private ImageView mDialogPermissionOverlaySetImage;
    private TextView mDialogPermissionOverlayTitle;
    private FrameLayout mDialogPermissionOverlaySetClick;
    /**
     * Pager for the home tabs. Only the trending fragment is added to its adapter, so page 0 is
     * the only page.
     */
    private CustomViewPager vp_callscreen;
    /**
     * Kept so onResume can reach its adapter and remove the permission card once notification
     * access is granted.
     */
    private TrendingFragment mTrendingFragment;
    /**
     * Created and started in registerHomeListener and stopped in onDestroy.
     */
    private HomeListener mHomeWatcher;
    /**
     * Dialog returned by showPermissionDialog. onResume dismisses it once checkAllPermission
     * passes, and it may be null if building the dialog threw.
     */
    private AlertDialog permisionDialog;
    /**
     * Taken from the launch intent's isRequestPer extra, which judgeNotifiPer and judgePer set to
     * true when they relaunch this activity.
     */
    private boolean isRequestPer;
    /**
     * Set to true when a dialog button sends the user to a system settings screen. onRestart
     * clears it and cancels the polling task when the user comes back.
     */
    private boolean isRequest;
    /**
     * Recreated on each showPermissionDialog call and cancelled in onDestroy, which also stops any
     * task still scheduled on it.
     */
    private Timer timer;
    /**
     * Only the latest polling task is kept here. Each dialog button cancels the previous task
     * before scheduling a new one, so at most one task tracked by this field polls at a time.
     */
    private TimerTask timerTask;
    /**
     * True when Utils.getIsFirstNew reported a first run in initContentView. It gates the extra
     * analytics events whose names start with frist_.
     */
    private boolean isUserFirst = false;
    /**
     * Only read for a debug log in onKeyDown.
     */
    private int clickKeyBack;
    /**
     * Makes sure the notification_permission_open_count event is logged at most once per activity
     * instance, even though two separate branches of onResume can log it.
     */
    private boolean isTongjiGuo = false;
    /**
     * Tab text colours resolved from the current theme's attributes, falling back to white when an
     * attribute is missing.
     */
    private int tv_select_color;
    private int tv_unselect_color;
    /**
     * Spinner hidden by every checkUpdate callback: failure, no update, or update found.
     */
    private ProgressBar mMainProgress;
    private Typeface typeface, typefaceMedium;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the menu icon and the five drawer rows registered in
        // initContentView.
        switch (view.getId()) {
            case R.id.mian_left:
                // When the start drawer is already open, the tap opens the end drawer instead of
                // toggling the start drawer closed.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.drawer_left_callshow_click:
                // Toggles the call-screen preference. Turning it on needs no permission. Turning
                // it off also broadcasts DELETE_FOREGROUND_NOTIFICATION on the local broadcast
                // manager.
                if (AppPreferences.isOpenCallScreen()) {
                    mDrawerLeftCallshowSwitch.setChecked(false);
                    mDrawerLeftCallshowSwitch.setContentDescription(getString(R.string.off));
                    AppPreferences.setCallScreen(false);
                    // The stored count is set to 1 after the first close, so
                    // call_screen_frist_close is logged once per install while
                    // call_screen_all_close is logged on every close.
                    if (AppPreferences.closeCallScreenCount() == 0) {
                        FirebaseUtils.getInstance().logEvent("call_screen_frist_close");
                        AppPreferences.setCloseCallScreen(1);
                    }
                    FirebaseUtils.getInstance().logEvent("call_screen_all_close");
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(LocalBroadcastActions.DELETE_FOREGROUND_NOTIFICATION));
                } else {
                    mDrawerLeftCallshowSwitch.setChecked(true);
                    mDrawerLeftCallshowSwitch.setContentDescription(getString(R.string.on));
                    AppPreferences.setCallScreen(true);
                }

                break;
            case R.id.drawer_left_flash_click:
                // Turning the flash off is immediate. Turning it on needs the camera permission
                // first.
                if (AppPreferences.isOpenLEDFlash()) {
                    mDrawerLeftFlashSwitch.setChecked(false);
                    mDrawerLeftFlashSwitch.setContentDescription(getString(R.string.off));
                    AppPreferences.setLEDFlash(false);
                } else {
                    if (PermissionUtil.checkSelfPermissionCamera(MainActivity.this)) {
                        mDrawerLeftFlashSwitch.setChecked(true);
                        mDrawerLeftFlashSwitch.setContentDescription(getString(R.string.on));
                        AppPreferences.setLEDFlash(true);
                    } else {
                        // The switch is shown as checked before the permission answer arrives.
                        // onDenied sets it back to unchecked but never writes the preference, so
                        // the stored flag stays off.
                        mDrawerLeftFlashSwitch.setChecked(true);
                        PermissionUtil.requestCameraPermission(this, new PermissionUtil.PermissionCallBack() {
                            @Override
                            public void onGranted() {
                                mDrawerLeftFlashSwitch.setChecked(true);
                                mDrawerLeftFlashSwitch.setContentDescription(getString(R.string.on));
                                AppPreferences.setLEDFlash(true);

                                FirebaseUtils.getInstance().logEvent("LED_Flash_all_open");
                                // Same one-time pattern as the call-screen close count: the
                                // counter goes from 0 to 1 on the first granted enable.
                                if (AppPreferences.closeLEDFlashCount() == 0) {
                                    FirebaseUtils.getInstance().logEvent("LED_Flash_frist_open");
                                    AppPreferences.setCloseLEDFlashCount(1);
                                }
                                if (LogE.isLog) {
                                    LogE.e("tony", "给了权限");
                                }
                            }

                            @Override
                            public void onDenied() {
                                if (LogE.isLog) {
                                    LogE.e("tony", "未给权限");
                                }
                                mDrawerLeftFlashSwitch.setChecked(false);
                                mDrawerLeftFlashSwitch.setContentDescription(getString(R.string.off));

                                FirebaseUtils.getInstance().logEvent("LED_Flash_not_get_permission");
                            }
                        });
                    }
                }

                break;
            case R.id.drawer_left_feedback_click:
                // Tries a mailto SENDTO intent first. If no app can handle it, startActivity
                // throws and the catch retries with a plain SEND intent of type message/rfc822
                // through a chooser.
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:feedback@mail.example"));

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Happycall-Feedback");
                    intent.putExtra(Intent.EXTRA_TEXT, Utils.getUserContent());

                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        String aEmailList[] = {"feedback@mail.example"};

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);

                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Happycall-Feedback");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, Utils.getUserContent());


                        startActivity(Intent.createChooser(emailIntent, "E-mail"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                mDrawerLayout.closeDrawers();
                FirebaseUtils.getInstance().logEvent("reedback_click");
                break;
            case R.id.drawer_left_settings_click:
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                // Fade animations replace the default transition for the settings screen, and the
                // theme row does the same.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.drawer_left_theme_click:

                mDrawerLayout.closeDrawers();
                startActivity(new Intent(this, ThemeActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when the theme follows the system setting. The night bits of uiMode pick BLACK
        // for night and NORMAL for day.
        if (AppPreferences.GetThemeSystemDefault()) {
            int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    if (LogE.isLog) {
                        LogE.e("theme", "Night mode is active, we're using dark theme");
                    }

                    AppPreferences.setTheme(AppPreferences.BLACK);

                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    if (LogE.isLog) {
                        LogE.e("theme", "Night mode is not active, we're using the light theme");
                    }
                    AppPreferences.setTheme(AppPreferences.NORMAL);
                    break;
            }
            // Applies the new theme by finishing this screen, re-initialising the app's theme mode
            // and starting again from StartActivity.
            finish();
            FlashApplication.getInstance().initThemeMode();
            startActivity(new Intent(this, StartActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the Mobile Ads SDK early. The completion callback is empty, so nothing waits for
        // it.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Starts MyService, which registers the phone-state receiver and posts its notification.
        startForegroundService();
    }

    @Override
    public void OnBroadcastReceived(Intent intent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the timer stops any permission-polling task that is still running. The catch
        // also covers failures from stopWatch.
        try {
            if (timer != null) {
                timer.cancel();
            }
            mHomeWatcher.stopWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back never finishes this activity. With a loaded exit native ad it opens
        // MainBackAdActivity; otherwise it sends the user to the launcher, leaving this activity
        // in the back stack. Returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LogE.isLog) {
                LogE.e("tony", "onKeyDownclickKeyBack:" + clickKeyBack);
            }
            if (AdMobExitTool.getInstance().nativeAds != null) {
                startActivity(new Intent(MainActivity.this, MainBackAdActivity.class));
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates. getIntent is not replaced, so isRequestPer keeps the value read when the
        // activity was created.
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from the settings screen opened by the dialog. The polling
        // task is cancelled here and isRequest is cleared, so this happens only on the first
        // restart after a request.
        if (isRequest) {
            isRequest = false;
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The dialog fields stay null until showPermissionDialog has inflated its layout, so these
        // checks skip both row updates when no dialog was built.
        if (mDialogPermissionPhoneCallSet != null && mDialogPermissionCallSetImage != null) {
            try {
                if (PermissionUtil.notificationListenerEnable()) {

                    // The GONE check means the set label is swapped for the tick image, and the
                    // event logged, only on the first resume after access is granted.
                    if (mDialogPermissionCallSetImage.getVisibility() == View.GONE) {
                        mDialogPermissionPhoneCallSet.setVisibility(View.GONE);
                        mDialogPermissionCallSetImage.setVisibility(View.VISIBLE);
                        if (!isTongjiGuo) {
                            isTongjiGuo = true;
                            FirebaseUtils.getInstance().logEvent("notification_permission_open_count");
                        }
                    }
                    if (PermissionUtil.checkAllPermission(this)) {
                        if (permisionDialog != null) {
                            permisionDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Overlay row, same pattern. Unlike the notification row, overlay_permission_open_count is
        // logged on every resume while the overlay permission is held, not only once.
        if (mDialogPermissionOverlaySet != null && mDialogPermissionOverlaySetImage != null) {

            try {
                if (PermissionUtil.isAllowOnOtherAppsTop()) {

                    if (mDialogPermissionOverlaySetImage.getVisibility() == View.GONE) {
                        mDialogPermissionOverlaySet.setVisibility(View.GONE);
                        mDialogPermissionOverlaySetImage.setVisibility(View.VISIBLE);

                    }
                    FirebaseUtils.getInstance().logEvent("overlay_permission_open_count");
                    if (PermissionUtil.checkAllPermission(this)) {
                        if (permisionDialog != null) {
                            permisionDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // The trending list may begin with a permission card of type TYPEPERMISSION. Once
            // notification access is on, that card at position 0 is removed and the following rows
            // are rebound.
            if (mTrendingFragment.mTrendingRecycleAdapter != null && PermissionUtil.notificationListenerEnable()) {

                ArrayList<HomeInfo> adapterData = mTrendingFragment.mTrendingRecycleAdapter.getAdapterData();
                if (adapterData != null && adapterData.size() > 0) {
                    HomeInfo homeInfo = adapterData.get(0);
                    if (homeInfo != null && homeInfo.getType() == TrendingRecycleAdapter.TYPEPERMISSION) {

                        mTrendingFragment.mTrendingRecycleAdapter.clearData(0);
                        mTrendingFragment.mTrendingRecycleAdapter.notifyItemRemoved(0);
                        mTrendingFragment.mTrendingRecycleAdapter.notifyItemRangeChanged(0, adapterData.size());
                        if (!isTongjiGuo) {
                            isTongjiGuo = true;
                            FirebaseUtils.getInstance().logEvent("notification_permission_open_count");
                        }
                    }

                }

            }
            // Asks AdMobExitTool to prepare the exit ad on every resume, so onKeyDown can find
            // nativeAds set. Both listener methods are empty.
            AdMobExitTool.getInstance().initMainBackAd(new AdMobExitTool.LoadedAdListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void afterContentSet() {
        // Runs after the view is bound. It reflects the stored switch states and starts the
        // automatic update check.
        super.afterContentSet();
        initCheckBox();
        autoCheckUpdate();
    }

    @Override
    protected void initContentView() {

        setContentView(R.layout.activity_main);
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.mMianLeft = (ImageView) findViewById(R.id.mian_left);
        this.mDrawerLeftAppname = (TextView) findViewById(R.id.drawer_left_appname);
        this.mDrawerLeftCallshowClick = (FrameLayout) findViewById(R.id.drawer_left_callshow_click);
        this.mDrawerLeftCallshowTv = (TextView) findViewById(R.id.drawer_left_callshow_tv);
        this.mDrawerLeftCallshowSwitch = (Switch) findViewById(R.id.drawer_left_callshow_switch);
        this.mDrawerLeftFlashClick = (FrameLayout) findViewById(R.id.drawer_left_flash_click);
        this.mDrawerLeftFlashTv = (TextView) findViewById(R.id.drawer_left_flash_tv);
        this.mDrawerLeftFlashSwitch = (Switch) findViewById(R.id.drawer_left_flash_switch);
        this.mDrawerLeftFeedback = (TextView) findViewById(R.id.drawer_left_feedback);
        this.mDrawerLeftFeedbackClick = (FrameLayout) findViewById(R.id.drawer_left_feedback_click);
        this.mDrawerLeftSettingsClick = (FrameLayout) findViewById(R.id.drawer_left_settings_click);
        this.mDrawerLeftSettings = (TextView) findViewById(R.id.drawer_left_settings);
        this.mDrawerLeftThemeClick = (FrameLayout) findViewById(R.id.drawer_left_theme_click);
        this.mDrawerLeftTheme = (TextView) findViewById(R.id.drawer_left_theme);
        this.mMainProgress = (ProgressBar) findViewById(R.id.main_progress);

        this.vp_callscreen = (CustomViewPager) findViewById(R.id.vp_callscreen);
        // Keeps up to two pages on each side of the current page alive. With only the trending
        // page added, no other page is created.
        this.vp_callscreen.setOffscreenPageLimit(2);
        LTabIndicator tpi_callscreen = (LTabIndicator) findViewById(R.id.main_tpi);
        HomeViewPagerAdapter mViewPagerAdapter = new HomeViewPagerAdapter(getSupportFragmentManager());
        mTrendingFragment = new TrendingFragment();
        mViewPagerAdapter.addFragment(mTrendingFragment, getString(R.string.trending));
        vp_callscreen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 1 and 2 only log, since only one fragment is added here.
                switch (position) {
                    case 0:
                        if (LogE.isLog) {
                            LogE.e("callscreen", "mTrendingFragment");
                        }
                        break;
                    case 1:
                        if (LogE.isLog) {
                            LogE.e("callscreen", "latestFragment");
                        }
                        break;
                    case 2:
                        if (LogE.isLog) {
                            LogE.e("callscreen", "popularFragment");
                        }
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        vp_callscreen.setAdapter(mViewPagerAdapter);
        tv_select_color = ThemeResourceHelper.getThemeColor(this, R.attr.tv_title, R.color.white);
        tv_unselect_color = ThemeResourceHelper.getThemeColor(this, R.attr.tv_title_unselect, R.color.white);
        tpi_callscreen.textSelectedColor = tv_select_color;
        tpi_callscreen.textUnselectColor = tv_unselect_color;
        tpi_callscreen.setIndicatorColor(tv_select_color);
        // The indicator's public fields are set before setViewPager, so the tabs it builds from
        // the pager use these colours and sizes.
        tpi_callscreen.tabTextSize = 16;
        tpi_callscreen.mAnimColor = 0;
        tpi_callscreen.setViewPager(vp_callscreen);


        typeface = TypeFaceUtil.getRobotoRegular();

        typefaceMedium = TypeFaceUtil.getMedium();

        mDrawerLeftAppname.setTypeface(typeface, Typeface.BOLD);
        mDrawerLeftCallshowTv.setTypeface(typefaceMedium);
        mDrawerLeftFlashTv.setTypeface(typefaceMedium);
        mDrawerLeftFeedback.setTypeface(typefaceMedium);
        mDrawerLeftSettings.setTypeface(typefaceMedium);
        mDrawerLeftTheme.setTypeface(typefaceMedium);

        mMianLeft.setOnClickListener(this);
        mDrawerLeftCallshowClick.setOnClickListener(this);
        mDrawerLeftFlashClick.setOnClickListener(this);
        mDrawerLeftFeedbackClick.setOnClickListener(this);
        mDrawerLeftSettingsClick.setOnClickListener(this);
        mDrawerLeftThemeClick.setOnClickListener(this);


        // On a first run of this version, the current version name is stored so later launches do
        // not count as first, and isUserFirst is raised for this instance only.
        if (Utils.getIsFirstNew()) {

            AppPreferences.setNewVersion(Utils.getVersionName(getApplicationContext()));
            isUserFirst = true;

        }

        isRequestPer = getIntent().getBooleanExtra("isRequestPer", false);

        // Only onDrawerOpened acts: it logs sideslip_show each time the drawer finishes opening.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (LogE.isLog) {
                    LogE.e("tony", "侧滑打开");
                }
                FirebaseUtils.getInstance().logEvent("sideslip_show");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }
        });


        registerHomeListener();
        // On Android 13 and later this may show the runtime request for posting notifications.
        checkNotifiPermission();

    }

    @Override
    protected void afterInit() {
        // Shows the permission dialog whenever checkAllPermission finds a missing permission. The
        // result is kept in permisionDialog so onResume can close it later.
        super.afterInit();
        if (!PermissionUtil.checkAllPermission(this)) {
            permisionDialog = showPermissionDialog(MainActivity.this, false);
        } else if (isRequestPer && !PermissionUtil.checkAllPermission(getApplicationContext())) {
            permisionDialog = showPermissionDialog(MainActivity.this, false);
        }
    }

    /**
     * Builds and shows the three-row permission dialog: phone and contacts through a runtime
     * request, and notification access and overlay through system settings plus polling. The row
     * views are stored in fields so onResume can mark rows done. Returns null if any step throws.
     */
    public AlertDialog showPermissionDialog(final Activity activity, final boolean fromBack) {


        try {
            // A java.util.Timer runs its tasks on its own background thread, so the judge methods
            // called from the tasks do not run on the main thread.
            timer = new Timer();
            View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_permission, null);
            mDialogPermissionTitle = (TextView) layout.findViewById(R.id.dialog_permission_title);
            mDialogPermissionPhoneTitle = (TextView) layout.findViewById(R.id.dialog_permission_phone_title);
            mDialogPermissionPhoneMassage = (TextView) layout.findViewById(R.id.dialog_permission_phone_massage);
            mDialogPermissionPhoneSettingClick = (FrameLayout) layout.findViewById(R.id.dialog_permission_phone_setting_click);
            mDialogPermissionPhoneSetting = (TextView) layout.findViewById(R.id.dialog_permission_phone_setting);
            mDialogPermissionPhoneSetImage = (ImageView) layout.findViewById(R.id.dialog_permission_phone_set_image);

            mDialogPermissionCallTitle = (TextView) layout.findViewById(R.id.dialog_permission_call_title);
            mDialogPermissionCallMassage = (TextView) layout.findViewById(R.id.dialog_permission_call_massage);
            mDialogPermissionNotifi = (FrameLayout) layout.findViewById(R.id.dialog_permission_notifi);
            mDialogPermissionPhoneCallSet = (TextView) layout.findViewById(R.id.dialog_permission_phone_call_set);
            mDialogPermissionCallSetImage = (ImageView) layout.findViewById(R.id.dialog_permission_call_set_image);
            mDialogPermissionClose = (ImageView) layout.findViewById(R.id.dialog_permission_close);

            mDialogPermissionOverlayTitle = layout.findViewById(R.id.dialog_permission_overlay_title);
            mDialogPermissionOverlayMassage =  layout.findViewById(R.id.dialog_permission_overlay_massage);
            mDialogPermissionOverlaySetClick =  layout.findViewById(R.id.dialog_permission_overlay_set_click);
            mDialogPermissionOverlaySet =  layout.findViewById(R.id.dialog_permission_overlay_set);
            mDialogPermissionOverlaySetImage =  layout.findViewById(R.id.dialog_permission_overlay_set_image);

            Typeface robotoRegular = TypeFaceUtil.getRobotoRegular();
            mDialogPermissionPhoneTitle.setTypeface(robotoRegular);
            mDialogPermissionPhoneMassage.setTypeface(robotoRegular);
            mDialogPermissionPhoneSetting.setTypeface(robotoRegular);

            mDialogPermissionTitle.setTypeface(robotoRegular);


            mDialogPermissionCallTitle.setTypeface(robotoRegular);
            mDialogPermissionCallMassage.setTypeface(robotoRegular);
            mDialogPermissionPhoneCallSet.setTypeface(robotoRegular);
            mDialogPermissionOverlayTitle.setTypeface(robotoRegular);
            mDialogPermissionOverlayMassage.setTypeface(robotoRegular);
            mDialogPermissionOverlaySet.setTypeface(robotoRegular);


            // Phone-and-contacts row. A grant swaps the button for the tick image. onDenied does
            // nothing, so the row stays as it was. The request events are logged right after the
            // request starts, whatever its outcome.
            mDialogPermissionPhoneSettingClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PermissionUtil.requestPhoneAndContactsPermission(activity, new PermissionUtil.PermissionCallBack() {
                        @Override
                        public void onGranted() {
                            if (isUserFirst) {
                                FirebaseUtils.getInstance().logEvent("frist_request_phone_contacts_per_ok");
                            }
                            FirebaseUtils.getInstance().logEvent("request_phone_contacts_per_ok");
                            mDialogPermissionPhoneSetting.setVisibility(View.GONE);
                            mDialogPermissionPhoneSetImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                    if (isUserFirst) {
                        FirebaseUtils.getInstance().logEvent("frist_request_phone_contacts_per");
                    }
                    FirebaseUtils.getInstance().logEvent("request_phone_contacts_per");
                }
            });
            mDialogPermissionNotifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // When access is already on, nothing is opened or scheduled, but the
                        // request events below are still logged.
                        if (!PermissionUtil.notificationListenerEnable()) {
                            isRequest = true;
                            PermissionUtil.showTips(activity);
                            PermissionUtil.gotoNotificationAccessSetting(activity);
                            //开启定时任务检测权限
                            if (timerTask != null) {
                                timerTask.cancel();
                            }
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    judgeNotifiPer(fromBack);
                                }
                            };
                            // Delay 0 and period 500 ms, so the first check runs at once and then
                            // repeats every half second until judgeNotifiPer, onRestart or
                            // onDestroy cancels it.
                            timer.schedule(timerTask, 0, 500);

                        }
                        if (isUserFirst) {
                            FirebaseUtils.getInstance().logEvent("frist_request_notifi_contacts_per");
                        }
                        FirebaseUtils.getInstance().logEvent("request_notifi_contacts_per");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            mDialogPermissionOverlaySetClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the system overlay-permission screen for this package only. Unlike
                        // the notification row, the request events are logged only when a request
                        // is actually made.
                        if (!PermissionUtil.isAllowOnOtherAppsTop()) {
                            isRequest = true;
                            PermissionUtil.showOverlayTips(activity);
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Request code 10021 has no handler here. The grant is detected by the
                            // judgePer poll and by onResume instead.
                            activity.startActivityForResult(intent, 10021);
                            if (isUserFirst) {
                                FirebaseUtils.getInstance().logEvent("frist_request_overlay_per");
                            }
                            FirebaseUtils.getInstance().logEvent("request_overlay_per");
                            //开启定时任务检测权限
                            if (timerTask != null) {
                                timerTask.cancel();
                            }
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    judgePer(fromBack);
                                }
                            };
                            timer.schedule(timerTask, 0, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Rows whose permission is already granted start with their tick image visible, so the
            // user sees only what remains to do.
            if (PermissionUtil.checkPhonePermission(activity)) {
                mDialogPermissionPhoneSetting.setVisibility(View.GONE);
                mDialogPermissionPhoneSetImage.setVisibility(View.VISIBLE);
            }
            if (PermissionUtil.notificationListenerEnable()) {

                mDialogPermissionPhoneCallSet.setVisibility(View.GONE);
                mDialogPermissionCallSetImage.setVisibility(View.VISIBLE);
            }

            if (PermissionUtil.isAllowOnOtherAppsTop()) {
                if (mDialogPermissionOverlaySetImage.getVisibility() == View.GONE) {
                    mDialogPermissionOverlaySet.setVisibility(View.GONE);
                    mDialogPermissionOverlaySetImage.setVisibility(View.VISIBLE);
                }
            }

            AlertDialog create = new AlertDialog.Builder(activity, R.style.CustomAlertDialogBackground).setView(layout).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A single back release with repeat count 0 dismisses the dialog. Together
                    // with setCanceledOnTouchOutside(false), back and the close icon are the only
                    // ways to close it without granting everything.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        dialog.dismiss();

                        return true;
                    }
                    return false;
                }
            }).create();
            create.setCanceledOnTouchOutside(false);
            create.show();

            // fromBack only changes analytics here. It is passed along to the judge methods.
            if (fromBack) {
                FirebaseUtils.getInstance().logEvent("back_per_dialog_show");
            }
            if (isUserFirst) {
                FirebaseUtils.getInstance().logEvent("frist_show_permission_dialog_count");
            }
            FirebaseUtils.getInstance().logEvent("show_permission_dialog_count");

            mDialogPermissionClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // create is assigned before this listener is set, so the check only matters if
                    // create() returned null.
                    if (create != null) {
                        create.dismiss();
                    }
                }
            });
            return create;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void autoCheckUpdate() {
        // Automatic check at startup. The server's force flag is passed through, so a forced
        // update may show a dialog that cannot be skipped.
        UpdateManager.autoCheckUpdate(new AutoUpdateCallBack() {
            @Override
            public void onUpdate(String size, boolean isForceUpdate) {

                DialogUtils.showUpdateDialog(MainActivity.this, size, isForceUpdate);
            }
        });
    }

    private void checkUpdate() {
        // Manual check using the progress spinner. Every callback hides the spinner, and a found
        // update is always shown as optional because false is passed for the force flag.
        UpdateManager.checkUpdate(new UpdateCallBack() {

            @Override
            public void onFailure() {
                mMainProgress.setVisibility(View.GONE);
            }


            @Override
            public void onNoUpdate() {
                mMainProgress.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.current), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUpdate(String size, boolean isForceUpdate) {
                mMainProgress.setVisibility(View.GONE);
                DialogUtils.showUpdateDialog(MainActivity.this, size, false);
            }
        });
    }


    private void initCheckBox() {

        // Mirrors the stored call-screen flag on the switch and sets a matching spoken description
        // for accessibility.
        if (AppPreferences.isOpenCallScreen()) {
            mDrawerLeftCallshowSwitch.setChecked(true);
            mDrawerLeftCallshowSwitch.setContentDescription(getString(R.string.on));
        } else {
            mDrawerLeftCallshowSwitch.setChecked(false);
            mDrawerLeftCallshowSwitch.setContentDescription(getString(R.string.off));
        }
        // On devices without LED support the whole flash row is hidden, and its stored flag is
        // never shown or changed from here.
        if (Utils.isSupportLED()) {
            mDrawerLeftFlashSwitch.setChecked(AppPreferences.isOpenLEDFlash());
        } else {
            mDrawerLeftFlashClick.setVisibility(View.GONE);
        }
    }

    private void checkNotifiPermission() {
        // The POST_NOTIFICATIONS runtime permission exists only from Android 13 (TIRAMISU). On
        // older versions nothing is requested, and both result callbacks are empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                XXPermissions.with(this)
                        .permission(Manifest.permission.POST_NOTIFICATIONS)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {

                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {

                            }
                        });
            }
        }
    }

    private void registerHomeListener(){
        //实例化
        mHomeWatcher = new HomeListener(this);
        //设置监听
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                //短按home键
            }

            @Override
            public void onHomeLongPressed() {
                //长按home键
            }
        });
        //开始监听
        mHomeWatcher.startWatch();
    }

    private void judgeNotifiPer(boolean refile) {
        // Called every 500 ms from the timer thread. Once notification access is on, it cancels
        // its own task and relaunches MainActivity with isRequestPer true so the dialog state can
        // be checked again.
        try {
            if (PermissionUtil.notificationListenerEnable()) {
                timerTask.cancel();
                Intent intent = new Intent();
                intent.putExtra("isRequestPer", true);
                intent.setClass(MainActivity.this, MainActivity.class);
                startActivity(intent);
                if (LogE.isLog) {
                    LogE.e("tony", "开启了");
                }
                if (isUserFirst) {
                    FirebaseUtils.getInstance().logEvent("frist_request_notifi_contacts_per_ok");
                }
                FirebaseUtils.getInstance().logEvent("request_notifi_contacts_per_ok");

            } else {
                // Not granted yet: only a debug log, and polling continues.
                if (LogE.isLog) {
                    LogE.e("tony", "未开启");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void judgePer(boolean refile) {
        // Overlay version of judgeNotifiPer. It polls isAllowOnOtherAppsTop and relaunches with
        // isRequestPer true once the permission is granted.
        try {
            if (PermissionUtil.isAllowOnOtherAppsTop()) {
                timerTask.cancel();
                Intent intent = new Intent();
                intent.putExtra("isRequestPer", true);
                intent.setClass(MainActivity.this, MainActivity.class);
                startActivity(intent);
                if (LogE.isLog) {
                    LogE.e("tony", "开启了");
                }
                if (isUserFirst) {
                    FirebaseUtils.getInstance().logEvent("frist_request_overlay_per_ok");
                }
                FirebaseUtils.getInstance().logEvent("request_overlay_per_ok");

            } else {
                if (LogE.isLog) {
                    LogE.e("tony", "未开启");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startForegroundService() {
        // Binds through the application context with BIND_AUTO_CREATE, so the binding is not tied
        // to this activity's window.
        try {
            Intent mIntent = new Intent(getApplicationContext(), MyService.class);
            getApplicationContext().bindService(mIntent, new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    // Only a MyBinder from MyService yields the service. Any other binder type
                    // skips forceForeground but still unbinds.
                    if (binder instanceof MyBinder) {
                        MyService mService = ((MyBinder) binder).getService();
                        if (mService != null) {
                            mService.forceForeground();//MyService就是我们需要启动的服务
                        }
                    }
                    // Unbinding right away makes the connection one-shot: it exists only to reach
                    // the service and call forceForeground.
                    getApplicationContext().unbindService(this);
                }
            }, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
