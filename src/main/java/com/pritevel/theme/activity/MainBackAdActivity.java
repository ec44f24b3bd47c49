/*
 * Exit screen that shows a native ad cached in the AdMobExitTool singleton and offers cancel and
 * quit buttons. initContentView binds the buttons and fonts, then calls loadAD, which inflates the
 * ad view, fills it through AdmobNativeAdTool and places it in the ad frame. Both buttons clear
 * the cached ad and its cache flag and reset the stored back-ad time to 0, so this shared state is
 * reset whichever way the user leaves.
 */
package com.pritevel.theme.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritevel.theme.R;
import com.pritevel.theme.utils.AdMobExitTool;
import com.pritevel.theme.utils.AdmobNativeAdTool;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class MainBackAdActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout mDetailAdFLayout;

	private void loadAD() {
		try {
			NativeAdView adView = (NativeAdView) View.inflate(this,
					R.layout.main_back_ad_layout, null);
			NativeAd mNativeAds = AdMobExitTool.getInstance().nativeAds;
			// With no cached ad the frame keeps what the layout defines; any exception while
			// inflating is printed and ignored.
			if (mNativeAds != null) {
				admobApp(mNativeAds, adView); //admob
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void admobApp(NativeAd unifiedNativeAd, NativeAdView adView) {
		try {
			AdmobNativeAdTool.populateUnifiedNativeAdView(unifiedNativeAd, adView);
			// removeAllViews leaves the frame holding a single ad view even if this runs more than
			// once.
			if (mDetailAdFLayout != null) {
				mDetailAdFLayout.removeAllViews();
				mDetailAdFLayout.addView(adView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false for every back key event, down or up, keeps it from reaching the
		// activity, so the screen can be left only through its buttons.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_back_cancle:
				AdMobExitTool.getInstance().nativeAds = null;
				AdMobExitTool.getInstance().bMainBackAdCache = false;
				AppPreferences.setMainBackAddTime(0);
				finish();
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				break;
			case R.id.main_back_quite:
				finish();
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				// Quit finishes this screen and then starts the launcher home as a new task, which
				// moves the app to the background.
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(homeIntent);

				AdMobExitTool.getInstance().nativeAds = null;
				AdMobExitTool.getInstance().bMainBackAdCache = false;
				AppPreferences.setMainBackAddTime(0);
				break;
			default:
				break;
		}
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_main_back_ad);

		mDetailAdFLayout = (FrameLayout) findViewById(R.id.flayout_detail_ad);

		Typeface typeface1 = TypeFaceUtil.getMedium();

		TextView exit = (TextView) findViewById(R.id.main_back_quite);
		TextView text = (TextView) findViewById(R.id.main_back_text);
		TextView cancle = (TextView) findViewById(R.id.main_back_cancle);
		exit.setOnClickListener(this);
		cancle.setOnClickListener(this);

		exit.setTypeface(typeface1);
		text.setTypeface(typeface1);
		cancle.setTypeface(typeface1);

		// Called last because admobApp needs mDetailAdFLayout to be assigned first.
		loadAD();
	}
}
