/*
 * Launcher splash screen that applies a start theme, installs the splash screen and sends the user
 * to MainActivity either at once or after an app-open ad window. When Utils.getIsFirstNew is true,
 * onStart and the back key go straight to MainActivity. Otherwise onResume starts a five-second
 * timer that enters the main screen unless an app-open ad is showing. On first run, initAppSetup
 * works out the user's country on a pool thread, stores the matching entry through SingletonHelper
 * and logs one Firebase event for the outcome.
 */
package com.pritevel.theme.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.splashscreen.SplashScreen;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.pritevel.theme.bean.CountryCode;
import com.pritevel.theme.service.NLService;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.HomeListener;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.MyThreadPool;
import com.pritevel.theme.utils.PermissionUtil;
import com.pritevel.theme.utils.SingletonHelper;
import com.pritevel.theme.utils.Utils;

import java.util.List;

public class StartActivity extends AppCompatActivity {
    /**
     * Filled on the pool thread by initAppSetup and read by getCode on that same thread; null if
     * loading the list threw.
     */
    private List<CountryCode> allCountryCode;
    /**
     * Set in onCreate to the latest created instance; getInstance returns null before the first
     * onCreate.
     */
    private static StartActivity singleton;
    private CountDownTimer countDownTimer;
    /**
     * Reset to false when the timer is scheduled and set to true just before the timer itself
     * calls enterMain.
     */
    public static boolean hasEntered;

    private Handler mHandler = new Handler();
    private CountryCode currentCode;

    private HomeListener mHomeWatcher;

