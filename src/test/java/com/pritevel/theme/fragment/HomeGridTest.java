/*
 * Builds MainActivity on a very tall screen, so every grid row is laid out as a child view. It
 * uses native graphics, so decoded bitmaps hold real pixels. It checks the trending grid's access
 * card, ten theme cards (images matched by their centre pixel), download counts and no-network
 * card, reloads through Retry once back online, and checks that onResume removes only a leading
 * access card once notification-listener access is granted.
 */
package com.pritevel.theme.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.activity.MainActivity;
import com.pritevel.theme.adapter.TrendingRecycleAdapter;
import com.pritevel.theme.service.NLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 2, the home grid, and MainActivity's removal of the access card on resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeGridTest {
    /**
     * Source of the connectivity service, the content resolver for the secure setting and the
     * resources the expected bitmaps are decoded from.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
    }

    /** Offline with notification access off: access card, ten themes, no-network card; Retry online reloads. */
    @Test
    public void homeGridShowsThemesAndCards() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The booted network info is kept so the Retry step can go back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();

        RecyclerView grid = activity.findViewById(R.id.main_rlv);
        // Twelve children: the access card, ten themes and the no-network card, in that order.
        assertEquals(12, grid.getChildCount());
        TextView access = grid.getChildAt(0).findViewById(R.id.item_home_title_title);
        assertEquals(app.getString(R.string.enable_call_permission_to_answer_calls), access.getText().toString());
        // Expected cover images, avatars and counts, listed in grid order for the ten themes.
        int[] covers = {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five,
                R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine, R.drawable.ten};
        int[] avatars = {R.drawable.one_icon, R.drawable.two_icon, R.drawable.three_icon, R.drawable.four_icon,
                R.drawable.five_icon, R.drawable.six_icon, R.drawable.seven_icon, R.drawable.eight_icon,
                R.drawable.nine_icon, R.drawable.ten_icon};
        String[] counts = {"2.5k", "2.3k", "2.3k", "1.6k", "1.8k", "2.5k", "1.5k", "1.2k", "1.1k", "1.2k"};
        for (int i = 0; i < 10; i++) {
            View card = grid.getChildAt(i + 1);
            // Different drawable objects can show the same image, so the centre pixels of the
            // decoded resource and of the shown bitmap are compared instead.
            assertEquals(centre(covers[i]), centre((ImageView) card.findViewById(R.id.item_home_image)));
            assertEquals(centre(avatars[i]), centre((ImageView) card.findViewById(R.id.item_avatar)));
            assertEquals(counts[i], ((TextView) card.findViewById(R.id.tv_download_counts)).getText().toString());
        }
        // A theme with no downloads yet shows no count, though its card showed one before.
        TrendingRecycleAdapter themes = ((TrendingFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .mTrendingRecycleAdapter;
        // Index 1 is the first theme, because the access card holds index 0.
        themes.getAdapterData().get(1).setDownloadCount(0);
        themes.notifyDataSetChanged();
        // Idling lets the RecyclerView rebind after notifyDataSetChanged; without it the old text
        // would still show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_download_counts)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Child 11 is the no-network card; going online before clicking Retry lets the reload
        // succeed.
        grid.getChildAt(11).findViewById(R.id.flayout_retry).performClick();
        Device.settle();
        // After the reload the grid holds the access card and ten themes, and position 10 is an
        // ordinary theme (view type 0), not a card.
        assertEquals(11, grid.getChildCount());
        assertEquals(0, grid.getAdapter().getItemViewType(10));
    }

    /** onResume drops a leading access card once access is on, and only that card. */
    @Test
    public void resumeDropsAccessCardOnceAccessIsOn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        RecyclerView.Adapter<?> grid = ((RecyclerView) controller.get().findViewById(R.id.main_rlv)).getAdapter();
        assertEquals(11, grid.getItemCount());
        // On a fresh start access is off, so the leading item is the access card (type 1011).
        assertEquals(1011, grid.getItemViewType(0));

        controller.pause().resume();
        assertEquals(11, grid.getItemCount());

        // Listener access is granted by writing this component's flattened name into the secure
        // setting that lists enabled listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        controller.pause().resume();
        // The second pause and resume checks that a card already removed is not followed by the
        // first theme: the count stays 10, not 9.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, grid.getItemCount());
        assertEquals(0, grid.getItemViewType(0));
    }

    /**
     * The centre pixel sits at half the width and half the height; a 200 x 100 bitmap is sampled
     * at (100, 50).
     */
    private int centre(int drawable) {
        return centre(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    private static int centre(ImageView view) {
        // Assumes the view shows a BitmapDrawable; any other drawable throws ClassCastException.
        return centre(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
