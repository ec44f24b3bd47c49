/*
 * Runs a phone call end to end. setUp seeds a video theme, sets the ringer to normal at ring
 * volume 5 and creates MyService and NLService; call() then plays one phase of a call. Each phase
 * sends the phone-state broadcast and idles the main looper so registered receivers run. For
 * non-ringing states it posts the dialer notification, then waits for the PhoneSceneService start
 * and runs that service by hand with the start's intent. The tests read the overlay from the
 * window manager's views and check its content, that the ringer is muted while ringing and that it
 * is restored once the overlay goes.
 */
package com.pritevel.theme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.db.VideoScreenDb;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;


/** Job 6: a phone call rings through MyService's receiver into PhoneSceneService's overlay. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * One server is shared by every test in the class: it is started before the first test and
     * stopped after the last.
     */
    private static HttpServer server;
    private Application app;
    private AudioManager audio;
    private NLService listener;
    /**
     * Every MediaPlayer shadow created during the test, in creation order, so get(0) is the first
     * player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Device.startServer("1.0.0", "1.0.0");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        // Settings.canDrawOverlays answers true, so the overlay window may be added.
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source reports a 1000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // An asset is told apart by where it starts in the APK.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        // The theme the overlay is expected to play, as the asset three.mp4.
        HomeInfo theme = new HomeInfo();
        theme.setName("three");
        theme.setType(HomeInfo.VIDEO);
        theme.setDataId("2");
        VideoScreenDb.get().addDefalutAnimatonInfo(theme);
        audio = app.getSystemService(AudioManager.class);
        // Ringer normal at ring volume 5 is the state each test expects back after a call.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // MyService is only created, never started; the broadcasts in call() are expected to reach
        // the receiver it sets up.
        Robolectric.buildService(MyService.class).create();
        listener = Robolectric.buildService(NLService.class).create().get();
        // Empties the queue, so the only starts left are the ones a call causes.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void ringingShowsThemeCallerSearchAndLedAndAnswerRemovesItAndRestoresRinger() throws Exception {
        AppPreferences.setLEDFlash(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager camera = app.getSystemService(CameraManager.class);
        // A camera with id 0 gives the LED flash a torch to switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // compareAndSet(false, enabled) latches to true the first time the torch turns on, so the
        // torch going off again while blinking cannot reset it.
        AtomicBoolean torch = new AtomicBoolean();
        camera.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.compareAndSet(false, enabled);
            }
        }, null);

        // No contacts provider is registered in this test, so no contact can match the number.
        call(TelephonyManager.EXTRA_STATE_RINGING, "+12025550143");
        View overlay = overlay();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.call_video).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        AssetFileDescriptor video = app.getAssets().openFd("three.mp4");
        // With the transform set in setUp, both sides reduce to apk@ plus a start offset. This
        // holds only if the player opened three.mp4 at its own offset in the APK.
        assertEquals(DataSource.toDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength()),
                players.get(0).getDataSource());
        assertEquals(app.getString(R.string.spam), text(overlay, R.id.call_name));
        assertEquals("+1 202-555-0143", text(overlay, R.id.call_phone));
        assertEquals("Washington, DC", text(overlay, R.id.call_location));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ll_call).getVisibility());
        assertTrue("LED blinks", torch.get());
        // The ringer stays silent while the overlay rings, although setUp left it normal.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // Answering removes the overlay at once; the ringer comes back only with the OFFHOOK phase
        // that follows.
        overlay.findViewById(R.id.iv_call_answer).performClick();
        assertTrue(views().isEmpty());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, "+12025550143");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        call(TelephonyManager.EXTRA_STATE_IDLE, "+12025550143");
    }

    @Test
    public void contactNameShownMissedCallCloseAndEndRemoveIt() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        call(TelephonyManager.EXTRA_STATE_RINGING, Contacts.NUMBER);
        assertEquals("Alice Brown", text(overlay(), R.id.call_name));
        // RINGING straight to IDLE is a missed call.
        call(TelephonyManager.EXTRA_STATE_IDLE, Contacts.NUMBER);
        assertTrue("a missed call removes it", views().isEmpty());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        // Each button gets its own ring, dismissal and IDLE, so the second round starts from an
        // idle phone just like the first.
        for (int button : new int[]{R.id.iv_close, R.id.iv_call_end}) {
            call(TelephonyManager.EXTRA_STATE_RINGING, Contacts.NUMBER);
            overlay().findViewById(button).performClick();
            assertTrue(views().isEmpty());
            call(TelephonyManager.EXTRA_STATE_IDLE, Contacts.NUMBER);
        }
    }

    /** The phone-state broadcast, the dialer's notification (API 28+) and the scene's service start. */
    private void call(String state, String number) throws InterruptedException {
        // Sent as a real broadcast so that it reaches whatever receiver MyService registered;
        // delivery waits on the main looper, hence the idle right after.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            // The dialer's notification carries the number as its title.
            Notification notification = new Notification.Builder(app, "calls").setContentTitle(number).build();
            listener.onNotificationPosted(new StatusBarNotification("com.android.dialer", "com.android.dialer", 1,
                    null, 0, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        }
        Intent scene = null;
        // Waits up to about 2 s, in 20 ms steps, for the scene start, which may arrive after the
        // broadcast has been handled.
        for (int i = 0; i < 100 && scene == null; i++) {
            Thread.sleep(20);
            scene = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records started services, so the test builds PhoneSceneService with the
        // recorded intent and runs onStartCommand itself, with flags 0 and start id 1.
        Robolectric.buildService(PhoneSceneService.class, scene).create().startCommand(0, 1);
        Device.settle();
    }

    private List<View> views() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private View overlay() {
        // Exactly one window must be up; a second would be an earlier overlay left behind.
        assertEquals(1, views().size());
        return views().get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The phone's contacts: one contact, found by number the way the dialer matches it. */
    public static class Contacts extends ContentProvider {
        static final String NUMBER = "+14155550123";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection. A row is added only for a phone_lookup
            // query whose last path segment is exactly NUMBER; any other query gets an empty
            // cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/phone_lookup/") && NUMBER.equals(uri.getLastPathSegment())) {
                // The row holds one value: 7 when the first column asked for is PhoneLookup._ID,
                // otherwise the name. MatrixCursor rejects a row whose length differs from its
                // column count, so a matching lookup must ask for exactly one column.
                cursor.addRow(new Object[]{ContactsContract.PhoneLookup._ID.equals(projection[0]) ? 7 : "Alice Brown"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing and report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
