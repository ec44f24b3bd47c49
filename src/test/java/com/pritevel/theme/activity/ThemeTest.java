/*
 * Checks that choosing the dark theme on the Theme screen kills the process and relaunches
 * StartActivity in a new task. It also checks that, after a simulated process restart, the stored
 * choice alone gives a night configuration on the splash, home and Theme screens. The second test
 * checks that a system night-mode change restarts home only while the system-default setting is
 * on. Every check reads the next started intent from the application's shadow, so the order in
 * which activities are built and the looper is idled matters.
 */
package com.pritevel.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.ThemeResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** Job 12: the Theme screen and the system night mode; the look surviving the restart. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Its shadow records every activity start, which is how the restart and the splash-to-home
     * hand-off are observed.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AppCompat gives an activity its own configuration (a wrapped context) only off
        // Robolectric (it checks Build.FINGERPRINT); without that, its forced night mode on a
        // screen that handles uiMode itself is written into the Application's resources too.
        ShadowBuild.setFingerprint("phone");
        // The tests expect a fresh-install state after boot: the default radio button is checked
        // and the system-default theme is on.
        Device.boot();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void darkRestartsTheAppIntoTheDarkLook() throws Exception {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertTrue(((RadioButton) theme.findViewById(R.id.rb_default_theme)).isChecked());
        // The default look's title colour is this dark grey; the dark look checked later gives
        // white for the same attribute, with white as the fallback colour.
        assertEquals(Color.parseColor("#212121"), ThemeResourceHelper.getThemeColor(theme, R.attr.tv_title, R.color.white));

        // The radio group updates at once, but the kill and relaunch are posted for later, so
        // nothing has restarted before the looper is advanced.
        theme.findViewById(R.id.rb_dark_theme).performClick();
        assertFalse(((RadioButton) theme.findViewById(R.id.rb_default_theme)).isChecked());
        // Advancing 350 ms of main-looper time runs the delayed restart; with a shorter idle,
        // wasKilled and the started intent would both be missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // ShadowProcess only records the kill of this pid, so the JVM and the test go on running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        // The flag is tested with a mask because the intent may carry other flags as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The new process starts from the stored choice: the splash, then home, both dark.
        ProcessRestart.restart();
        // The default night mode must already be YES before any activity is built, so the splash
        // is created with a night configuration.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The captured restart intent is reused, so the splash sees exactly what the restart sent.
        Activity start = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
        // Only the night bits of uiMode are compared; the other uiMode bits (the UI type) are
        // masked out.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, start.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(Color.WHITE, ThemeResourceHelper.getThemeColor(main, R.attr.tv_title, R.color.white));
        // A freshly built Theme screen reads the stored choice, so its dark button is checked
        // without any click.
        ThemeActivity again = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_dark_theme)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.rb_default_theme)).isChecked());
    }

    @Test
    public void systemNightModeIsFollowedOnlyWhileSystemDefaultIsOn() {
        // System default (a fresh install): the phone turning dark restarts home dark.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The qualifier change alters the device configuration, but the running home activity sees
        // it only through the configurationChange call on the next line.
        RuntimeEnvironment.setQualifiers("+night");
        home.configurationChange();
        // While it follows the system, the stored theme switches to BLACK, home finishes, and
        // StartActivity is started with night mode set to YES.
        assertEquals(AppPreferences.BLACK, AppPreferences.getTheme());
        assertTrue(home.get().isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Dark chosen (already the look, so no restart): the phone turning light changes nothing.
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // The look is already dark, so this click only records an explicit choice; the assertions
        // below show that no restart follows, even after the 350 ms idle.
        theme.findViewById(R.id.rb_dark_theme).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertFalse(theme.isFinishing());
        // An explicit choice turns off the system-default setting, so later system changes are
        // ignored.
        assertFalse(AppPreferences.GetThemeSystemDefault());
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // With the system-default setting off, a switch back to light leaves the stored BLACK
        // theme in place and home running.
        RuntimeEnvironment.setQualifiers("+notnight");
        home.configurationChange();
        assertEquals(AppPreferences.BLACK, AppPreferences.getTheme());
        assertFalse(home.get().isFinishing());
    }
}
