/*
 * Opens home, finds the theme with data id "2", which starts locked, and clicks its card. It
 * checks that no activity starts but a watch-ad dialog appears, and that watching the ad closes
 * the dialog, stores the unlock, marks the in-memory item unlocked and opens the preview with that
 * theme. A second click then goes straight to the preview without a new dialog.
 */
package com.pritevel.theme.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.activity.MainActivity;
import com.pritevel.theme.activity.ResultsActivity;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.db.RewardedAdDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Job 3: a locked theme is unlocked by watching the rewarded ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LockedThemeTest {

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    @Test
    public void watchingTheAdUnlocksTheThemeAndOpensThePreview() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Draining the startup's intents means every later getNextStartedActivity shows only what
        // the clicks started.
        while (app.getNextStartedActivity() != null) {
            // what the start opened is not this job's
        }
        RecyclerView grid = activity.findViewById(R.id.main_rlv);
        ArrayList<HomeInfo> items = ((TrendingFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .mTrendingRecycleAdapter.getAdapterData();
        int position = 0;
        // Linear search by data id; it throws IndexOutOfBoundsException if theme "2" is missing.
        while (!"2".equals(items.get(position).getDataId())) {
            position++;
        }
        assertFalse(items.get(position).isUnLock());

        // The tall-screen qualifier keeps this position laid out, so the view holder is not null.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A locked theme must not open anything; the dialog is the only result of this click.
        assertNull(app.getNextStartedActivity());
        Dialog watchAd = ShadowDialog.getLatestDialog();
        assertTrue(watchAd.isShowing());
        // Settling lets the rewarded flow finish before its effects are asserted.
        watchAd.findViewById(R.id.fl_watch).performClick();
        Device.settle();

        assertFalse(watchAd.isShowing());
        Intent preview = app.getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("2", ((HomeInfo) preview.getSerializableExtra("homeinfo")).getDataId());
        assertTrue(RewardedAdDb.get().getUnLock("2"));
        // The adapter's own item is updated, so the grid needs no reload to treat the theme as
        // unlocked.
        assertTrue(items.get(position).isUnLock());

        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // assertSame shows no new dialog was created: the latest one is still the closed ad
        // dialog.
        assertSame(watchAd, ShadowDialog.getLatestDialog());
        assertEquals(ResultsActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
