/*
 * Checks the permission dialog shown when home starts and when opened from Settings. Each row
 * either asks the system for a runtime permission or opens a system settings screen with a tip
 * activity over it. For those screens, a polling task starts the calling screen again with
 * isRequestPer once the grant is seen. Runtime requests are answered by hand through answer, tips
 * are tapped through tapTip, and relaunches are waited for with real sleeps in assertRelaunched,
 * because the polling runs on a timer thread rather than the main looper. A row counts as done
 * when its button is gone and its tick is shown.
 */
package com.pritevel.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.dialog.DialogUtils;
import com.pritevel.theme.service.NLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;

/** Job 10: the permission dialog on home start and from Settings, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeDialogAsksForEachPermissionAndClosesWhenAllAreGranted() throws Exception {
        // setup() runs create, start and resume, so the dialog and the start-up notifications
        // request already exist when it returns.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The notifications request asked at start is answered first, as its system dialog is on top.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // Clears whatever answering the first request started, so the next reads see only what
        // each row starts.
        shadowOf(app).clearNextStartedActivities();

        // Phone and contacts: the system is asked, the user allows, the row ticks.
        dialog.findViewById(R.id.dialog_permission_phone_setting_click).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTicked(dialog, R.id.dialog_permission_phone_setting, R.id.dialog_permission_phone_set_image, true);

        // Notification access: the system settings screen, the tip over it, polling until granted.
        dialog.findViewById(R.id.dialog_permission_notifi).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tapTip(TipActivity.class);
        // Home is paused and stopped as if the settings screen covered it, as it is on a device.
        home.pause().stop();
        shadowOf(app).clearNextStartedActivities();
        // Listing the listener component in this secure setting is what grants notification
        // access, and it is the grant the polling waits for.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        assertRelaunched(MainActivity.class);
        // Resuming home is where the rows are checked again; the phone_call_set pair is the
        // notification-access row.
        home.restart().start().resume();
        assertTicked(dialog, R.id.dialog_permission_phone_call_set, R.id.dialog_permission_call_set_image, true);
        // The dialog stays open because overlay is not granted yet.
        assertTrue(dialog.isShowing());

        // Display over other apps: this app's overlay settings, its tip, polling until granted.
        dialog.findViewById(R.id.dialog_permission_overlay_set_click).performClick();
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        tapTip(OverlayTipActivity.class);
        home.pause().stop();
        shadowOf(app).clearNextStartedActivities();
        ShadowSettings.setCanDrawOverlays(true);
        assertRelaunched(MainActivity.class);
        home.restart().start().resume();
        assertTicked(dialog, R.id.dialog_permission_overlay_set, R.id.dialog_permission_overlay_set_image, true);
        // Once every row is granted, resuming closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsRowsTickOnlyForWhatIsGranted() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.fl_permission).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A refusal leaves the phone row to be tapped again, and a second tap asks again.
        dialog.findViewById(R.id.dialog_permission_phone_setting_click).performClick();
        // The request code is kept to show that the second tap makes a fresh request rather than
        // leaving the first one in place.
        int first = answer(settings, PackageManager.PERMISSION_DENIED);
        assertTicked(dialog, R.id.dialog_permission_phone_setting, R.id.dialog_permission_phone_set_image, false);
        dialog.findViewById(R.id.dialog_permission_phone_setting_click).performClick();
        assertTrue(shadowOf(settings).getLastRequestedPermission().requestCode != first);

        // Overlay granted while the settings screen is open: polling brings Settings back with
        // the dialog open again and only the overlay row ticked.
        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.dialog_permission_overlay_set_click).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        tapTip(OverlayTipActivity.class);
        // Cleared after the tip, so the only start left to find is the relaunch.
        shadowOf(app).clearNextStartedActivities();
        ShadowSettings.setCanDrawOverlays(true);
        // Settings was never stopped here, yet the polling still starts a new SettingActivity.
        // Built from that intent, the new screen opens a fresh dialog.
        Intent back = assertRelaunched(SettingActivity.class);
        ActivityController<SettingActivity> relaunched = Robolectric.buildActivity(SettingActivity.class, back).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertTicked(again, R.id.dialog_permission_overlay_set, R.id.dialog_permission_overlay_set_image, true);
        // The phone row stays unticked because it was refused above, and notification access is
        // not granted yet.
        assertTicked(again, R.id.dialog_permission_phone_setting, R.id.dialog_permission_phone_set_image, false);
        assertTicked(again, R.id.dialog_permission_phone_call_set, R.id.dialog_permission_call_set_image, false);

        // Settings closed while notification access is polled: a later grant brings nothing back.
        again.findViewById(R.id.dialog_permission_notifi).performClick();
        // Settings is destroyed before the grant, so the grant below must not relaunch anything.
        relaunched.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        // A real sleep because the polling is off the looper; one second spans two 500 ms periods.
        Thread.sleep(1000);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** The overlay tip's Allow opens the system screen for a result, in this task. */
    @Test
    public void overlayTipAsksTheSystemScreenForItsResult() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opens the overlay tip directly, without going through a dialog row.
        DialogUtils.openDialogPermissionDialog(activity, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_click).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10021, started.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        // Zero means the screen starts in the caller's task; in a new task, a result would not
        // come back to this activity.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Answers the last system permission request as the system does (the user's choice goes back
     * through Activity.dispatchActivityResult); returns its request code.
     */
    private int answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same result, so a row asking for several is answered
        // as a whole.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only grants are recorded in the application, so later permission checks agree with
            // the answer; a refusal leaves them ungranted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Dispatching under this prefix is the route Activity uses to hand permission results to
        // onRequestPermissionsResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs work the callback posted, so row updates land before the caller asserts.
        idle(0);
        return request.requestCode;
    }

    /** Half a second after the settings screen opens, the tip comes over it; a tap closes it. */
    private void tapTip(Class<? extends Activity> tip) {
        // Runs the delayed post that starts the tip over the settings screen.
        idle(500);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(tip.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the tip gets exactly the extras it was started with.
        Activity screen = Robolectric.buildActivity(tip, intent).setup().get();
        screen.findViewById(R.id.tip_view).performClick();
        assertTrue(screen.isFinishing());
    }

    private static void assertTicked(Dialog dialog, int button, int tick, boolean ticked) {
        // Button and tick always take opposite visibilities, so one flag checks both.
        assertEquals(ticked ? View.GONE : View.VISIBLE, dialog.findViewById(button).getVisibility());
        assertEquals(ticked ? View.VISIBLE : View.GONE, dialog.findViewById(tick).getVisibility());
    }

    /** The polling task (a timer thread, every 500 ms) starts the screen again once granted. */
    private Intent assertRelaunched(Class<?> screen) throws InterruptedException {
        // Up to 40 waits of 50 ms gives the timer about 2 s, four polling periods, and stops as
        // soon as a start appears.
        for (int i = 0; i < 40 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The isRequestPer extra is what marks the start as a polling relaunch rather than an
        // ordinary open.
        assertTrue(intent.getBooleanExtra("isRequestPer", false));
        return intent;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
