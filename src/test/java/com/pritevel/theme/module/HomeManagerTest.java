/*
 * Calls HomeManager's loadHomeData and refreshHomeData directly. It checks which cards wrap the
 * ten themes, told apart by type: 1011 for the access card, 1022 for the no-network card and 3 for
 * ordinary themes, depending on listener access, network, page and load mode. It also checks that
 * rewarded unlocks from RewardedAdDb and the default theme set through VideoScreenManager are
 * applied on every reload. load and refresh block by polling idle() until success runs; raw keeps
 * the themes the last load handed to httpListResult.
 */
package com.pritevel.theme.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.pritevel.theme.Device;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.bean.RewardedAdInfo;
import com.pritevel.theme.db.RewardedAdDb;
import com.pritevel.theme.db.VideoScreenDb;
import com.pritevel.theme.module.videoscreen.VideoScreenManager;
import com.pritevel.theme.service.NLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** HomeManager's rules: the access and no-network cards, rewarded unlocks and the default mark. */
@RunWith(RobolectricTestRunner.class)
public class HomeManagerTest {
    private Application app;
    private ConnectivityManager connectivity;
    private NetworkInfo online;
    /** What the last load handed to httpListResult: the themes without the cards. */
    private List<HomeInfo> raw;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The booted network info is kept so the last step can go back online.
        online = connectivity.getActiveNetworkInfo();
    }

    @Test
    public void cardsFollowListenerAccessAndNetwork() throws Exception {
        // access off, online: only the access card, first
        List<HomeInfo> list = load(1, true);
        assertEquals(11, list.size());
        assertEquals(1011, list.get(0).getType());
        assertEquals(3, list.get(10).getType());
        // httpListResult gets the themes alone, exactly the ten items that follow the access card.
        assertEquals(list.subList(1, 11), raw);

        // access on, offline: only the no-network card, last
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        // Offline with access on, the no-network card goes last and no access card is added.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list = load(1, true);
        assertEquals(11, list.size());
        assertEquals(3, list.get(0).getType());
        assertEquals(1022, list.get(10).getType());

        // access off, offline, a later page: no cards
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", null);
        // Page 2 with no local load gets no cards, even with access off and the device offline.
        ArrayList<HomeInfo> shown = new ArrayList<>(load(2, false));
        assertEquals(10, shown.size());

        // a refresh while offline adds the access card but no no-network card, to a copy
        List<HomeInfo> refreshed = refresh(shown);
        // Refresh adds the access card but never the no-network card, even while offline.
        assertEquals(11, refreshed.size());
        assertEquals(1011, refreshed.get(0).getType());
        assertEquals(3, refreshed.get(10).getType());
        // The shown list keeps its ten items, so the refreshed list is a new list.
        assertEquals(10, shown.size());

        // access on, online: no cards
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With access on and the device online, only the ten themes remain.
        assertEquals(10, load(1, true).size());
    }

    @Test
    public void rewardedUnlockAndDefaultThemeSurviveAReload() throws Exception {
        List<HomeInfo> themes = load(1, false);
        for (int i = 0; i < 10; i++) {
            // By default only the first two themes are unlocked and none is marked default; a
            // theme's index equals its data id here.
            assertEquals(i < 2, themes.get(i).isUnLock());
            assertFalse(themes.get(i).isIsdefault());
        }
        RewardedAdInfo reward = new RewardedAdInfo();
        reward.setDataId("5");
        // A stored reward for data id "5" must unlock the theme at index 5 on the next load.
        RewardedAdDb.get().addRewardedDataToDB(reward);
        final HomeInfo[] set = new HomeInfo[1];
        // The default is set asynchronously; polling idle() until the callback fills the array
        // keeps the reload from running too early.
        VideoScreenManager.addDefalutAnimatonInfo(themes.get(3), (isSuccess, info) -> set[0] = info);
        while (set[0] == null) {
            idle();
        }

        themes = load(1, false);
        for (int i = 0; i < 10; i++) {
            assertEquals(i < 2 || i == 5, themes.get(i).isUnLock());
        }
        assertTrue(themes.get(3).isIsdefault());
        assertTrue(themes.get(3).isIsselect());
        assertEquals("3", VideoScreenDb.get().getDefalutAnimatonInfo().getDataId());

        // Refresh must re-apply stored unlocks to the items passed in, in place: an unlock cleared
        // by hand comes back on the same object.
        ArrayList<HomeInfo> shown = new ArrayList<>(themes);
        shown.get(5).setUnLock(false);
        refresh(shown);
        assertTrue(shown.get(5).isUnLock());
    }

    /**
     * Single-element arrays let the anonymous callback write results; the loop hangs if success is
     * never called.
     */
    private List<HomeInfo> load(int page, boolean isLoadLocal) throws InterruptedException {
        final List<HomeInfo> result = new ArrayList<>();
        final boolean[] done = new boolean[1];
        HomeManager.loadHomeData(page, isLoadLocal, HomeManager.TRENDING, new HomeManager.CallBack() {
            @Override
            public void success(ArrayList<HomeInfo> list, boolean isHaveMore) {
                result.addAll(list);
                done[0] = true;
            }

            @Override
            public void httpListResult(ArrayList<HomeInfo> httpsList) {
                raw = httpsList;
            }
        });
        while (!done[0]) {
            idle();
        }
        return result;
    }

    private List<HomeInfo> refresh(ArrayList<HomeInfo> shown) throws InterruptedException {
        final List<HomeInfo> result = new ArrayList<>();
        final boolean[] done = new boolean[1];
        HomeManager.refreshHomeData(shown, true, new HomeManager.CallBack() {
            @Override
            public void success(ArrayList<HomeInfo> list, boolean isHaveMore) {
                assertFalse(isHaveMore);
                result.addAll(list);
                done[0] = true;
            }

            @Override
            public void httpListResult(ArrayList<HomeInfo> httpsList) {
            }
        });
        while (!done[0]) {
            idle();
        }
        return result;
    }

    /**
     * The sleep gives background threads time to work, and advancing 20 ms of looper time delivers
     * what they posted to the main thread.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