    /**
     * Returns 1 when a country entry matched and was stored in currentCode. It returns 2 when a
     * code was found but nothing matched, or when an exception was thrown, and 0 when no source
     * gave a code. The sources are SingletonHelper's country ISO, then the locale country, then
     * the network country, but only the first non-empty one is matched; if that one does not
     * match, the method returns 2 without trying the next.
     */
    private int getCode() {
        try {
            String countryISO = SingletonHelper.getCountryISO(getApplicationContext());

            if (LogE.isLog)
                LogE.e("country", "countryISO=" + countryISO);

            if (countryISO != null && !countryISO.equals("")) {
                for (CountryCode code : allCountryCode) {
                    // Only the part before the first slash of the stored ISO code is compared,
                    // case-sensitively; for "AB/CD" the key is "AB". A null list throws here, and
                    // the catch returns 2.
                    String tempISO = code.getIso_code().split("/")[0];
                    if (countryISO.equals(tempISO)) {
                        if (LogE.isLog)
                            LogE.e("country", "countryISO:" + countryISO + "    tempISO:" + tempISO);
                        currentCode = code;
                        return 1;
                    }
                }
                return 2;
            } else {
                //获取安卓系统默认语言的国家ISO
                String country = Utils.getLocalCountry();
                if (LogE.isLog)
                    LogE.e("country", "country=" + country);

                if (country != null && !country.equals("")) {
                    for (CountryCode code : allCountryCode) {
                        String tempISO = code.getIso_code().split("/")[0];
                        if (country.equals(tempISO)) {
                            if (LogE.isLog)
                                LogE.e("country", "countryISO:" + country + "    tempISO:" + tempISO);
                            currentCode = code;
                            return 1;
                        }
                    }
                    return 2;
                }

                // A null result here would throw on equals, which the catch turns into 2.
                String code = Utils.getNetworkCountry(getApplicationContext());
                if (!code.equals("")) {
                    for (CountryCode countryCode : allCountryCode) {
                        String tempISO = countryCode.getIso_code().split("/")[0];
                        if (code.equals(tempISO)) {
                            if (LogE.isLog)
                                LogE.e("country", "countryISO:" + country + "    tempISO:" + tempISO);
                            currentCode = countryCode;
                            return 1;
                        }
                    }
                    return 2;
                } else {
                    return 0;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    private List<CountryCode> getCountryCode() {
        try {
            return SingletonHelper.getCountryCode(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static StartActivity getInstance(){
        return singleton;
    }

    private void registerHomeListener() {
        // Home presses only call Utils.getIsFirstNew and discard its result; the watcher is
        // stopped in onDestroy.
        mHomeWatcher = new HomeListener(this);
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Utils.getIsFirstNew();
            }

            @Override
            public void onHomeLongPressed() {
                Utils.getIsFirstNew();
            }
        });
        mHomeWatcher.startWatch();
    }

	private void startActivity() {
        try {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleNotificationListenerService() {
        try {
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(this, NLService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, NLService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the timer first stops a pending onFinish from starting MainActivity again when
     * enterMain is called before the five seconds are up.
     */
    public void enterMain() {
        if (LogE.isLog) {
            LogE.e("AppOpenManager", "enterMain()");
        }
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        startActivity();
    }

	public void loadingCurrentTheme(){
		// Makes the same choice as BaseActivity but with the splash start themes, because this
		// class extends AppCompatActivity directly; unknown values use the normal start theme.
		switch (AppPreferences.getTheme()){
			case AppPreferences.NORMAL:
				setTheme(R.style.AppStartTheme);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case AppPreferences.BLACK:
				setTheme(R.style.AppStartBlackTheme);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			default:
				setTheme(R.style.AppStartTheme);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}
	}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
	    // The launch theme of the stored look must be set before the splash screen is installed.
	    loadingCurrentTheme();
	    //添加开机画面初始化
	    SplashScreen.installSplashScreen(this);

        super.onCreate(savedInstanceState);
        singleton = this;
		registerHomeListener();

    	initAppSetup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if(mHomeWatcher != null){
                mHomeWatcher.stopWatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Back is taken over only in the first-new case, where it opens MainActivity and
			// finishes this screen; otherwise the default back handling runs.
			if(Utils.getIsFirstNew() ) {
				startActivity(new Intent(StartActivity.this, MainActivity.class));
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    protected void onResume() {
        super.onResume();
        if(!Utils.getIsFirstNew()){
	        if(LogE.isLog){
		        LogE.e("AppOpenManager", "onResume--StartActivity");
	        }
	        // The timer is scheduled only while the app-open manager marks the start screen as
	        // active; every onResume that passes both checks creates a new timer.
	        if(FlashApplication.getInstance().appOpenManager.isStartActivity) {
		        hasEntered = false;
		        // Runs five seconds in total and ticks each second. The tick log shows seconds
		        // left as millisUntilFinished / 1000 + 1, so 4999 ms logs 5 and 999 ms logs 1.
		        countDownTimer = new CountDownTimer(5000, 1000) {
			        @Override
			        public void onTick(long millisUntilFinished) {
				        if (LogE.isLog) {
					        LogE.e("AppOpenManager", "millisUntilFinished:" + (millisUntilFinished / 1000 + 1));
				        }
			        }

			        @Override
			        public void onFinish() {
				        // When the time is up, the main screen opens if no app-open ad has loaded,
				        // or if a loaded one is not showing; while an ad is showing, the timer
				        // does nothing.
				        if (LogE.isLog) {
					        LogE.e("AppOpenManager", "onFinish");
				        }
				        //StartActivity已OnResume,AppOpenManager未成功加载时
				        if (FlashApplication.getInstance().appOpenManager.appOpenAd == null) {
					        hasEntered = true;
					        enterMain();
					        return;
				        }
				        //AppOpenManager已成功加载但未显示时
				        if (!FlashApplication.getInstance().appOpenManager.isShowingAd) {
					        hasEntered = true;
					        enterMain();
					        return;
				        }
			        }
		        };
		        countDownTimer.start();
	        }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // In the first-new case MainActivity opens from onStart, before onResume runs, and this
        // activity is not finished here.
        if(Utils.getIsFirstNew()){
            startActivity();
        }
    }

    protected void initAppSetup() {
	    // The country lookup runs off the main thread, only on first run and only when no country
	    // name is saved yet.
	    MyThreadPool.getInstance().fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (Utils.getIsFirst(getApplicationContext())) {
                    allCountryCode = getCountryCode();
                    String countryName = SingletonHelper.getCurrentCode().getCountry_name();
                    if (countryName == null || "".equals(countryName)) {
                        int position = getCode();
                        // Each result of getCode maps to one Firebase event; getCode returns only
                        // 0, 1 or 2.
                        switch (position){
                            case 0:
                                FirebaseUtils.getInstance().logEvent("not_get_countrycode");
                                break;
                            case 1:
                                FirebaseUtils.getInstance().logEvent("get_matched_countrycode");
                                break;
                            case 2:
                                FirebaseUtils.getInstance().logEvent("get_unmatched_countrycode");
                                break;
                        }

                        // currentCode stays null unless getCode returned 1, so the saved entry
                        // changes only on a match.
                        if(currentCode!=null) {
	                        SingletonHelper.setCurrentCode(currentCode);
                        }
                    }
                }
            }
        });

		Utils.getIsFirstNew();
        // When notification listener access is enabled, the NLService component is switched off
        // and back on; DONT_KILL_APP keeps the app process running across both changes.
        if(PermissionUtil.notificationListenerEnable()) {
            toggleNotificationListenerService();
        }

    }
}
