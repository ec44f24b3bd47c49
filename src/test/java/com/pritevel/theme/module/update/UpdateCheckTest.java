/*
 * Checks the update prompt against a local stub server started once per class, which reports
 * latest 1.0.1 and minimum 1.0.0. Each test changes the app's versionName to get a different
 * answer: 1.0.1 gets no prompt, 0.9.0 and 0.10.0 are below the minimum, and the booted version
 * gets a non-forced prompt. A below-minimum answer starts a one-day window stored in
 * UpdataPreferences: inside it the prompt is non-forced and shown once a day, and after it the
 * prompt is forced. check() runs autoCheckUpdate synchronously and returns the prompt as "url
 * isForce".
 */
package com.pritevel.theme.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.activity.MainActivity;
import com.pritevel.theme.utils.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;



/**
 * Job 15 and UpdateManager's rules. The stub server's latest version is 1.0.1 and its minimum
 * 1.0.0; the app's version is changed to get each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The web page the non-forced dialog opens in the browser and every prompt carries as its url.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.pritevel.theme";
    private static final long HOUR = DateUtils.HOUR_IN_MILLIS;
    /**
     * Shared by all tests and stopped in AfterClass.
     */
    private static HttpServer server;

    private Application app;
    /** What autoCheckUpdate's prompt was last given: "url forced", or null for no prompt. */
    private String prompt;

    @BeforeClass
    public static void startServer() throws Exception {
        // Arguments are the latest and minimum versions the server answers with.
        server = Device.startServer("1.0.1", "1.0.0");
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
    }

    private void appVersion(String version) {
        // Mutates the package info the package manager hands back, so the next check reads this
        // versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    /**
     * Starting home triggers the check; draining started intents leaves only the dialog's own
     * starts to inspect.
     */
    private AlertDialog homeStartDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.update_dialog_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void homeStartShowsTheUpdateDialogAndOkOpensTheStorePageInTheBrowser() throws Exception {
        AlertDialog dialog = homeStartDialog();
        // A non-forced dialog shows its negative button, so it can be dismissed.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE_PAGE, opened.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedDialogCannotBeCancelledAndOpensTheStoreApp() throws Exception {
        // Registering a launcher activity for the store package makes the forced dialog open the
        // store app with a market URI instead of the web page.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, launcher);
        appVersion("0.9.0");

        AlertDialog dialog = homeStartDialog();
        // Forced: no negative button, Back is ignored, and even after the store opens the dialog
        // stays showing.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
        assertEquals("market://details?id=com.pritevel.theme", opened.getDataString());
        assertTrue(dialog.isShowing());
    }

    /** Runs autoCheckUpdate against the server, its task on this thread, and returns the prompt. */
    private String check() {
        // Running the AsyncTask on the calling thread finishes the HTTP check before idle()
        // delivers its result to the callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prompt = null;
        UpdateManager.autoCheckUpdate((url, isForce) -> prompt = url + " " + isForce);
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    @Test
    public void forcedAnswerPromptsDailyInsideTheOneDayWindowThenForced() {
        appVersion("0.9.0");
        // A window that started one hour ago is still inside one day: the prompt is non-forced, a
        // second check the same day shows nothing, and the start time is kept.
        long start = System.currentTimeMillis() - HOUR;
        UpdataPreferences.setSevenDaysAgoForceUpdateTime(start);
        assertEquals(STORE_PAGE + " false", check());
        assertNull(check());
        assertEquals(start, UpdataPreferences.getSevenDaysAgoForceUpdateTime());

        // Twenty-five hours is past the one-day window, so the answer turns forced while the start
        // time stays unchanged.
        start = System.currentTimeMillis() - 25 * HOUR;
        UpdataPreferences.setSevenDaysAgoForceUpdateTime(start);
        assertEquals(STORE_PAGE + " true", check());
        assertEquals(start, UpdataPreferences.getSevenDaysAgoForceUpdateTime());

        // The first forced answer is forced at once and starts the window.
        UpdataPreferences.setSevenDaysAgoForceUpdateTime(0);
        // A stored 0 means no window yet: the first below-minimum answer is forced and stamps the
        // window start with the current time.
        long before = System.currentTimeMillis();
        assertEquals(STORE_PAGE + " true", check());
        assertTrue(UpdataPreferences.getSevenDaysAgoForceUpdateTime() >= before);
    }

    /** Versions compare number by number: 0.10.0 is below the minimum 1.0.0. */
    @Test
    public void versionBelowTheMinimumByItsNumbersIsForced() {
        // The first numbers decide: 0 is below 1, so the answer is forced.
        appVersion("0.10.0");
        assertEquals(STORE_PAGE + " true", check());
    }

    @Test
    public void nonForcedAnswerPromptsOnceADayAndClearsTheForcedWindow() {
        // A non-forced answer resets the window to 0 and records today as the last check, so a
        // second check the same day shows nothing.
        UpdataPreferences.setSevenDaysAgoForceUpdateTime(System.currentTimeMillis() - HOUR);
        assertEquals(STORE_PAGE + " false", check());
        assertEquals(0, UpdataPreferences.getSevenDaysAgoForceUpdateTime());
        assertTrue(DateUtils.isToday(AppPreferences.getLastUpdateTime()));
        assertNull(check());
    }

    @Test
    public void failureLeavesTheCheckTimeAndNoUpdateSetsIt() {
        // A version that cannot be compared gives no prompt and leaves the last check time at 0.
        appVersion("1.0-beta");
        assertNull(check());
        assertEquals(0, AppPreferences.getLastUpdateTime());

        // A version equal to the latest gives no prompt, but the check time is still recorded as
        // today.
        appVersion("1.0.1");
        assertNull(check());
        assertTrue(DateUtils.isToday(AppPreferences.getLastUpdateTime()));
    }
}
