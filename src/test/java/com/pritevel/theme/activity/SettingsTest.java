/*
 * Checks each Settings row, the stored language across simulated restarts, and the auto-download
 * mode dialog. setUp boots the device and builds a fresh SettingActivity, and click idles the main
 * looper after each tap, so posted work lands before assertions. Language changes are checked on a
 * rebuilt screen, either from the restart intent or after ProcessRestart. The mode dialog is
 * reopened for every check, so its marks always reflect what was stored.
 */
package com.pritevel.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.FilePathUtils;
import com.pritevel.theme.utils.LocalBroadcastActions;
import com.pritevel.theme.utils.ThemeResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Job 11: the Settings screen's rows; the language across a restart; the auto-download mode dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void eachRowDoesItsJob() throws Exception {
        // Call screen switch: off is stored and the foreground notification is told to go.
        final List<String> local = new ArrayList<>();
        // Counts local broadcasts of the notification-removal action sent when the switch goes
        // off.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, new IntentFilter(LocalBroadcastActions.DELETE_FOREGROUND_NOTIFICATION));
        Switch callScreen = settings.findViewById(R.id.switch_callscreen);
        // A fresh install starts with the call screen switch on, so one click turns it off.
        assertTrue(callScreen.isChecked());
        click(R.id.fl_callscreen);
        assertFalse(callScreen.isChecked());
        assertFalse(AppPreferences.isOpenCallScreen());
        assertEquals(1, local.size());

        // LED flash switch: asks for the camera; once allowed the switch is on and stored.
        click(R.id.fl_flash);
        ShadowActivity.PermissionsRequest camera = shadowOf(settings).getLastRequestedPermission();
        shadowOf(app).grantPermissions(camera.requestedPermissions);
        // Answers the camera request as the system would, through the same dispatch route as
        // PermissionDialogTest.answer; the single result assumes a single requested permission.
        shadowOf(settings).internalCallDispatchActivityResult("@android:requestPermissions:", camera.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", camera.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        assertTrue(((Switch) settings.findViewById(R.id.switch_flash)).isChecked());
        assertTrue(AppPreferences.isOpenLEDFlash());

        // Feedback mail, share the app, rate in the store (no store app: its web page), About.
        shadowOf(app).clearNextStartedActivities();
        click(R.id.fl_feedback);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        click(R.id.fl_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(settings.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
        // With no store app installed, the rate row falls back to the store's web page.
        click(R.id.fl_rate);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        click(R.id.fl_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Clear cache: the confirm button empties the downloaded videos' folder.
        File video = new File(FilePathUtils.VIDEODOWNLOADPAHT, "1.mp4");
        // mkdirs returns false if the folder already exists, so this needs an empty downloads
        // folder at the start.
        assertTrue(video.getParentFile().mkdirs() && video.createNewFile());
        click(R.id.fl_clear_cache);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // fl_no is the button that confirms clearing here.
        confirm.findViewById(R.id.fl_no).performClick();
        assertFalse(confirm.isShowing());
        // Deletion is not finished when the click returns, so this waits up to 40 × 50 ms = 2 s.
        for (int i = 0; i < 40 && video.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(video.exists());

        // Language: Arabic restarts the screen in Arabic, right to left; back goes home.
        click(R.id.fl_language);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The screen finishes itself and starts a new SettingActivity, so the new language applies
        // on rebuild.
        assertTrue(settings.isFinishing());
        assertEquals("ar", AppPreferences.getSwitchLanguage());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), restart.getComponent().getClassName());
        // Building from the restart intent loads resources with the stored language.
        SettingActivity arabic = Robolectric.buildActivity(SettingActivity.class, restart).setup().get();
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("الإعدادات", ((TextView) arabic.findViewById(R.id.setting_title)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // In right-to-left layouts, the back arrow is turned 180 degrees to point the other way.
        assertEquals(180f, arabic.findViewById(R.id.setting_black).getRotation(), 0f);
        arabic.findViewById(R.id.setting_black).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(arabic.isFinishing());
    }

    @Test
    public void languageIsReadBackAfterARestartAndRtlLanguagesMirror() throws Exception {
        // A fresh install on a Persian or an Urdu phone: the phone's language, right to left.
        for (String language : new String[]{"fa", "ur"}) {
            // No language is stored yet, so each restart follows the default locale set here.
            Locale.setDefault(new Locale(language));
            ProcessRestart.restart();
            settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals(language, settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(View.LAYOUT_DIRECTION_RTL, settings.getWindow().getDecorView().getLayoutDirection());
        }
        // English chosen on that phone is stored, and the next process starts in English.
        click(R.id.fl_language);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ProcessRestart.restart();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("en", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_LTR, settings.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void autoDownloadDialogStoresOneModeAndMarksIt() {
        // A fresh install downloads on Wi-Fi only.
        assertMarked(R.id.tv_only_wifi);
        choose(R.id.fl_auto);
        assertFalse(AppPreferences.getIsWifiAutoDownload());
        assertTrue(AppPreferences.getIsAutoDownload());
        assertMarked(R.id.tv_auto);
        choose(R.id.fl_never);
        assertFalse(AppPreferences.getIsWifiAutoDownload());
        assertFalse(AppPreferences.getIsAutoDownload());
        assertMarked(R.id.tv_never);
        choose(R.id.fl_only_wifi);
        assertTrue(AppPreferences.getIsWifiAutoDownload());
        assertFalse(AppPreferences.getIsAutoDownload());
        assertMarked(R.id.tv_only_wifi);
    }

    /** Opens the dialog and checks that only the stored mode has the selected colour. */
    private void assertMarked(int marked) {
        Dialog dialog = open();
        // Resolves the theme's selected colour, falling back to colorPrimary when the attribute is
        // absent.
        int selected = ThemeResourceHelper.getThemeColor(settings, R.attr.tv_selected, R.color.colorPrimary);
        for (int id : new int[]{R.id.tv_only_wifi, R.id.tv_auto, R.id.tv_never}) {
            // Only the stored mode may match the selected colour.
            assertEquals(id == marked, ((TextView) dialog.findViewById(id)).getCurrentTextColor() == selected);
        }
        // Dismissed so the next open shows a new dialog.
        dialog.dismiss();
    }

    private void choose(int row) {
        Dialog dialog = open();
        dialog.findViewById(row).performClick();
        // Picking a mode stores it and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    private Dialog open() {
        click(R.id.fl_download_net);
        return ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
