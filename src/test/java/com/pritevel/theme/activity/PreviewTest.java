/*
 * Exercises the theme preview opened with a grid item that HomeManager builds. The preview loops
 * the video, toggles the call controls on a tap, and on Set stores the theme, shows a toast and
 * the gift dialog, and sends one data-update broadcast. Back shows the interstitial loaded at
 * start, drops it and releases the player. The media player shadow gets fixed media info in setUp
 * so any data source prepares without a real file.
 */
package com.pritevel.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.db.VideoScreenDb;
import com.pritevel.theme.dialog.DialogLiwuhe;
import com.pritevel.theme.module.HomeManager;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.LocalBroadcastActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 4: the theme preview (ResultsActivity) opened from a grid item. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.boot();
        // Every source reports a 1000 ms length and no preparation delay, so the video prepares
        // and starts on the next looper idle.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Opens the preview as the grid's item click does, with the item HomeManager built. */
    private ResultsActivity open(String dataId) throws Exception {
        List<HomeInfo> grid = new ArrayList<>();
        // Page 1 of TRENDING; items arrive only through success, which copies them into grid.
        HomeManager.loadHomeData(1, true, HomeManager.TRENDING, new HomeManager.CallBack() {
            @Override
            public void success(ArrayList<HomeInfo> tmps, boolean isRight) {
                grid.addAll(tmps);
            }

            @Override
            public void httpListResult(ArrayList<HomeInfo> tmps) {
            }
        });
        // Lets the load finish and deliver its callback before the list is searched.
        Device.settle();
        // get() throws if no item has this dataId, so a missing item fails the test at once.
        HomeInfo info = grid.stream().filter(i -> dataId.equals(i.getDataId())).findFirst().get();
        Intent intent = new Intent(app, ResultsActivity.class).putExtra("homeinfo", info);
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
        // Runs the posted prepare and start so the player is playing before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void previewLoopsTogglesCallSetsThemeAndGoesBack() throws Exception {
        ResultsActivity activity = open("1");
        View video = activity.findViewById(R.id.results_video);
        // The view's player is private, so it is read by reflection to query its shadow state.
        MediaPlayer player = ReflectionHelpers.getField(video, "mMediaPlayer");
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals("2.3k", ((TextView) activity.findViewById(R.id.tv_download_counts)).getText().toString());

        // The first tap shows the call and contacts overlays and hides Set; the second tap brings
        // Set back.
        tap(activity, R.id.iv_preview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_call).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_contacts).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_set).getVisibility());
        tap(activity, R.id.iv_preview);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_call).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_set).getVisibility());

        List<Intent> updates = new ArrayList<>();
        // The receiver is registered just before Set, so the count of one is the broadcast from
        // Set alone.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(LocalBroadcastActions.DATA_UPDATE_BROADCAST));
        tap(activity, R.id.fl_set);
        // Lets the database write and the follow-up UI work finish before the stored theme is
        // read.
        Device.settle();
        assertEquals("1", VideoScreenDb.get().getDefalutAnimatonInfo().getDataId());
        assertEquals(app.getString(R.string.Set_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLiwuhe);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, updates.size());

        // Back: the interstitial loaded at start is shown (and dropped), the player released.
        assertTrue(AppPreferences.getBackInterstitialAdCacheTime() > 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, AppPreferences.getBackInterstitialAdCacheTime());
        // END is the state after release(), so back frees the player before finishing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(activity.isFinishing());
    }

    /** A downloaded theme with no bundled video plays the downloaded file. */
    @Test
    public void downloadedThemePlaysItsFile() throws Exception {
        // Built by hand with only a file path, so the player's source can come from nothing but
        // that path; the file need not exist, because the provider answers for any source.
        HomeInfo info = new HomeInfo();
        info.setName("Neon");
        info.setType(HomeInfo.VIDEO);
        info.setDataId("10");
        info.setPath(app.getFilesDir() + "/Neon_10.mp4");
        Intent intent = new Intent(app, ResultsActivity.class).putExtra("homeinfo", info);
        View video = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get().findViewById(R.id.results_video);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(video, "mMediaPlayer");
        assertEquals(DataSource.toDataSource(info.getPath()), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    /** A later Set replaces the stored call-screen theme; the call screen plays its dataId. */
    @Test
    public void settingAnotherThemeReplacesTheStoredOne() throws Exception {
        tap(open("0"), R.id.fl_set);
        Device.settle();
        // A second Set must replace the stored theme rather than keep the first, so the stored
        // dataId ends as "4".
        tap(open("4"), R.id.fl_set);
        Device.settle();
        assertEquals("4", VideoScreenDb.get().getDefalutAnimatonInfo().getDataId());
    }
}
