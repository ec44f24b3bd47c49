/*
 * Shows an about screen with the app version from Utils.getVersionName, a back arrow and two text
 * links that open web pages through Utils.jumpBrowser. BaseActivity.onCreate calls
 * initContentView, which inflates the layout, binds the views, gives all five texts one Roboto
 * regular typeface and registers this activity as the click listener for both links. Leaving by
 * the arrow or by the back key finishes the screen with the same fade animation pair.
 */
package com.pritevel.theme.activity;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevel.theme.R;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSettingTermsClick;
    private TextView mSettingPrivacyClick;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_about);
        // Mirrors the layout for Arabic inside initContentView; BaseActivity applies the same
        // direction again once this method returns.
        if (Utils.isArabic()) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        TextView tv_title_about = (TextView) findViewById(R.id.tv_title_about);
        TextView version = (TextView) findViewById(R.id.version);
        TextView tv_version_title = (TextView) findViewById(R.id.tv_version_title);
        version.setText(Utils.getVersionName(this));
        final ImageView iv_black = (ImageView) findViewById(R.id.iv_black);
        // In Arabic the back arrow is turned half a turn so it still points toward the start edge
        // of the mirrored layout.
        if (Utils.isArabic()) {
            iv_black.setRotation(180);
        }
        iv_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
        mSettingTermsClick = (TextView) findViewById(R.id.setting_terms_click);
        mSettingPrivacyClick = (TextView) findViewById(R.id.setting_privacy_click);

        Typeface typeface1 = TypeFaceUtil.getRobotoRegular();

        version.setTypeface(typeface1);
        tv_version_title.setTypeface(typeface1);
        tv_title_about.setTypeface(typeface1);
        mSettingTermsClick.setTypeface(typeface1);
        mSettingPrivacyClick.setTypeface(typeface1);


        mSettingTermsClick.setOnClickListener(this);
        mSettingPrivacyClick.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any other view sharing this listener falls to the
        // default branch and does nothing.
        switch (view.getId()) {
            case R.id.setting_terms_click:
                Utils.jumpBrowser(AboutActivity.this, "https://policy.example/view/app/");
                break;
            case R.id.setting_privacy_click:
                Utils.jumpBrowser(AboutActivity.this, "https://policy.example/view/app/");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run after
        // finish and the fade transition is the one used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
