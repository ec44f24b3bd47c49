/*
 * Drives the app from its launcher entry through StartActivity and checks where each kind of run
 * leads. On a later run, an app-open ad is shown and dismissed before home opens. On a first run,
 * home opens at once and a country is stored from the SIM, or from the locale when there is no SIM
 * country. The a_, b_, c_ prefixes with NAME_ASCENDING make the ad test run first in the JVM.
 */
package com.pritevel.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pritevel.theme.Device;
import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.utils.AppOpenManager;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.SingletonHelper;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Job 1: the launcher starts the splash, which opens the home screen. The app-open ad path needs
 * ProcessLifecycleOwner, which only the first test of a JVM gets, hence the fixed order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
    }

    private void launch() {
        // The intent is looked up as a home launcher would, so the next assertion also checks that
        // the launcher entry is StartActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
    }

    /**
     * getNextStartedActivity removes what it returns, so each call sees the following start, and
     * null means nothing more was started.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void a_laterRunShowsTheAppOpenAdThenHome() {
        // A stored version marks this as a later run, which takes the ad path; test b stores none
        // and takes the first-run path.
        AppPreferences.setNewVersion("1.0.0");
        // The splash comes to the foreground: the ad loads, shows over it and is dismissed, and
        // that opens home before the 5 s timer would.
        launch();
        AppOpenManager ads = FlashApplication.getInstance().appOpenManager;
        assertTrue(ads.isStartActivity);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertNull(ads.appOpenAd);
        assertFalse(ads.isShowingAd);
        // Running the looper past the 5 s timer checks that the timer starts nothing more once the
        // ad has opened home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
        assertEquals("", SingletonHelper.getCurrentCode().getCountry_name());
    }

    @Test
    public void b_firstRunOpensHomeAtOnceAndStoresTheSimCountry() throws Exception {
        // The SIM country is set before launch, so the first-run path can read it when the splash
        // starts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        launch();
        assertEquals(MainActivity.class.getName(), nextStarted());
        // Lets pending work finish before the stored country is read.
        Device.settle();
        assertEquals("Germany", SingletonHelper.getCurrentCode().getCountry_name());
        assertEquals("+49", SingletonHelper.getCurrentCode().getCountry_code());
    }

    /** Without a SIM country the locale's country is matched. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void c_firstRunWithoutSimUsesTheLocaleCountry() throws Exception {
        // No SIM country is set here, so only the fr-rFR qualifier can yield France.
        launch();
        Device.settle();
        assertEquals("France", SingletonHelper.getCurrentCode().getCountry_name());
    }
}
