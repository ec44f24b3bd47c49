/*
 * Builds and resumes AboutActivity on a freshly booted device. It checks that the screen shows the
 * package's own versionName, that each link starts a view intent for the policy page, and that the
 * back arrow finishes the activity.
 */
package com.pritevel.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pritevel.theme.Device;
import com.pritevel.theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the About screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        Device.boot();
    }

    @Test
    public void showsTheVersionAndOpensTermsAndPrivacyInTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text comes from the installed package info, so it follows whatever version
        // the build sets.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        for (int link : new int[]{R.id.setting_terms_click, R.id.setting_privacy_click}) {
            about.findViewById(link).performClick();
            // Pops the intent the click queued; each loop round consumes exactly one.
            Intent browser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://policy.example/view/app/", browser.getDataString());
        }
        about.findViewById(R.id.iv_black).performClick();
        assertTrue(about.isFinishing());
    }
}
