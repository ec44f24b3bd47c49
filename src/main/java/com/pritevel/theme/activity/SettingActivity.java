/*
 * Runs the app's settings screen: each row's click is handled in one switch that flips stored
 * preferences, opens dialogs or starts other screens. Call-screen and LED-flash toggles write
 * through AppPreferences and log analytics events. The flash toggle may first ask for camera
 * permission. The language picker stores a new code and restarts this screen. A static flag then
 * makes the next back press start MainActivity. The permission dialog uses one Timer shared with
 * its click handlers to poll the system every 500 ms after sending the user to a settings page.
 * When the permission turns up, the poll relaunches this screen with an "isRequestPer" extra that
 * reopens the dialog.
 */
package com.pritevel.theme.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.FilePathUtils;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.LocalBroadcastActions;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.MyThreadPool;
import com.pritevel.theme.utils.PermissionUtil;
import com.pritevel.theme.utils.ThemeResourceHelper;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is also its own click listener: initContentView registers it on the back icon and
 * on every settings row, and onClick tells them apart by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mSettingBlack;
    private TextView mSettingTitle;
    /**
     * Medium face from TypeFaceUtil, applied once in initContentView to the title and every row
     * label.
     */
    private Typeface typeface;
    private FrameLayout mFlCallscreen;
    private TextView mTvCallscreen;
    private Switch mSwitchCallscreen;
    private FrameLayout mFlFlash;
    private TextView mTvFlash;
    private Switch mSwitchFlash;
    private FrameLayout mFlLanguage;
    private TextView mTvLanguage;
    private FrameLayout mFlDownloadNet;
    private TextView mTvDownloadNet;
    private FrameLayout mFlPermission;
    private TextView mTvPermission;
    private FrameLayout mFlFeedback;
    private TextView mTvFeedback;
    private FrameLayout mFlShare;
    private TextView mTvShare;
    private FrameLayout mFlRate;
    private TextView mTvRate;
    private FrameLayout mFlClearCache;
    private TextView mTvClearCache;
    private FrameLayout mFlAbout;
    private TextView mTvAboutTip;
    /**
     * The views from here to mTvNever are rebound each time showAutoDownloadDialog inflates a
     * fresh dialog layout.
     */
    private TextView mDialogTitle;
    private FrameLayout mFlOnlyWifi;
    private TextView mTvOnlyWifi;
    private FrameLayout mFlAuto;
    private TextView mTvAuto;
    private FrameLayout mFlNever;
    private TextView mTvNever;
    /**
     * Kept as a field so the three option listeners, which run after the dialog is built, can
     * dismiss it.
     */
    private AlertDialog autoDialog;
    /**
     * Same pattern as autoDialog: the button listeners reach the dialog through this field because
     * they are created before it.
     */
    private AlertDialog clearCacheDialog;
    /**
     * Mirrors the "isRequestPer" intent extra; true means the screen was opened to show the
     * permission dialog straight away.
     */
    private boolean isRequestPer;
    private TextView mDialogPermissionTitle;
    private TextView mDialogPermissionPhoneTitle;
    private TextView mDialogPermissionPhoneMassage;
    private FrameLayout mDialogPermissionPhoneSettingClick;
    private TextView mDialogPermissionPhoneSetting;
    private ImageView mDialogPermissionPhoneSetImage;
    private TextView mDialogPermissionCallTitle;
    private TextView mDialogPermissionCallMassage;
    private FrameLayout mDialogPermissionNotifi;
    private TextView mDialogPermissionPhoneCallSet;
    private ImageView mDialogPermissionCallSetImage;
    private ImageView mDialogPermissionClose;
    private TextView mDialogPermissionOverlayTitle;
    private TextView mDialogPermissionOverlayMassage;
    private FrameLayout mDialogPermissionOverlaySetClick;
    private TextView mDialogPermissionOverlaySet;
    private ImageView mDialogPermissionOverlaySetImage;
    /**
     * Set to true just before either system settings page is opened from the permission dialog.
     */
    private boolean isRequest;
    /**
     * Created afresh by each showPermissionDialog call and shared by both polling handlers;
     * cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * The current poll task. Each settings click cancels the previous one before scheduling a new
     * one, so only the latest poll keeps running on the timer.
     */
    private TimerTask timerTask;
    /**
     * Lets the background poll methods close the dialog once the awaited permission is granted.
     */
    private AlertDialog permissionDialog;

    @Override
    protected void initContentView() {
        // Views are looked up right after the layout is set, so every field bound here is non-null
        // for the rest of the lifecycle.
        setContentView(R.layout.activity_setting);
        mSettingBlack = findViewById(R.id.setting_black);
        mSettingTitle = findViewById(R.id.setting_title);
        typeface = TypeFaceUtil.getMedium();
        mSettingTitle.setTypeface(typeface);
        mSettingBlack.setOnClickListener(this);

        mFlCallscreen = findViewById(R.id.fl_callscreen);
        mTvCallscreen = findViewById(R.id.tv_callscreen);
        mSwitchCallscreen = findViewById(R.id.switch_callscreen);
        mFlFlash = findViewById(R.id.fl_flash);
        mTvFlash = findViewById(R.id.tv_flash);
        mSwitchFlash = findViewById(R.id.switch_flash);
        mFlLanguage = findViewById(R.id.fl_language);
        mTvLanguage = findViewById(R.id.tv_language);
        mFlDownloadNet = findViewById(R.id.fl_download_net);
        mTvDownloadNet = findViewById(R.id.tv_download_net);
        mFlPermission = findViewById(R.id.fl_permission);
        mTvPermission = findViewById(R.id.tv_permission);
        mFlFeedback = findViewById(R.id.fl_feedback);
        mTvFeedback = findViewById(R.id.tv_feedback);
        mFlShare = findViewById(R.id.fl_share);
        mTvShare = findViewById(R.id.tv_share);
        mFlRate = findViewById(R.id.fl_rate);
        mTvRate = findViewById(R.id.tv_rate);
        mFlClearCache = findViewById(R.id.fl_clear_cache);
        mTvClearCache = findViewById(R.id.tv_clear_cache);
        mFlAbout = findViewById(R.id.fl_about);
        mTvAboutTip = findViewById(R.id.tv_about_tip);

        // Listeners sit on the row containers, not on the Switch widgets, so toggling goes through
        // onClick and the switch state is set by code.
        mFlCallscreen.setOnClickListener(this);
        mFlFlash.setOnClickListener(this);
        mFlLanguage.setOnClickListener(this);
        mFlDownloadNet.setOnClickListener(this);
        mFlPermission.setOnClickListener(this);
        mFlFeedback.setOnClickListener(this);
        mFlShare.setOnClickListener(this);
        mFlRate.setOnClickListener(this);
        mFlClearCache.setOnClickListener(this);
        mFlAbout.setOnClickListener(this);

        mTvCallscreen.setTypeface(typeface);
        mTvFlash.setTypeface(typeface);
        mTvLanguage.setTypeface(typeface);
        mTvDownloadNet.setTypeface(typeface);
        mTvPermission.setTypeface(typeface);
        mTvFeedback.setTypeface(typeface);
        mTvShare.setTypeface(typeface);
        mTvRate.setTypeface(typeface);
        mTvClearCache.setTypeface(typeface);
        mTvAboutTip.setTypeface(typeface);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any id not listed falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.setting_black:
                // After a language change this screen was restarted, so a fresh MainActivity is
                // started before finishing. The flag is cleared first so it fires only once.
                if (Utils.isChangeLanguage) {
                    Utils.isChangeLanguage = false;
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.fl_callscreen:
                // The stored preference, not the switch, decides the direction: stored true means
                // this click turns the feature off.
                if (AppPreferences.isOpenCallScreen()) {
                    mSwitchCallscreen.setChecked(false);
                    mSwitchCallscreen.setContentDescription(getString(R.string.off));
                    AppPreferences.setCallScreen(false);
                    // The first-close event is logged only while the stored count is 0. Setting it
                    // to 1 stops it being logged again, while the "all_close" event below is
                    // logged on every close.
                    if (AppPreferences.closeCallScreenCount() == 0) {
                        FirebaseUtils.getInstance().logEvent("call_screen_frist_close");
                        AppPreferences.setCloseCallScreen(1);
                    }
                    FirebaseUtils.getInstance().logEvent("call_screen_all_close");
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process are told to remove the foreground notification.
                    Intent intent = new Intent(LocalBroadcastActions.DELETE_FOREGROUND_NOTIFICATION);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {
                    mSwitchCallscreen.setChecked(true);
                    mSwitchCallscreen.setContentDescription(getString(R.string.on));
                    AppPreferences.setCallScreen(true);
                }
                break;
            case R.id.fl_flash:
                // Turning the flash off needs no permission. Turning it on checks camera
                // permission first.
                if (AppPreferences.isOpenLEDFlash()) {
                    mSwitchFlash.setChecked(false);
                    mSwitchFlash.setContentDescription(getString(R.string.off));
                    AppPreferences.setLEDFlash(false);
                } else {
                    // With the camera permission already held, the flag is stored at once, and no
                    // analytics event is logged on this path.
                    if (PermissionUtil.checkSelfPermissionCamera(this)) {
                        mSwitchFlash.setChecked(true);
                        mSwitchFlash.setContentDescription(getString(R.string.on));
                        AppPreferences.setLEDFlash(true);
                    } else {
                        // The switch is shown on while the permission request is pending. onDenied
                        // turns it back off, and the preference stays false until onGranted stores
                        // true.
                        mSwitchFlash.setChecked(true);
                        PermissionUtil.requestCameraPermission(this, new PermissionUtil.PermissionCallBack() {
                            @Override
                            public void onGranted() {
                                mSwitchFlash.setChecked(true);
                                mSwitchFlash.setContentDescription(getString(R.string.on));
                                AppPreferences.setLEDFlash(true);
                                FirebaseUtils.getInstance().logEvent("LED_Flash_all_open");
                                // Like the call-screen counter: the first-open event fires once,
                                // when the stored count is still 0.
                                if (AppPreferences.closeLEDFlashCount() == 0) {
                                    FirebaseUtils.getInstance().logEvent("LED_Flash_frist_open");
                                    AppPreferences.setCloseLEDFlashCount(1);
                                }
                                if (LogE.isLog)
                                    LogE.e("tony", "给了权限");
                            }

                            @Override
                            public void onDenied() {
                                if (LogE.isLog)
                                    LogE.e("tony", "未给权限");
                                mSwitchFlash.setChecked(false);
                                mSwitchFlash.setContentDescription(getString(R.string.off));
                                FirebaseUtils.getInstance().logEvent("LED_Flash_not_get_permission");
                            }
                        });
                    }
                }
                break;
            case R.id.fl_language:
                checkLanguage();
                break;
            case R.id.fl_download_net:
                showAutoDownloadDialog();
                break;
            case R.id.fl_permission:
                FirebaseUtils.getInstance().logEvent("setting_per_click");
                showPermissionDialog(this);
                break;
            case R.id.fl_feedback:
                // First tries an ACTION_SENDTO mailto intent. If startActivity throws, for example
                // when no app handles it, the catch sends an ACTION_SEND with type message/rfc822
                // through a chooser. Failure of both is only printed.
                try {
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:feedback@support.example"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "Happycall-Feedback");
                    data.putExtra(Intent.EXTRA_TEXT, Utils.getUserContent());
                    startActivity(data);
                } catch (Exception e) {
                    try {
                        String[] TO = {"feedback@support.example"};
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Happycall-Feedback");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, Utils.getUserContent());
                        startActivity(Intent.createChooser(emailIntent, "E-mail"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Logged whether or not either mail intent could be started.
                FirebaseUtils.getInstance().logEvent("reedback_click");
                break;
            case R.id.fl_share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_content));
                    // The NEW_TASK flag puts the share target in its own task. Any exception from
                    // a missing handler is swallowed.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(shareIntent);
                } catch (Exception he) {
                    he.printStackTrace();
                }
                break;
            case R.id.fl_rate:
                Utils.showMarket(getApplicationContext(), getPackageName());
                FirebaseUtils.getInstance().logEvent("rate_us_click");
                break;
            case R.id.fl_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.fl_about:
                // Opens AboutActivity without finishing this screen, so back returns here.
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    private void checkLanguage() {
        // The list order is the dialog order: the click index arg1 is read back from this same
        // list to find the chosen name.
        final ArrayList<String> languages = new ArrayList<>();
        languages.add("English");
        languages.add("العربية");
        languages.add("Português");
        languages.add("Español");
        languages.add("हिन्दी");
        languages.add("Indonesia");
        languages.add("বাংলা ভাষা");
        languages.add("русский");
        languages.add("Deutsch");
        languages.add("Français");

        // Each row uses the item_language layout, which ArrayAdapter expects to be, or contain, a
        // TextView it fills with the name.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_language, languages);
        new AlertDialog.Builder(this, R.style.CustomAlertDialogBackground)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Guards the index against the list size before get, so an out-of-range
                        // position is ignored.
                        if (arg1 < languages.size()) {
                            String language = languages.get(arg1);
                            // Maps the chosen display name to a locale code. "English" matches no
                            // branch and reaches the final else, giving "en". Example: index 1 is
                            // "العربية", which gives setLanguage("ar"), and index 8 "Deutsch"
                            // gives "de".
                            if ("العربية".equals(language)) {
                                if (LogE.isLog)
                                    LogE.e("tony", "language: " + language);
                                setLanguage("ar");
                            } else if ("हिन्दी".equals(language)) {
                                setLanguage("hi");
                            } else if ("বাংলা ভাষা".equals(language)) {
                                setLanguage("bn");
                            } else if ("Indonesia".equals(language)) {
                                setLanguage("in");
                            } else if ("русский".equals(language)) {
                                setLanguage("ru");
                            } else if ("Türk".equals(language)) {
                                setLanguage("tr");
                            } else if ("Românesc".equals(language)) {
                                setLanguage("ro");
                            } else if ("Português".equals(language)) {
                                setLanguage("pt");
                            } else if ("Français".equals(language)) {
                                setLanguage("fr");
                            } else if ("አማርኛ".equals(language)) {
                                setLanguage("am");
                            } else if ("Español".equals(language)) {
                                setLanguage("es");
                            } else if ("Melayu".equals(language)) {
                                setLanguage("ms");
                            } else if ("Jawa".equals(language)) {
                                setLanguage("jv");
                            } else if ("Sunda".equals(language)) {
                                setLanguage("su");
                            } else if ("Filipino".equals(language)) {
                                setLanguage("tl");
                            } else if ("ဗမာ".equals(language)) {
                                setLanguage("my");
                            } else if ("فارسی".equals(language)) {
                                setLanguage("fa");
                            } else if ("ภาษาไทย".equals(language)) {
                                setLanguage("th");
                            } else if ("Italiano".equals(language)) {
                                setLanguage("it");
                            } else if ("Polski".equals(language)) {
                                setLanguage("pl");
                            } else if ("Tiếng Việt".equals(language)) {
                                setLanguage("vi");
                            } else if ("O'zbek".equals(language)) {
                                setLanguage("uz");
                            } else if ("தமிழ்".equals(language)) {
                                setLanguage("ta");
                            } else if ("\u09ac\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41".equals(language)) {
                                setLanguage("te");
                            } else if ("मराठी".equals(language)) {
                                setLanguage("mr");
                            } else if ("اردو".equals(language)) {
                                setLanguage("ur");
                            } else if ("Deutsch".equals(language)) {
                                setLanguage("de");
                            } else {
                                setLanguage("en");
                            }
                        }
                    }
                }).show();
    }

    /**
     * Does nothing when the chosen code equals FlashApplication's currentLanguage, so picking the
     * active language neither restarts the screen nor sets the flags.
     */
    private void setLanguage(String language) {
        if (!language.equals(FlashApplication.getInstance().currentLanguage)) {
            // Set first so that back, from the restarted screen, starts MainActivity; see onClick
            // and onKeyDown.
            Utils.isChangeLanguage = true;
            AppPreferences.setSwitchLanguage(language);
            FlashApplication.getInstance().currentLanguage = language;
            Utils.isChange = true;
            // Starts a new SettingActivity, then finishes this one. Example: current "en", chosen
            // "ru" stores "ru", and the new instance opens while this one closes with the fade
            // animation.
            startActivity(new Intent(SettingActivity.this, SettingActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    // Display name of the language code stored in preferences
    private String getCurrentLanguage() {
        // Inverse of the mapping in checkLanguage. "en", and any code not listed, falls to the
        // default case and returns "English".
        String switchLanguage = AppPreferences.getSwitchLanguage();
        String language;
        switch (switchLanguage) {
            case "am":
                language = "አማርኛ";
                break;
            case "ar":
                language = "العربية";
                break;
            case "bn":
                language = "বাংলা ভাষা";
                break;
            case "es":
                language = "Español";
                break;
            case "fa":
                language = "فارسی";
                break;
            case "fr":
                language = "Français";
                break;
            case "hi":
                language = "हिन्दी";
                break;
            case "in":
                language = "Indonesia";
                break;
            case "it":
                language = "Italiano";
                break;
            case "jv":
                language = "Jawa";
                break;
            case "mr":
                language = "मराठी";
                break;
            case "ms":
                language = "Melayu";
                break;
            case "my":
                language = "ဗမာ";
                break;
            case "pl":
                language = "Polski";
                break;
            case "pt":
                language = "Português";
                break;
            case "ro":
                language = "Românesc";
                break;
            case "ru":
                language = "русский";
                break;
            case "su":
                language = "Sunda";
                break;
            case "ta":
                language = "தமிழ்";
                break;
            case "te":
                language = "\u09ac\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41";
                break;
            case "th":
                language = "ภาษาไทย";
                break;
            case "tl":
                language = "Filipino";
                break;
            case "tr":
                language = "Türk";
                break;
            case "ur":
                language = "اردو";
                break;
            case "uz":
                language = "O'zbek";
                break;
            case "vi":
                language = "Tiếng Việt";
                break;
            default:
                language = "English";
                break;
        }
        return language;
    }

    @Override
    protected void afterContentSet() {
        super.afterContentSet();
        // isArabicLayout is not declared in this class. When it is set, the back arrow is turned
        // 180 degrees so it points the other way.
        if(isArabicLayout){
            mSettingBlack.setRotation(180);
        }
        // The switch is synced from the preference each time the screen is built. That includes
        // after a language restart.
        if (AppPreferences.isOpenCallScreen()) {
            mSwitchCallscreen.setChecked(true);
            mSwitchCallscreen.setContentDescription(getString(R.string.on));
        } else {
            mSwitchCallscreen.setChecked(false);
            mSwitchCallscreen.setContentDescription(getString(R.string.off));
        }
        // The whole flash row is hidden when Utils.isSupportLED reports false, so the
        // camera-permission path in onClick cannot be reached there.
        if (!Utils.isSupportLED()) {
            mFlFlash.setVisibility(View.GONE);
        } else {
            mSwitchFlash.setChecked(AppPreferences.isOpenLEDFlash());
        }
        // The polling methods relaunch this screen with isRequestPer true. When this instance is
        // newly created, that extra reopens the permission dialog here. A missing extra defaults
        // to false.
        if (getIntent() != null) {
            isRequestPer = getIntent().getBooleanExtra("isRequestPer", false);
            if (LogE.isLog)
                LogE.e("tony", "onNewIntent:" + isRequestPer);
            if (isRequestPer) {
                showPermissionDialog(this);
            }
        }
    }

    /**
     * Three modes are stored as two booleans: only-Wi-Fi is (wifi true, auto false), automatic is
     * (false, true) and never is (false, false).
     */
    private void showAutoDownloadDialog() {
        try {
            View mView = LayoutInflater.from(this).inflate(R.layout.dialog_auto_download, null);
            mDialogTitle = mView.findViewById(R.id.dialog_title);
            mFlOnlyWifi = mView.findViewById(R.id.fl_only_wifi);
            mTvOnlyWifi = mView.findViewById(R.id.tv_only_wifi);
            mFlAuto = mView.findViewById(R.id.fl_auto);
            mTvAuto = mView.findViewById(R.id.tv_auto);
            mFlNever = mView.findViewById(R.id.fl_never);
            mTvNever = mView.findViewById(R.id.tv_never);

            // Highlight the currently chosen auto-download mode
            int select_color = ThemeResourceHelper.getThemeColor(this, R.attr.tv_selected,R.color.colorPrimary);
            // Wi-Fi is tested first, so if both flags were ever true the only-Wi-Fi row would be
            // the one highlighted.
            if (AppPreferences.getIsWifiAutoDownload()) {
                mTvOnlyWifi.setTextColor(select_color);
            } else if (AppPreferences.getIsAutoDownload()) {
                mTvAuto.setTextColor(select_color);
            } else {
                mTvNever.setTextColor(select_color);
            }
            // Each option writes both flags, so the pair always ends in one of the three
            // combinations, then closes the dialog.
            mFlOnlyWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.setIsWifiAutoDownload(true);
                    AppPreferences.setIsAutoDownload(false);
                    if (autoDialog != null)
                        autoDialog.dismiss();
                }
            });
            mFlAuto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.setIsWifiAutoDownload(false);
                    AppPreferences.setIsAutoDownload(true);
                    if (autoDialog != null)
                        autoDialog.dismiss();
                }
            });
            mFlNever.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.setIsWifiAutoDownload(false);
                    AppPreferences.setIsAutoDownload(false);
                    if (autoDialog != null)
                        autoDialog.dismiss();
                }
            });
            // Assigned before show, so autoDialog is set by the time any option can be tapped.
            autoDialog = new AlertDialog.Builder(this,R.style.CustomAlertDialogBackground)
                    .setView(mView)
                    .create();
            autoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showClearCacheDialog() {
        // Reuses a generic two-button layout; the texts are set below.
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView title = mView.findViewById(R.id.tv_title);
        TextView content = mView.findViewById(R.id.tv_content);
        FrameLayout fl_continue = mView.findViewById(R.id.fl_continue);
        TextView tv_continue = mView.findViewById(R.id.tv_continue);
        FrameLayout fl_no = mView.findViewById(R.id.fl_no);
        TextView tv_no = mView.findViewById(R.id.tv_no);

        title.setText(getResources().getString(R.string.clear_cache));
        content.setText(getResources().getString(R.string.clear_cache_content));
        // The fl_continue button shows the cancel label and only dismisses. The fl_no button shows
        // the OK label and is the one that clears.
        tv_continue.setText(getResources().getString(R.string.update_dialog_cancel));
        tv_no.setText(getResources().getString(R.string.update_dialog_ok));
        fl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearCacheDialog != null)
                    clearCacheDialog.dismiss();
            }
        });
        fl_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearCacheDialog != null)
                    clearCacheDialog.dismiss();
                // Dismisses first, then starts the clear on a background thread, so the dialog
                // closes without waiting for the deletion.
                clearCache();
            }
        });
        clearCacheDialog = new AlertDialog.Builder(this,R.style.CustomAlertDialogBackground)
                .setView(mView)
                .create();
        clearCacheDialog.show();
    }

    private void clearCache() {
        // FilePathUtils.deleteCache runs on the shared fixed thread pool, keeping file deletion
        // off the UI thread.
        MyThreadPool.getInstance().fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                FilePathUtils.deleteCache();
                if (LogE.isLog)
                    LogE.e("tony", "clearCache---ok");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends a permission poll that is still running when the screen closes.
        if (timerTask != null) {
            // Cancelling the task stops further judgeNotifiPer or judgePer calls.
            timerTask.cancel();
        }
        if (timer != null) {
            // Timer.cancel also ends the timer's background thread. Both fields stay null unless
            // the permission dialog was opened.
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Handles back the same way as the on-screen back icon in onClick. Returning true keeps
        // the default handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Utils.isChangeLanguage) {
                Utils.isChangeLanguage = false;
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        // Keys other than back keep their normal handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                isRequestPer = intent.getBooleanExtra("isRequestPer", false);
                if (LogE.isLog)
                    LogE.e("tony", "onNewIntent:" + isRequestPer);
                if (isRequestPer) {
                    showPermissionDialog(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a three-row dialog for phone and contacts permission, notification listener access
     * and drawing over other apps. On each row, the "set" label is swapped for a check image once
     * that permission is held. The last two rows open system settings and start a 500 ms poll,
     * because those grants do not come back through a callback.
     */
    public void showPermissionDialog(final Activity activity) {
        try {
            // The new Timer is what both polling click handlers below schedule on.
            timer = new Timer();
            final View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_permission, null);
            mDialogPermissionTitle = mView.findViewById(R.id.dialog_permission_title);
            mDialogPermissionPhoneTitle = mView.findViewById(R.id.dialog_permission_phone_title);
            mDialogPermissionPhoneMassage = mView.findViewById(R.id.dialog_permission_phone_massage);
            mDialogPermissionPhoneSettingClick = mView.findViewById(R.id.dialog_permission_phone_setting_click);
            mDialogPermissionPhoneSetting = mView.findViewById(R.id.dialog_permission_phone_setting);
            mDialogPermissionPhoneSetImage = mView.findViewById(R.id.dialog_permission_phone_set_image);
            mDialogPermissionCallTitle = mView.findViewById(R.id.dialog_permission_call_title);
            mDialogPermissionCallMassage = mView.findViewById(R.id.dialog_permission_call_massage);
            mDialogPermissionNotifi = mView.findViewById(R.id.dialog_permission_notifi);
            mDialogPermissionPhoneCallSet = mView.findViewById(R.id.dialog_permission_phone_call_set);
            mDialogPermissionCallSetImage = mView.findViewById(R.id.dialog_permission_call_set_image);
            mDialogPermissionClose = mView.findViewById(R.id.dialog_permission_close);

            mDialogPermissionOverlayTitle = mView.findViewById(R.id.dialog_permission_overlay_title);
            mDialogPermissionOverlayMassage = mView.findViewById(R.id.dialog_permission_overlay_massage);
            mDialogPermissionOverlaySetClick = mView.findViewById(R.id.dialog_permission_overlay_set_click);
            mDialogPermissionOverlaySet = mView.findViewById(R.id.dialog_permission_overlay_set);
            mDialogPermissionOverlaySetImage = mView.findViewById(R.id.dialog_permission_overlay_set_image);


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

            mDialogPermissionPhoneSettingClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A runtime request with a callback: on grant the row switches to its check
                    // image at once, while denial leaves the row unchanged.
                    PermissionUtil.requestPhoneAndContactsPermission(activity, new PermissionUtil.PermissionCallBack() {
                        @Override
                        public void onGranted() {
                            mDialogPermissionPhoneSetting.setVisibility(View.GONE);
                            mDialogPermissionPhoneSetImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            });

            mDialogPermissionNotifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Acts only when notification listener access is not yet enabled.
                        // Otherwise the click does nothing.
                        if (!PermissionUtil.notificationListenerEnable()) {
                            isRequest = true;
                            PermissionUtil.showTips(activity);
                            PermissionUtil.gotoNotificationAccessSetting(activity);
                            if (timerTask != null) {
                                timerTask.cancel();
                            }
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    judgeNotifiPer();
                                }
                            };
                            // The poll runs at once and then every 500 ms on the timer's own
                            // thread until judgeNotifiPer sees access enabled and cancels it.
                            timer.schedule(timerTask, 0, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mDialogPermissionOverlaySetClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Acts only while overlay permission is missing. The settings page is
                        // opened for this package, and the grant is detected by the 500 ms poll
                        // started below.
                        if (!PermissionUtil.isAllowOnOtherAppsTop()) {
                            isRequest = true;
                            PermissionUtil.showOverlayTips(activity);
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivityForResult(intent, 10021);
                            if (timerTask != null) {
                                timerTask.cancel();
                            }
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    judgePer();
                                }
                            };
                            timer.schedule(timerTask, 0, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Sets the initial row states for permissions already held when the dialog opens.
            if (PermissionUtil.checkPhonePermission(activity)) {
                mDialogPermissionPhoneSetting.setVisibility(View.GONE);
                mDialogPermissionPhoneSetImage.setVisibility(View.VISIBLE);
            }
            if (PermissionUtil.notificationListenerEnable()) {
                mDialogPermissionPhoneCallSet.setVisibility(View.GONE);
                mDialogPermissionCallSetImage.setVisibility(View.VISIBLE);
            }
            // The overlay row is switched only while its check image is still GONE, so a row
            // already showing the image is left alone.
            if ((PermissionUtil.isAllowOnOtherAppsTop()) && (mDialogPermissionOverlaySetImage.getVisibility() == View.GONE)) {
                mDialogPermissionOverlaySet.setVisibility(View.GONE);
                mDialogPermissionOverlaySetImage.setVisibility(View.VISIBLE);
            }

            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomAlertDialogBackground)
                    .setView(mView).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back closes the dialog only on the key-up of a first, non-repeated
                            // press. Every other key event returns false and keeps its default
                            // handling.
                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                dialog.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    })
                    .create();
            // Touching outside does not close the dialog; only back and the close icon do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Stored after show so judgeNotifiPer and judgePer can dismiss this instance.
            permissionDialog = dialog;
            mDialogPermissionClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog does not cancel a running poll; that is only done in the
                    // poll methods and in onDestroy.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the Timer thread every 500 ms. When notification access is enabled it stops its
     * own task, closes the dialog and restarts this screen with the extra that reopens the dialog.
     * Otherwise it only logs and the poll goes on.
     */
    private void judgeNotifiPer(){
        try {
            if (PermissionUtil.notificationListenerEnable()) {
                timerTask.cancel();
                // The relaunched screen shows the dialog afresh, so this one is closed.
                permissionDialog.dismiss();
                Intent intent = new Intent();
                // The extra reopens the dialog, with this row now marked as granted, through
                // afterContentSet or onNewIntent.
                intent.putExtra("isRequestPer", true);
                intent.setClass(SettingActivity.this, SettingActivity.class);
                startActivity(intent);
                if (LogE.isLog)
                    LogE.e("tony", "开启了");
            } else {
                if (LogE.isLog)
                    LogE.e("tony", "未开启");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as judgeNotifiPer, but it polls for permission to draw over other apps, the task
     * started from the overlay row.
     */
    private void judgePer(){
        try {
            if (PermissionUtil.isAllowOnOtherAppsTop()) {
                timerTask.cancel();
                // The relaunched screen shows the dialog afresh, so this one is closed.
                permissionDialog.dismiss();
                Intent intent = new Intent();
                // As in judgeNotifiPer, the restarted screen reads this extra and shows the dialog
                // again.
                intent.putExtra("isRequestPer", true);
                intent.setClass(SettingActivity.this, SettingActivity.class);
                startActivity(intent);
                if (LogE.isLog)
                    LogE.e("tony", "开启了");
            } else {
                if (LogE.isLog)
                    LogE.e("tony", "未开启");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
