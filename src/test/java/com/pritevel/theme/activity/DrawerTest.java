/*
 * One test walks the drawer in the order a user meets it. It answers the notification request made
 * at start, opens the drawer, flips the call-screen switch and tries the flash switch with and
 * without camera permission. It then follows the feedback, settings and theme links. answer plays
 * the system permission dialog by feeding back a result intent built from the current grants, and
 * slide stands in for the frames that move the drawer.
 */
package com.pritevel.theme.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** Job 9: the drawer on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    @Test
    public void drawerSwitchesAndLinks() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // the user first answers the notification request the home screen makes at start
        app.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // answer takes the oldest open request, so the start's notification request must be
        // answered before the flash click makes a camera one.
        answer(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.mian_left).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Switch callScreen = activity.findViewById(R.id.drawer_left_callshow_switch);
        // A fresh install starts with call screen on.
        assertTrue(callScreen.isChecked());
        activity.findViewById(R.id.drawer_left_callshow_click).performClick();
        assertFalse(callScreen.isChecked());
        assertFalse(AppPreferences.isOpenCallScreen());

        Switch flash = activity.findViewById(R.id.drawer_left_flash_switch);
        assertFalse(flash.isChecked());
        activity.findViewById(R.id.drawer_left_flash_click).performClick();
        // Without camera permission the click leaves the flash off and opens a permission request
        // instead.
        assertFalse(AppPreferences.isOpenLEDFlash());
        app.grantPermissions(Manifest.permission.CAMERA);
        // Granting and then answering the request turns the flash on; the returned names show that
        // only the camera was requested.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, answer(activity));
        assertTrue(flash.isChecked());
        assertTrue(AppPreferences.isOpenLEDFlash());

        // Empties the queue of started activities, so each getNextStartedActivity below sees only
        // the intent its own click made.
        while (app.getNextStartedActivity() != null) {
            // what the start opened is not this job's
        }
        activity.findViewById(R.id.drawer_left_feedback_click).performClick();
        Intent mail = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        activity.findViewById(R.id.drawer_left_settings_click).performClick();
        assertEquals(SettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.drawer_left_theme_click).performClick();
        assertEquals(ThemeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // The test expects the link clicks to have closed the drawer; sliding lets the closing
        // finish.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The system's permission dialog answers the oldest open request with what is now granted. */
    private static String[] answer(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) as the permission
            // stands now, e.g. camera granted gives {0}.
            results[i] = activity.checkSelfPermission(names[i]);
        }
        // The reply carries the same extras keys the request used, which the activity's result
        // handling reads back.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return names;
    }

    /** Robolectric draws no frames, and the drawer moves only as it is drawn. */
    private static void slide(DrawerLayout drawer) {
        for (int frame = 0; frame < 60; frame++) {
            // 60 frames of 16ms is about one second of looper time; computeScroll advances the
            // drawer one step per frame, as a drawn frame would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }
}
