/*
 * Drives the call overlay from notifications alone. The test calls onNotificationPosted and
 * onNotificationRemoved on an NLService it built, with a WhatsApp notification whose number of
 * actions marks the call's phase. It reads the overlay from the window manager's views and the
 * ringer mode from AudioManager. A ringing call must show Bob Smith, mute the ringer and hide the
 * button row. Answering, removal, and removal after a repeated post must each hide the overlay and
 * bring back the normal ringer.
 */
package com.pritevel.theme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.db.VideoScreenDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Job 7: WhatsApp's call notification drives the overlay through NLService. */
@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ringingCallShowsCallerAndAnsweredOrRemovedCallHidesIt() throws Exception {
        // Every media source lasts 1000 ms and prepares without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HomeInfo theme = new HomeInfo();
        theme.setName("one");
        theme.setType(HomeInfo.VIDEO);
        theme.setDataId("0");
        // Stores a video theme named one, with data id 0, for the overlay to play.
        VideoScreenDb.get().addDefalutAnimatonInfo(theme);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Normal is the mode every check after a call expects back.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        NLService service = Robolectric.buildService(NLService.class).create().get();

        // Ringing: Decline and Answer; answered: Hang up.
        service.onNotificationPosted(whatsApp(2));
        Device.settle();
        assertEquals(1, views().size());
        View overlay = views().get(0);
        assertEquals("Bob Smith", ((TextView) overlay.findViewById(R.id.call_name)).getText().toString());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.call_video).getVisibility());
        // Unlike the phone-call overlay in IncomingCallTest, the answer and decline row stays
        // hidden for this call.
        assertEquals(View.GONE, overlay.findViewById(R.id.ll_call).getVisibility());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Same package, id and tag, so this post replaces the ringing notification; with one
        // action it reads as answered and must hide the overlay at once, without settling.
        service.onNotificationPosted(whatsApp(1));
        assertTrue("answered", views().isEmpty());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        service.onNotificationRemoved(whatsApp(1));

        // A new ring after the answered call has been removed must bring the overlay back.
        service.onNotificationPosted(whatsApp(2));
        Device.settle();
        assertEquals(1, views().size());
        // Removed while still ringing, which is a missed call.
        service.onNotificationRemoved(whatsApp(2));
        assertTrue("missed", views().isEmpty());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // The ringing notification is posted again while it rings: the ringer still comes back.
        service.onNotificationPosted(whatsApp(2));
        Device.settle();
        // The second post must not overwrite the saved ringer mode with the silent one set by the
        // first, or the removal below would leave the phone silent.
        service.onNotificationPosted(whatsApp(2));
        Device.settle();
        service.onNotificationRemoved(whatsApp(2));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    private StatusBarNotification whatsApp(int actions) {
        // Bob Smith is the caller name the overlay must show.
        Notification.Builder builder = new Notification.Builder(app, "calls")
                .setContentTitle("Bob Smith").setContentText("Incoming voice call");
        // The actions carry only a title; their count is what matters, two meaning ringing and one
        // meaning answered.
        for (int i = 0; i < actions; i++) {
            builder.addAction(new Notification.Action.Builder(null, "action " + i, null).build());
        }
        // Every call uses id 23, a null tag and the same user, so all these notifications share
        // one key and each post replaces the previous one.
        return new StatusBarNotification("com.whatsapp", "com.whatsapp", 23, null, 0, 0, builder.build(),
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private List<View> views() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }
}
