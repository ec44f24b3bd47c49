/*
 * Holds at most one preloaded rewarded ad in a singleton. initRewardAd loads a new ad unless the
 * cached one is under 30 minutes old and reports the result through LoadedAdListener; isAdFailed
 * tells callers whether an ad is held. showRewardAd wires the ad's full-screen and reward events
 * to a RewardAdShowListener, shows the ad, and drops the reference and stored time so each ad is
 * shown at most once.
 */
package com.pritevel.theme.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.pritevel.theme.FlashApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobRewardTool {
    private RewardedAd mRewardedAd;//激励视频
    private static AdMobRewardTool ourInstance = new AdMobRewardTool();

    public static AdMobRewardTool getInstance() {
        return ourInstance;
    }

    private AdMobRewardTool() {

    }

    /**
     * Each call made without a fresh cached ad starts its own load; if two loads finish, the later
     * onAdLoaded replaces mRewardedAd. On a cache hit the listener is not called, and the listener
     * is used without a null check.
     */
    public void initRewardAd(LoadedAdListener loadedAdListener) {
        if (LogE.isLog) LogE.e("admob", "initRewardAd_request");
        // Example: an ad loaded 29 minutes ago (1740000 ms) is kept. At 31 minutes the cache is
        // stale and a new load starts, while mRewardedAd keeps the old ad until onAdLoaded
        // replaces it.
        if (mRewardedAd != null && (System.currentTimeMillis() - AppPreferences.getRewardedAdAdCacheTime()) < 1800000L) {
            if (LogE.isLog) LogE.e("admob", "initRewardAd_has_cache");
        } else {
            RewardedAd.load(FlashApplication.getInstance(), AdIdUtil.ADMOB_REVIED_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (LogE.isLog) {
                        LogE.e("admob", "onRewardedAdFailedToLoad");
                        LogE.e("admob", "onRewardedAd_loadAdError:" + loadAdError.toString());
                    }
                    loadedAdListener.onAdFailed();

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    if (LogE.isLog)
                        LogE.e("admob", "onRewardedAdLoaded");

                    mRewardedAd = rewardedAd;
                    AppPreferences.setRewardedAdCacheTime(System.currentTimeMillis());
                    loadedAdListener.onAdLoaded();
                }
            });
        }
    }

    /**
     * True when no ad is held: none has loaded yet, loads have only failed, or the ad was just
     * shown. It does not check the 30-minute age.
     */
    public boolean isAdFailed() {
        if (mRewardedAd == null) {
            return true;
        } else {
            return false;
        }
    }

    public void showRewardAd(Activity activity, RewardAdShowListener rewardAdShowListener) {
        if (LogE.isLog)
            LogE.e("admob", "rewardedAd_show");
        if (mRewardedAd != null) {
            // Setting the content callback before show lets the dismiss, show-failure and shown
            // events reach rewardAdShowListener; click and impression events go only to the
            // superclass.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    rewardAdShowListener.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardAdShowListener.onAdFailedToShowFullScreenContent();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    rewardAdShowListener.onAdShowedFullScreenContent();
                }
            });
            // The reward arrives through this listener, apart from the full-screen callback above,
            // so callers get onUserEarnedReward as its own event.
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewardAdShowListener.onUserEarnedReward();
                }
            });
            // Cleared right after show rather than on dismiss, so isAdFailed returns true while
            // the ad is still on screen and the next initRewardAd always loads.
            mRewardedAd = null;
            AppPreferences.setRewardedAdCacheTime(0);
        } else {
            if (LogE.isLog)
                LogE.e("admob", "onRewardedAdLoaded_NotShow");
        }
    }

    public interface LoadedAdListener {
        void onAdLoaded();

        void onAdFailed();
    }

    public interface RewardAdShowListener {
        void onAdShowedFullScreenContent();

        void onAdDismissedFullScreenContent();

        void onUserEarnedReward();

        void onAdFailedToShowFullScreenContent();
    }

}
