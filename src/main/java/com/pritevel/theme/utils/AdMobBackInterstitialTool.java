/*
 * Keeps at most one preloaded interstitial ad in a process-wide singleton and shows it on request.
 * initBackInterstitialAd loads a new ad unless a load is in flight or a cached ad is under 30
 * minutes old, and records the load time in AppPreferences. showBackInterstitialAd displays the
 * cached ad once, then clears both the reference and the stored time, so the next init call loads
 * afresh. Callers learn load results through LoadedAdListener.
 */
package com.pritevel.theme.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.pritevel.theme.FlashApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobBackInterstitialTool {
    /**
     * Set while a load request is outstanding and cleared in both load callbacks; init calls made
     * during that window return without loading or calling the listener.
     */
    private boolean isloading = false;
    private InterstitialAd mBackInterstitialAd;//返回后台插屏


    private static AdMobBackInterstitialTool ourInstance = new AdMobBackInterstitialTool();

    public static AdMobBackInterstitialTool getInstance() {
        return ourInstance;
    }

    private AdMobBackInterstitialTool() {
    }

    public void initBackInterstitialAd(LoadedAdListener loadedAdListener) {
        if (LogE.isLog)
            LogE.e("admob", "initBackInterstitialAd_request");
        if (isloading) {
            return;
        }
        // Reuse needs both an ad in memory and a persisted load time under 1800000 ms (30 minutes)
        // old. An ad loaded 20 minutes ago is kept and no listener is called, while one 31 minutes
        // old is replaced.
        if (mBackInterstitialAd != null &&
                (System.currentTimeMillis() - AppPreferences.getBackInterstitialAdCacheTime()) < 1800000L) {
            if (LogE.isLog)
                LogE.e("admob", "initBackInterstitialAd_has_cache");
        } else {
            isloading = true;
            InterstitialAd.load(FlashApplication.getInstance(), AdIdUtil.ADMOB_INTERSTITIAL_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (LogE.isLog) {
                        LogE.e("admob", "mBackInterstitialAd_onAdFailedToLoad");
                        LogE.e("admob", "mBackInterstitialAd_loadAdError:" + loadAdError.toString());
                    }
                    isloading = false;
                    if (loadedAdListener != null)
                        loadedAdListener.onAdFailed();
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    if (LogE.isLog)
                        LogE.e("admob", "mBackInterstitialAd_onAdLoaded");
                    isloading = false;
                    AppPreferences.setBackInterstitialAdCacheTime(System.currentTimeMillis());
                    mBackInterstitialAd = interstitialAd;
                    if (loadedAdListener != null)
                        loadedAdListener.onAdLoaded();
                }
            });
        }
    }

    /**
     * Shows nothing when offline or when no ad is cached, and neither case starts a load. The ad
     * is shown at most once because the reference and stored time are cleared right after show;
     * any exception is caught and printed.
     */
    public void showBackInterstitialAd(Activity activity) {
        try {

            if (Utils.checkNetworkConnection(FlashApplication.getInstance())) {
                if (LogE.isLog)
                    LogE.e("admob", "mBackInterstitialAd_show");
                if (mBackInterstitialAd != null) {
                    mBackInterstitialAd.show(activity);
                    mBackInterstitialAd = null;
                    AppPreferences.setBackInterstitialAdCacheTime(0);
                }
            } else {
                if (LogE.isLog)
                    LogE.e("admob", "无网");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LoadedAdListener {
        void onAdLoaded();

        void onAdFailed();

    }
}
