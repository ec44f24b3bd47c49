/*
 * setUp resumes the home screen so the exit ad loads, then empties the queue of started activities
 * so each test sees only what back and the prompt's buttons start. back sends a full key press and
 * returns the next start or null. openPrompt checks that back on home starts the prompt without
 * finishing home, then builds the prompt from that intent. assertLauncherHome recognises the
 * launcher intent used for quitting.
 */
package com.pritevel.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.utils.AdMobExitTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 14: back on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitPromptTest {

    private Application app;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        // Resuming home loads the exit ad.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main-thread posts queued by the resume before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private Intent back(Activity activity) {
        // Both key events are sent, since back is handled on the release that follows a press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Null when the key press started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertLauncherHome(Intent intent) {
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }

    private MainBackAdActivity openPrompt() {
        Intent prompt = back(home.get());
        assertEquals(MainBackAdActivity.class.getName(), prompt.getComponent().getClassName());
        assertFalse(home.get().isFinishing());
        // Built from the started intent, so the prompt sees any extras home passed.
        return Robolectric.buildActivity(MainBackAdActivity.class, prompt).setup().get();
    }

    @Test
    public void backShowsTheExitPromptWithTheAdAndQuitGoesToTheLauncher() {
        MainBackAdActivity prompt = openPrompt();
        FrameLayout ad = prompt.findViewById(R.id.flayout_detail_ad);
        // The prompt's ad frame holds exactly one native ad view.
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof NativeAdView);
        // Back on the prompt is ignored; only its buttons close it.
        assertNull(back(prompt));
        assertFalse(prompt.isFinishing());

        prompt.findViewById(R.id.main_back_quite).performClick();
        assertTrue(prompt.isFinishing());
        assertLauncherHome(shadowOf(app).getNextStartedActivity());
        // Quitting drops the loaded ad.
        assertNull(AdMobExitTool.getInstance().nativeAds);
    }

    @Test
    public void cancelDropsTheAdSoBackGoesHomeUntilTheNextResumeLoadsOne() {
        MainBackAdActivity prompt = openPrompt();
        prompt.findViewById(R.id.main_back_cancle).performClick();
        assertTrue(prompt.isFinishing());
        // Cancel only closes the prompt; nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AdMobExitTool.getInstance().nativeAds);

        // With the ad gone, back on home skips the prompt and goes straight to the launcher.
        assertLauncherHome(back(home.get()));

        // A new resume loads an ad again, so the prompt comes back.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AdMobExitTool.getInstance().nativeAds);
        openPrompt();
    }
}
