/*
 * Common base for the app's screens. onCreate applies the stored theme and night mode, switches to
 * the language held by FlashApplication, lets the subclass build its views through
 * initContentView, mirrors the window for Arabic, and then runs afterContentSet and afterInit in
 * that order.
 */
package com.pritevel.theme.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.Utils;

public abstract class BaseActivity extends AppCompatActivity {

	protected boolean isArabicLayout = false;

	public void loadingCurrentTheme(){
		// Unknown stored values fall back to the normal theme with night mode off;
		// setDefaultNightMode is process-wide, so it affects every AppCompat activity.
		switch (AppPreferences.getTheme()){
			case AppPreferences.NORMAL:
				setTheme(R.style.NormalTheme);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case AppPreferences.BLACK:
				setTheme(R.style.BlackTheme);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			default:
				setTheme(R.style.NormalTheme);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window and every view inflated later use
		// it.
		loadingCurrentTheme();
		super.onCreate(savedInstanceState);

		setLanguage2(FlashApplication.getInstance().currentLanguage);

		initContentView();

		// isArabicLayout is set only after initContentView returns, so a subclass that reads it
		// inside initContentView still sees false.
		isArabicLayout = Utils.isArabic();
		if (isArabicLayout) {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		afterContentSet();
		afterInit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void setLanguage2(String language) {
		Utils.switchLanguage(this, language);
	}

	protected abstract void initContentView();

	protected void afterInit(){}

	protected void afterContentSet(){}
}
