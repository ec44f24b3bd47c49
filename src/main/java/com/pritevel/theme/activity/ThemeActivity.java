/*
 * Shows a screen with three theme choices (follow the system, bright or dark) and restarts the app
 * when a choice changes the theme in use. initContentView inflates the layout, mirrors it for
 * Arabic, reads AppPreferences to check the matching radio button, and only then attaches the
 * change listeners. Each listener unchecks the other two buttons and writes the system-default
 * flag, and the bright and dark listeners also write the stored theme. When the stored theme and
 * the new choice disagree, a task posted 350 ms later finishes this screen, calls initThemeMode,
 * starts StartActivity in a new task and kills the current process.
 */
package com.pritevel.theme.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;

public class ThemeActivity extends BaseActivity implements View.OnClickListener{

    private FrameLayout mFlTheme;

    private RadioButton mRbDefaultTheme;
    private RadioButton mRbBrightTheme;
    private RadioButton mRbDarkTheme;

    private TextView mTvDefaultTheme,mTvBrightTheme,mTvDarkTheme;

    private FrameLayout mFlBrightTheme;
    private FrameLayout mFlDarkTheme;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same fade as the back arrow and returns true, so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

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
        setContentView(R.layout.activity_theme);
        // For Arabic the whole window is laid out right to left.
        if (Utils.isArabic()) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        TextView tvTitleAbout = findViewById(R.id.tv_title_about);
        ImageView ivBlack = findViewById(R.id.iv_black);
        // The back arrow is turned 180 degrees so it still points toward the start edge in a
        // right-to-left layout.
        if (Utils.isArabic()){
            ivBlack.setRotation(180f);
        }
        ivBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                });

        // One medium typeface is fetched once and shared by the title and the three option labels.
        Typeface medium = TypeFaceUtil.getMedium();
        tvTitleAbout.setTypeface(medium);


        mFlTheme = (FrameLayout)  findViewById(R.id.fl__theme);

        mTvDefaultTheme = (TextView)  findViewById(R.id.tv_default_theme);
        mRbDefaultTheme = (RadioButton)  findViewById(R.id.rb_default_theme);

        mFlBrightTheme= (FrameLayout)  findViewById(R.id.fl_bright_theme);
        mTvBrightTheme= (TextView)  findViewById(R.id.tv_bright_theme);
        mRbBrightTheme= (RadioButton)  findViewById(R.id.rb_bright_theme);

        mFlDarkTheme= (FrameLayout)  findViewById(R.id.fl_dark_theme);
        mTvDarkTheme= (TextView)  findViewById(R.id.tv_dark_theme);
        mRbDarkTheme= (RadioButton)  findViewById(R.id.rb_dark_theme);


        mTvDefaultTheme.setTypeface(medium);
        mTvBrightTheme.setTypeface(medium);
        mTvDarkTheme.setTypeface(medium);


        // The buttons are checked before any listener is attached, so restoring the saved choice
        // here never triggers a restart. The system-default flag wins over the stored theme. If
        // the flag is off and the stored theme is neither NORMAL nor BLACK, no button is checked.
        if (AppPreferences.GetThemeSystemDefault()) {
            mRbDefaultTheme.setChecked(true);
            mRbBrightTheme.setChecked(false);
            mRbDarkTheme.setChecked(false);
        }else {
            if (AppPreferences.getTheme() == AppPreferences.NORMAL ){
                mRbDefaultTheme.setChecked(false);
                mRbBrightTheme.setChecked(true);
                mRbDarkTheme.setChecked(false);
            }else if (AppPreferences.getTheme() == AppPreferences.BLACK ){
                mRbDefaultTheme.setChecked(false);
                mRbBrightTheme.setChecked(false);
                mRbDarkTheme.setChecked(true);
            }
        }


        // Choosing system default leaves the stored theme as it is. It restarts only when that
        // stored value disagrees with the system's current mode, for example a dark system while
        // the stored theme is NORMAL, or a light system while it is BLACK. Otherwise only the flag
        // is saved and the screen stays open.
        mRbDefaultTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The three buttons are kept exclusive by hand. Unchecking the others calls
                    // their listeners with isChecked false, and those listeners then do nothing.
                    mRbBrightTheme.setChecked(false);
                    mRbDarkTheme.setChecked(false);
                    AppPreferences.SetThemeSystemDefault(true);
                    if (Utils.isDarkTheme(getApplicationContext())){
                        if (AppPreferences.getTheme() == AppPreferences.NORMAL){
                            // The restart runs 350 ms later through the view's message queue. It
                            // finishes this screen, lets FlashApplication apply the theme mode,
                            // starts StartActivity in a new task and then ends this process. An
                            // exception is printed, and the steps after the failing one are
                            // skipped.
                            mTvDefaultTheme.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        finish();
                                        FlashApplication.getInstance().initThemeMode();
                                        Intent mStartActivity = new Intent(ThemeActivity.this, StartActivity.class);
                                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(mStartActivity);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },350);
                        }
                    }else {
                        // On a light system a restart is needed only if the stored theme is BLACK.
                        if (AppPreferences.getTheme() == AppPreferences.BLACK){
                            mTvDefaultTheme.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        finish();
                                        FlashApplication.getInstance().initThemeMode();
                                        Intent mStartActivity = new Intent(ThemeActivity.this, StartActivity.class);
                                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(mStartActivity);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },350);
                        }
                    }

                }
            }
        });

        // Bright stores NORMAL and restarts only when the stored theme was BLACK. If it was
        // already NORMAL, only the system-default flag is cleared and no restart follows.
        mRbBrightTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (LogE.isLog){
                        LogE.e("tester","mRbBrightTheme");
                    }
                    mRbDefaultTheme.setChecked(false);
                    mRbDarkTheme.setChecked(false);
                    AppPreferences.SetThemeSystemDefault(false);
                    if (AppPreferences.getTheme() == AppPreferences.BLACK){
                        AppPreferences.setTheme(AppPreferences.NORMAL);
                        mRbBrightTheme.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    finish();
                                    FlashApplication.getInstance().initThemeMode();
                                    Intent mStartActivity = new Intent(ThemeActivity.this, StartActivity.class);
                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(mStartActivity);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },350);

                    }
                }
            }
        });

        // Dark mirrors the bright handler: it stores BLACK and restarts only when the stored theme
        // was NORMAL. If the theme was already BLACK, only the system-default flag is cleared.
        mRbDarkTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mRbDefaultTheme.setChecked(false);
                    mRbBrightTheme.setChecked(false);
                    AppPreferences.SetThemeSystemDefault(false);

                    if (AppPreferences.getTheme() == AppPreferences.NORMAL){
                        AppPreferences.setTheme(AppPreferences.BLACK);

                        mRbDarkTheme.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    finish();
                                    FlashApplication.getInstance().initThemeMode();
                                    Intent mStartActivity = new Intent(ThemeActivity.this, StartActivity.class);
                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(mStartActivity);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },350);
                    }

                }
            }
        });
    }
}
