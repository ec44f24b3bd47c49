/*
 * Tests the share sheet opened from a theme's preview screen. It checks which share targets are
 * listed, the ACTION_SEND that carries the bundled video as a content URI, the hand-off to the
 * report dialog, the "More" text share through a chooser, and that rebound rows in both share
 * adapters keep only their own icon. It also checks that ReadShareAppManager gives the whole list
 * to a caller who asks while a scan is still running. setUp registers two fake video share
 * targets, loads home data to find theme "1" and opens its ResultsActivity preview; openShare
 * clicks the share icon and returns the newest dialog.
 */
package com.pritevel.theme.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;
import com.pritevel.theme.activity.ResultsActivity;
import com.pritevel.theme.adapter.ShareAdapter;
import com.pritevel.theme.adapter.ShareVideoAdapter;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.bean.ShareAppInfo;
import com.pritevel.theme.module.HomeManager;
import com.pritevel.theme.module.share.LoadShareCallBack;
import com.pritevel.theme.module.share.ReadShareAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Job 5: share and report from the theme preview. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preview for theme "1" that every test opens its share dialog from.
     */
    private ResultsActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        // Every media source reports a 1000 ms length and no preparation delay, so the preview's
        // player can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Two apps take shared videos; only the known messenger is offered.
        install("com.whatsapp", "WhatsApp");
        // Both packages accept video sends, but only the first is listed by name; the tests expect
        // two rows, that target and "More".
        install("org.example.gallery", "Gallery");
        ArrayList<HomeInfo> grid = new ArrayList<>();
        // Page 1 is a local load from the trending list; the callback only collects the items, and
        // settle lets it run before the lookup below.
        HomeManager.loadHomeData(1, true, HomeManager.TRENDING, new HomeManager.CallBack() {
            @Override
            public void success(ArrayList<HomeInfo> tmps, boolean isRight) {
                grid.addAll(tmps);
            }

            @Override
            public void httpListResult(ArrayList<HomeInfo> tmps) {
            }
        });
        Device.settle();
        // get() throws if no item has data id "1", so setUp fails before any test body runs.
        HomeInfo info = grid.stream().filter(i -> "1".equals(i.getDataId())).findFirst().get();
        // The theme travels to the preview as the serializable "homeinfo" extra.
        activity = Robolectric.buildActivity(ResultsActivity.class,
                new Intent(app, ResultsActivity.class).putExtra("homeinfo", info)).setup().get();
    }

    private void install(String pkg, String label) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Settling before reading the latest dialog lets the sheet finish loading its targets;
     * otherwise the list could still be empty.
     */
    private Dialog openShare() throws Exception {
        activity.findViewById(R.id.iv_share).performClick();
        Device.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareSendsTheVideoAndReportConfirms() throws Exception {
        Dialog share = openShare();
        assertTrue(share instanceof ShareDialog);
        RecyclerView list = share.findViewById(R.id.recycler_view);
        // The count is two: the one recognised target plus "More"; the second package is left out.
        assertEquals(2, list.getChildCount());
        assertEquals("WhatsApp", ((TextView) list.getChildAt(0).findViewById(R.id.tv_share_itme)).getText().toString());
        assertEquals(app.getString(R.string.more), ((TextView) list.getChildAt(1).findViewById(R.id.tv_share_itme)).getText().toString());

        // A named target is sent to directly, by component, with no chooser in between.
        list.getChildAt(0).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity"), sent.getComponent());
        assertEquals("video/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Theme "1" shares the asset two.mp4; comparing the bytes shows that the content URI
        // serves that asset's data.
        assertEquals("two.mp4", stream.getLastPathSegment());
        try (InputStream shared = app.getContentResolver().openInputStream(stream);
             InputStream bundled = app.getAssets().open("two.mp4")) {
            assertArrayEquals(bundled.readAllBytes(), shared.readAllBytes());
        }
        // Sending dismisses the sheet, so the report part of the test has to open it again.
        assertFalse(share.isShowing());

        share = openShare();
        // Report closes the share sheet and opens a separate dialog, which is why the latest
        // dialog is read again.
        share.findViewById(R.id.fl_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertFalse(share.isShowing());
        assertTrue(report.isShowing());
        // Clicking the frame around the second reason checks its radio button.
        report.findViewById(R.id.fl_type_2).performClick();
        assertTrue(((RadioButton) report.findViewById(R.id.rb_type_2)).isChecked());
        // Once a reason is picked, the Report button dismisses the dialog and shows the
        // confirmation toast.
        report.findViewById(R.id.fl_report).performClick();
        assertFalse(report.isShowing());
        assertEquals(app.getString(R.string.has_been_report), ShadowToast.getTextOfLatestToast());
    }

    /** "More" shares a text as text, with no file to attach. */
    @Test
    public void moreSharesTextWithoutAFile() throws Exception {
        // Built directly with the text "Hello", 0 and null in place of a file, and a no-op
        // callback; show and settle lay the rows out.
        ShareDialog share = new ShareDialog(activity, R.style.CustomDialog4, "Hello", 0, null, () -> {
        });
        share.show();
        Device.settle();
        ((RecyclerView) share.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // "More" starts a chooser, so the real send intent is read out of its EXTRA_INTENT.
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", sent.getType());
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(share.isShowing());
    }

    /** A row bound again to another share target shows only that target's icon and name. */
    @Test
    public void reboundRowsShowOnlyTheirOwnTarget() {
        // One shared icon, so assertSame can prove it is the very drawable set as the row's
        // background and not as its image.
        Drawable icon = new ColorDrawable(Color.RED);
        ShareAppInfo messages = target("com.android.mms", "Messages", icon);
        ShareAppInfo more = target("more", "More", null);
        ShareAppInfo whatsApp = target("com.whatsapp", "WhatsApp", null);

        ShareAdapter listAdapter = new ShareAdapter(activity, Arrays.asList(more, messages));
        // The row made for "More" at position 0 is passed back as convertView for position 1, so
        // stale text or images from "More" would show up here.
        View row = listAdapter.getView(1, listAdapter.getView(0, null, null), null);
        assertEquals("Messages", ((TextView) row.findViewById(R.id.tv_share_itme)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.iv_share_itme)).getDrawable());
        assertSame(icon, row.findViewById(R.id.iv_share_itme).getBackground());

        // One holder is bound to all three targets in turn, as RecyclerView recycling would do.
        ShareVideoAdapter sheetAdapter = new ShareVideoAdapter(activity, Arrays.asList(whatsApp, messages, more));
        RecyclerView.ViewHolder holder = sheetAdapter.onCreateViewHolder(new FrameLayout(activity), 0);
        ImageView image = holder.itemView.findViewById(R.id.iv_share_itme);
        sheetAdapter.onBindViewHolder(holder, 0);
        sheetAdapter.onBindViewHolder(holder, 1);
        assertNull(image.getDrawable());
        assertSame(icon, image.getBackground());
        // "More" has no icon, so binding it must clear the background left by the previous target.
        sheetAdapter.onBindViewHolder(holder, 2);
        assertNull(image.getBackground());
    }

    /**
     * Builds a ShareAppInfo with just a package, name and icon; a null icon marks an entry with no
     * icon.
     */
    private static ShareAppInfo target(String pkg, String name, Drawable icon) {
        ShareAppInfo info = new ShareAppInfo();
        info.setAppPkgName(pkg);
        info.setAppName(name);
        info.setAppIcon(icon);
        return info;
    }

    /** Share targets asked for while the first load still scans come whole, not as a part. */
    @Test
    public void shareAppsAskedForDuringALoadComeWhole() throws Exception {
        // Clearing the static mAllList cache forces the next getShareApps call to scan again.
        ReflectionHelpers.setStaticField(ReadShareAppManager.class, "mAllList", null);
        // scanning signals that the first scan has reached the blocking context; go releases it.
        CountDownLatch scanning = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        // getPackageName blocks until go is counted down, so the first scan stays stuck inside its
        // scan; run on the test thread, it would deadlock before scanning.await returns.
        Context slow = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                scanning.countDown();
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getPackageName();
            }
        };
        List<Integer> sizes = new ArrayList<>();
        LoadShareCallBack callBack = new LoadShareCallBack() {
            @Override
            public void onResult(ArrayList<ShareAppInfo> list) {
                sizes.add(list.size());
            }

            @Override
            public void onError() {
            }
        };
        ReadShareAppManager.getShareApps(slow, callBack);
        scanning.await();
        // The second request arrives mid-scan; it must be answered from the finished scan rather
        // than from a half-built list.
        ReadShareAppManager.getShareApps(app, callBack);
        go.countDown();
        Device.settle();
        // Both callbacks see the two video targets; a result such as [2, 0] would mean the second
        // caller got a partial list.
        assertEquals(Arrays.asList(2, 2), sizes);
    }

    /** The report dialog's Report button does nothing until a reason is picked. */
    @Test
    public void reportNeedsAReason() throws Exception {
        // No reason is picked, so clicking Report leaves the dialog open and shows no toast.
        openShare().findViewById(R.id.fl_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.fl_report).performClick();
        assertTrue(report.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
