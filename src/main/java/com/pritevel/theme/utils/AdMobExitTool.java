/*
 * Loads one native ad with muted video into a singleton and exposes it through the public
 * nativeAds field, with bMainBackAdCache marking it usable. initMainBackAd reports success at once
 * while a flagged ad is under 30 minutes old; otherwise it starts an AdLoader request. The loaded
 * callback stores the ad and the time. A failed load, or the ad being opened, clears the flag and
 * the stored time so the next call reloads.
 */
package com.pritevel.theme.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pritevel.theme.FlashApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import org.jetbrains.annotations.NotNull;

public class AdMobExitTool {
    public NativeAd nativeAds;
    public boolean bMainBackAdCache = false;
    private static final AdMobExitTool ourInstance = new AdMobExitTool();

    public static AdMobExitTool getInstance() {
        return ourInstance;
    }

    private AdMobExitTool() {

    }

    /**
     * loadedAdListener is called without a null check on the cache-hit, loaded and failed paths,
     * so callers must pass a non-null listener. Exceptions while building or starting the request
     * are caught and printed, and no listener call follows.
     */
    public void initMainBackAd(LoadedAdListener loadedAdListener) {
        try {
            // Example: with the flag true and a time stored 10 minutes ago, 600000 < 1800000, so
            // onSuccess fires with no network request. After onAdOpened the flag is false and this
            // shortcut is skipped.
            if (bMainBackAdCache && ((System.currentTimeMillis() - AppPreferences.getMainBackAddTime())) < 1800000L) {
                if (LogE.isLog)
                    LogE.e("admob", "HasCache");
                loadedAdListener.onSuccess();
                return;
            }

            AdLoader.Builder builder = new AdLoader.Builder(FlashApplication.getInstance(), AdIdUtil.ADMOB_EXIT_NATIVA_ID);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NotNull NativeAd mNativeAds) {
                    if (LogE.isLog)
                        LogE.e("admob", "onNativeAdLoaded");
                    bMainBackAdCache = true;
                    nativeAds = mNativeAds;
                    AppPreferences.setMainBackAddTime(System.currentTimeMillis());
                    loadedAdListener.onSuccess();
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (LogE.isLog)
                        LogE.e("admob", "onAdFailedToLoad:" + loadAdError.toString());
                    // Clearing both the flag and the stored time stops a later call from reusing
                    // an older nativeAds object after a failed reload.
                    bMainBackAdCache = false;
                    AppPreferences.setMainBackAddTime(0);
                    loadedAdListener.onError();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (LogE.isLog)
                        LogE.e("admob", "onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Once onAdOpened fires, the cached ad counts as spent, so the next
                    // initMainBackAd loads a fresh one.
                    bMainBackAdCache = false;
                    AppPreferences.setMainBackAddTime(0);
                }
            };
            AdLoader adLoader = builder.withAdListener(adListener).build();
            Bundle extras = new Bundle();
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(MediationNativeAdapter.class, extras)
                    .build();

            adLoader.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public interface LoadedAdListener {
        void onSuccess();

        void onError();
    }
}
