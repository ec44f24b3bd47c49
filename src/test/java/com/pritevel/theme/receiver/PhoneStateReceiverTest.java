/*
 * Feeds PhoneStateReceiver phone-state intents directly and checks which PhoneSceneService start
 * each call phase produces. assertScene sends a state and, for every state but RINGING, posts a
 * dialer notification to NLService. It then polls the application's queue of started services and
 * checks the scene number and caller number that the start carries. One receiver instance takes
 * all of a test's broadcasts, so each expected scene depends on the states sent before it.
 */
package com.pritevel.theme.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.pritevel.theme.Device;
import com.pritevel.theme.service.IncomingCallTest;
import com.pritevel.theme.service.NLService;
import com.pritevel.theme.service.PhoneSceneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * PhoneStateReceiver's scene numbers. From API 28 on only RINGING broadcasts carry the number;
 * for IDLE and OFFHOOK the receiver waits for the dialer's notification, which NLService reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    /**
     * Every start must carry this number, even when the dialer's notification shows only a name,
     * as in the contacts test, where only the contacts can supply it.
     */
    private static final String NUMBER = "+12025550143";
    private Application app;
    private NLService listener;
    private final PhoneStateReceiver receiver = new PhoneStateReceiver();

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        // Built so the notifications that assertScene posts reach NLService.
        listener = Robolectric.buildService(NLService.class).create().get();
    }

    @Test
    public void callPhasesGiveTheirScenesAndRepeatsAreIgnored() throws Exception {
        assertScene(TelephonyManager.EXTRA_STATE_RINGING, 1);
        // This is checked at once, with no polling: a second RINGING in a row must start nothing.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull("a repeated state is ignored", shadowOf(app).getNextStartedService());
        // The expected scenes follow the call's history. RINGING then OFFHOOK gives 3 and the IDLE
        // after it gives 5. RINGING straight to IDLE gives 4. OFFHOOK straight from IDLE gives 2,
        // and its IDLE gives 6.
        assertScene(TelephonyManager.EXTRA_STATE_OFFHOOK, 3);
        assertScene(TelephonyManager.EXTRA_STATE_IDLE, 5);
        assertScene(TelephonyManager.EXTRA_STATE_RINGING, 1);
        assertScene(TelephonyManager.EXTRA_STATE_IDLE, 4);
        assertScene(TelephonyManager.EXTRA_STATE_OFFHOOK, 2);
        assertScene(TelephonyManager.EXTRA_STATE_IDLE, 6);
    }

    /** A dialer notification that names a contact gives that contact's number; every cursor is closed. */
    @Test
    public void aCallerNamedByTheDialerIsLookedUpInTheContacts() throws Exception {
        // Registered under ContactsContract.AUTHORITY, so every contacts query made during this
        // test reaches NamedContacts.
        Robolectric.buildContentProvider(NamedContacts.class).create(ContactsContract.AUTHORITY);
        assertScene(TelephonyManager.EXTRA_STATE_RINGING, 1);
        // The OFFHOOK notification names the caller instead of showing a number, yet the start
        // must still carry NUMBER.
        assertScene(TelephonyManager.EXTRA_STATE_OFFHOOK, 3, "Alice Brown");
        assertScene(TelephonyManager.EXTRA_STATE_IDLE, 5);
        // Exactly two queries reach the provider during this call, and whoever received each
        // cursor must have closed it.
        assertEquals(2, NamedContacts.given.size());
        for (Cursor cursor : NamedContacts.given) {
            assertTrue(cursor.isClosed());
        }
    }

    /**
     * Calls onReceive synchronously on the shared receiver, so no looper needs idling; the
     * incoming number is always NUMBER.
     */
    private void phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER);
        receiver.onReceive(app, intent);
    }

    private void assertScene(String state, int scene) throws InterruptedException {
        assertScene(state, scene, NUMBER);
    }

    private void assertScene(String state, int scene, String title) throws InterruptedException {
        phoneState(state);
        // RINGING posts no notification, because that broadcast already carries the number.
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            // The dialer's ongoing-call notification names the other party.
            Notification notification = new Notification.Builder(app, "calls").setContentTitle(title).build();
            listener.onNotificationPosted(new StatusBarNotification("com.android.dialer", "com.android.dialer", 1,
                    null, 0, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        }
        Intent started = null;
        // Polls up to 100 times, 20 ms apart (about 2 s), because the start may come after
        // onReceive has returned.
        for (int i = 0; i < 100 && started == null; i++) {
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertEquals(state, PhoneSceneService.class.getName(), started.getComponent().getClassName());
        // A missing scene extra reads as 0, which matches no expected scene.
        assertEquals(state, scene, started.getIntExtra("telephonering_sence", 0));
        assertEquals(state, NUMBER, started.getStringExtra("telephonering_num"));
    }

    /** The phone's contacts as a lookup by name reads them: Alice Brown, id 7, NUMBER; each cursor is kept. */
    public static class NamedContacts extends IncomingCallTest.Contacts {
        /**
         * Static, so the test can reach the cursors of whichever provider instance Robolectric
         * created.
         */
        static final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order, so any query, by name or by
            // number, gets the same single row: id 7, Alice Brown and NUMBER. The other provider
            // methods come from IncomingCallTest.Contacts.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{7, "Alice Brown", NUMBER});
            given.add(cursor);
            return cursor;
        }
    }
}
