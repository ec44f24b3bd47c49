/*
 * Checks that the home screen keeps MyService running and that its call-screen switch turns the
 * service's notification off. The test creates MyService by hand and registers its binder, because
 * Robolectric does not create a service for bindService. MainActivity's binding must then lead to
 * a start of MyService with a single notification. A ringing broadcast that starts
 * PhoneSceneService shows that MyService's receiver is live, and clicking the drawer switch must
 * remove the notification.
 */
package com.pritevel.theme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 8: the home screen starts MyService; the drawer's call-screen switch removes its notification. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    @Test
    public void homeStartsForegroundServiceAndCallScreenSwitchRemovesItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What Android does for bindService with BIND_AUTO_CREATE: create the service, hand over its binder.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        // Registered before MainActivity binds, so its bindService gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class),
                service.get().onBind(new Intent(app, MyService.class)));
        // Drops anything recorded so far, so the next start read comes from MainActivity.
        shadowOf(app).clearStartedServices();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("forced to the foreground through the binding", new ComponentName(app, MyService.class),
                shadowOf(app).getNextStartedService().getComponent());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.callscreen_is_enabled), notification.extras.getCharSequence(Notification.EXTRA_TEXT));

        // Cleared again, so the next start read is the one the broadcast causes.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+14155550110"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the phone-state receiver is registered", new ComponentName(app, PhoneSceneService.class),
                shadowOf(app).getNextStartedService().getComponent());

        // The switch must cancel the notification; idling first lets any work it posted run.
        home.findViewById(R.id.drawer_left_callshow_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
