/*
 * Keeps one AdMob native ad in memory and fills a NativeAdView from an ad. initRewardAd returns
 * early while a fresh ad is held; otherwise it starts an asynchronous load, whose listeners set or
 * clear nativeAd and store the load time in AppPreferences. populateUnifiedNativeAdView does not
 * touch that cache and works with any ad handed to it. The load time outlives the process but
 * nativeAd does not, so after a restart the first call always requests a new ad.
 */
package com.pritevel.theme.utils;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Singleton caching one native ad for the gift dialog. A loaded ad is reused for 30 minutes; the
 * dialog consumes it by setting nativeAd back to null.
 */
public class AdmobNativeAdTool {
    /**
     * Public so that the dialog can take the ad and clear it; the load, failure and open callbacks
     * also write it.
     */
    public NativeAd nativeAd;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AdmobNativeAdTool ourInstance = new AdmobNativeAdTool();

    public static AdmobNativeAdTool getInstance() {
        return ourInstance;
    }

    private AdmobNativeAdTool() {

    }

    /**
     * Example: an ad loaded at minute 0 is kept by every call up to minute 29. A call at minute 31
     * requests a new ad, and the old one stays in nativeAd until the new one loads or a failure
     * clears it.
     */
    public void initRewardAd() {
        try {
            // 1800000 ms = 30 minutes. A held ad younger than that is kept and nothing is requested.
            if (nativeAd != null && (System.currentTimeMillis() - AppPreferences.getNativeAdAdCacheTime()) < 1800000L) {
                if (LogE.isLog)
                    LogE.e("admob", "native_has_cache");
                return;
            }

            // Built on the application context, so the loader keeps no activity alive.
            AdLoader.Builder builder = new AdLoader.Builder(FlashApplication.getInstance(), AdIdUtil.ADMOB_NATIVA_ID);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd mNativeAd) {
                    if (LogE.isLog)
                        LogE.e("admob", "native_onNativeAdLoaded");
                    nativeAd = mNativeAd;
                    // The stored time restarts the 30-minute window from this load.
                    AppPreferences.setNativeAdAdCacheTime(System.currentTimeMillis());
                }
            });
            // Video assets in the native ad start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (LogE.isLog)
                        LogE.e("admob", "native_onAdFailedToLoad:" + loadAdError.toString());
                    // A failure drops the cache, so the next call requests again.
                    nativeAd = null;
                    // Setting 0 also makes any later age check treat the ad as expired.
                    AppPreferences.setNativeAdAdCacheTime(0);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Once the user opens the ad it is no longer reused.
                    nativeAd = null;
                    AppPreferences.setNativeAdAdCacheTime(0);
                }
            };
            // The listener is attached before build, because the loader's setup is fixed once it
            // is built.
            AdLoader adLoader = builder.withAdListener(adListener).build();
            // An empty extras bundle, so the request carries no mediation settings.
            Bundle extras = new Bundle();
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(MediationNativeAdapter.class, extras)
                    .build();

            // Returns at once; the ad or the error arrives later through the listeners above.
            adLoader.loadAd(request);
        } catch (Exception e) {
            // Any exception while building or sending the request is printed, and the cache is
            // left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Fills the ad view's headline, body and call-to-action from the ad, registers those views
     * with the ad view and then hands it the ad.
     */
    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The ad view's layout must contain these three ids with these view types; otherwise
        // findViewById returns null and the setText calls below throw.
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        // The ad is handed over last, after the asset views are registered, so the SDK can track
        // clicks on those views.
        adView.setNativeAd(nativeAd);
    }
}
