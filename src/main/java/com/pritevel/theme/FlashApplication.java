/*
 * Sets up the process once at startup. It publishes itself as the static instance, initialises
 * logging, the xUtils framework and FileDownloader, loads the saved language, applies the stored
 * day or night theme and creates the AppOpenManager. The steps in onCreate run in a fixed order:
 * the instance is set before anything else, and the theme is applied before the AppOpenManager is
 * built, which is the last field to be set.
 */
package com.pritevel.theme;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.liulishuo.filedownloader.FileDownloader;
import com.pritevel.theme.utils.AppOpenManager;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.Utils;

import org.xutils.x;

/**
 * The Application named in the manifest. getInstance() is valid from the start of onCreate, so
 * classes that read it while loading (MmkvUtil, FilePathUtils) must not be touched before that.
 */
public class FlashApplication extends Application {

    /**
     * Null until onCreate runs; only onCreate assigns it.
     */
    private static FlashApplication instance;

    /**
     * Stays null until the last step of onCreate.
     */
    public AppOpenManager appOpenManager;

    /**
     * The language in use; SettingActivity updates it together with the stored value.
     */
    public String currentLanguage;

    /**
     * Returns null when called before onCreate has run.
     */
    public static FlashApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so the initialisers called below, and anything they
        // trigger, already find the instance through getInstance.
        instance = this;
        LogE.init(this);
        // xUtils 数据库等需要先初始化
        x.Ext.init(this);
        // FileDownloader must be set up with a context before any download task is started.
        FileDownloader.setup(this);
        currentLanguage = AppPreferences.getSwitchLanguage();
        // Runs before any activity is created, so the first screen already starts in the chosen
        // mode.
        initThemeMode();
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * While the theme follows the system, the stored theme is first set from the system night
     * mode (1 dark, 0 light). The stored theme is then applied app-wide.
     */
    public void initThemeMode() {
        // The stored choice is overwritten only in follow-system mode; otherwise the user's stored
        // theme is kept as is.
        if (AppPreferences.GetThemeSystemDefault()) {
            if (Utils.isDarkTheme(this)) {
                AppPreferences.setTheme(AppPreferences.BLACK);
            } else {
                AppPreferences.setTheme(AppPreferences.NORMAL);
            }
        }
        // Any stored value other than BLACK, NORMAL included, gives light mode.
        if (AppPreferences.getTheme() == AppPreferences.BLACK) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
