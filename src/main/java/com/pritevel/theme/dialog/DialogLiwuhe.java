/*
 * Shows a dialog with a close icon and a title, and fills its fl_junk container with a native ad
 * each time it is shown. show() first reuses a preloaded ad held by the AdmobNativeAdTool
 * singleton, taking it over and clearing the singleton's reference. If none is ready, it requests
 * a fresh ad and inserts it when it arrives. Whichever way an ad is placed, the ad shown before it
 * is destroyed and the new one is kept in shownAd.
 */
package com.pritevel.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.pritevel.theme.utils.AdmobNativeAdTool;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class DialogLiwuhe extends Dialog {

    /**
     * Stored from the constructor; not read by any method here.
     */
    private Context m_ctx;
    private FrameLayout fl_junk;
    /**
     * The ad in fl_junk, destroyed when a later show replaces it.
     */
    private NativeAd shownAd;

    public DialogLiwuhe(Context ctx, int theme) {
        super(ctx, theme);
        m_ctx = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liwuhe_dialog);
        ImageView mCloseButton = findViewById(R.id.closeIcon);
       // fl_junk is assigned only here, so every use of it in show() depends on onCreate having
       // run first.
       fl_junk=findViewById(R.id.fl_junk_admob);
        TextView textView   = findViewById(R.id.tipsTitle);
        textView.setTypeface(TypeFaceUtil.getRobotoRegular());
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogLiwuhe.this.dismiss();
            }
        });

    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, which assigns fl_junk;
        // the ad code below would otherwise find the field null.
        super.show();
        // A preloaded ad is placed at once, with no network request.
        if(AdmobNativeAdTool.getInstance().nativeAd != null){
            NativeAdView   adView = (NativeAdView) getLayoutInflater().inflate(R.layout.aad_gift, null);
            AdmobNativeAdTool.populateUnifiedNativeAdView(AdmobNativeAdTool.getInstance().nativeAd, adView);
            fl_junk.removeAllViews();
            fl_junk.addView(adView);
            fl_junk.setVisibility(View.VISIBLE);
            // The old ad is destroyed only after its view has been removed from fl_junk, so no
            // view on screen still shows it.
            if (shownAd != null) {
                shownAd.destroy();
            }
            shownAd = AdmobNativeAdTool.getInstance().nativeAd;
            // Clearing the singleton's field hands the ad to this dialog, so the same ad is not
            // placed in a second view; it is destroyed here once a later show replaces it.
            AdmobNativeAdTool.getInstance().nativeAd = null;
            // The stored cache time is reset to 0 once the cached ad has been used.
            AppPreferences.setNativeAdAdCacheTime(0);
        }else {
            // Without a preloaded ad, fl_junk keeps whatever it already shows until the new ad
            // arrives.
            AdLoader.Builder builder = new AdLoader.Builder(FlashApplication.getInstance(), "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.aad_gift, null);
                    fl_junk.removeAllViews();
                    fl_junk.addView(adView);
                    fl_junk.setVisibility(View.VISIBLE);
                    AdmobNativeAdTool.populateUnifiedNativeAdView(nativeAd, adView);
                    if (shownAd != null) {
                        shownAd.destroy();
                    }
                    shownAd = nativeAd;
                    AppPreferences.setNativeAdAdCacheTime(0);
                    if(LogE.isLog) LogE.e("tag_ad", "initNativeAd--onNativeAdLoaded");
                }


            });
            // Video creatives start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);

                        }

                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            super.onAdLoaded();
                            if (LogE.isLog) LogE.e("tag_ad", "initNativeAd--onAdLoaded");
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when the ad is displayed.
                            super.onAdOpened();
                        }
                    }).build();
            // The network extras bundle for MediationNativeAdapter is empty.
            adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(MediationNativeAdapter.class, new Bundle()).build());

        }
    }

}
