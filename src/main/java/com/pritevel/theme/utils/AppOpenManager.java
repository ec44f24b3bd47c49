/*
 * Drives app-open ads around the StartActivity splash flow. The constructor registers for activity
 * callbacks, which track currentActivity, and for process lifecycle events; the ON_START handler
 * calls fetchAd when StartActivity is current. fetchAd shows a cached ad under 4 hours old, or
 * loads one and shows it on the spot if StartActivity.hasEntered is still false. showAdIfAvailable
 * shows a cached ad or falls back to fetchAd. Dismiss and show-failure callbacks, and a failed
 * load before entry, end in StartActivity.getInstance().enterMain().
 */
package com.pritevel.theme.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.activity.StartActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Shared by fetchAd, showAdIfAvailable and their callbacks. It is set only in onAdLoaded and
     * cleared in every dismiss callback.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Last activity started or resumed, used as the host passed to show. It is null before any
     * activity starts and after that activity is destroyed.
     */
    private Activity currentActivity;
    private final FlashApplication myApplication;
    /**
     * Epoch millis of the last successful load. It stays 0 until then, which makes any ad look
     * stale.
     */
    private long loadTime = 0;
    /**
     * Reset to false on every process ON_START and set true only when that start lands on
     * StartActivity.
     */
    public boolean isStartActivity;
    /**
     * True from onAdShowedFullScreenContent until dismiss or show failure; showAdIfAvailable will
     * not show an ad while it is set.
     */
    public boolean isShowingAd = false;

    public AppOpenManager(FlashApplication myApplication) {
        this.myApplication = myApplication;
        // Each instance registers itself for both kinds of callback and is never unregistered
        // here, so every instance created receives all activity and process events.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private boolean wasLoadTimeLessThanNHoursAgo() {
        // 14400000 ms is 4 hours: an ad loaded 3 hours ago passes, and one loaded 5 hours ago
        // fails and is loaded again.
        return (new Date().getTime() - loadTime) < (14400000L);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Has two paths. With a fresh cached ad, the ad is shown at once on currentActivity. Otherwise
     * a load starts, and its result decides whether the splash moves on or shows the new ad.
     * Exceptions are caught and printed.
     */
    public void fetchAd() {
        try {
            Log.e(LOG_TAG, "isAdAvailable():" + isAdAvailable());
            if (isAdAvailable()) {
                // Both closing outcomes, dismiss and show failure, clear the ad and call
                // enterMain, so the splash continues after the ad ends.
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e(LOG_TAG, "onAdDismissedFullScreenContent");
                        appOpenAd = null;
                        isShowingAd = false;
                        StartActivity.getInstance().enterMain();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Log.e(LOG_TAG, "onAdFailedToShowFullScreenContent:" + adError.getMessage());
                        isShowingAd = false;
                        appOpenAd = null;
                        StartActivity.getInstance().enterMain();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.e(LOG_TAG, "onAdShowedFullScreenContent");
                        isShowingAd = true;
                    }
                });
                appOpenAd.show(currentActivity);
            } else {
                AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load moves the splash on only if main has not been entered yet;
                        // after entry nothing else happens and appOpenAd keeps its previous value.
                        if (!StartActivity.hasEntered) {
                            StartActivity.getInstance().enterMain();
                        }
                        Log.e(LOG_TAG, "hasEntered:" + StartActivity.hasEntered);
                        Log.e(LOG_TAG, "ColdStarts--onAppOpenAdFailedToLoad:" + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        try {
                            Log.e(LOG_TAG, "onAppOpenAdLoaded");
                            appOpenAd = ad;
                            // Recorded before the show decision, so an ad that arrives after entry
                            // still counts as a fresh cached ad for 4 hours.
                            loadTime = (new Date()).getTime();
                            // The ad is shown at once only while the splash is waiting. If main
                            // was already entered, the ad is just cached for a later fetchAd or
                            // showAdIfAvailable call.
                            if (!StartActivity.hasEntered) {
                                if (currentActivity != null) {
                                    appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            try {
                                                Log.e(LOG_TAG, "ColdStarts--onAdDismissedFullScreenContent");
                                                isShowingAd = false;
                                                appOpenAd = null;
                                                StartActivity.getInstance().enterMain();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);
                                            isShowingAd = false;
                                            appOpenAd = null;
                                            Log.e(LOG_TAG, "ColdStarts--onAdFailedToShowFullScreenContent:" + adError.getMessage());
                                            StartActivity.getInstance().enterMain();
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            super.onAdImpression();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            super.onAdShowedFullScreenContent();
                                            Log.e(LOG_TAG, "ColdStarts--onAdShowedFullScreenContent");
                                            isShowingAd = true;
                                        }
                                    });
                                    appOpenAd.show(currentActivity);
                                } else {
                                    // With no activity to host the ad, the splash proceeds without
                                    // it and the ad stays cached.
                                    StartActivity.getInstance().enterMain();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                };

                AdRequest request = getAdRequest();
                // Loads with the Application object, so the load does not depend on which activity
                // is current; only show needs currentActivity.
                AppOpenAd.load(myApplication, AdIdUtil.ADMOB_APPOPEN_ID, request, loadCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // False when nothing is loaded or the load is 4 hours old or more; isShowingAd is not
        // consulted here.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo();
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updated on both start and resume, so onStart and showAdIfAvailable see the activity now
        // in the foreground.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Set to null when the current activity is destroyed; the next start or resume sets it
        // again. A previous activity destroyed after the next one started leaves it alone.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }


    /**
     * LifecycleObserver methods.
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.e(LOG_TAG, "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.e(LOG_TAG, "onDestroy");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.e(LOG_TAG, "onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.e(LOG_TAG, "onResume");
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the process's first activity starts, on cold start
     * and on return from background. Only StartActivity triggers a fetch: resetting hasEntered
     * lets the load callbacks still show an ad and then move on, and other activities coming to
     * the foreground get no ad. The match uses the simple class name, so renaming StartActivity
     * would stop it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        try {
            isStartActivity = false;
            Log.e(LOG_TAG, "onStart");
            if (currentActivity != null) {
                Log.e(LOG_TAG, "onStart_currentActivity:" + currentActivity.getClass().getSimpleName());
            }
            if (currentActivity != null) {
                Log.e(LOG_TAG, "onStart_currentActivity:" + currentActivity.getClass().getSimpleName());
                if ("StartActivity".equals(currentActivity.getClass().getSimpleName())) {
                    StartActivity.hasEntered = false;
                    isStartActivity = true;
                    fetchAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.e(LOG_TAG, "onStop");
    }

    /**
     * Shows the cached ad on StartActivity if one is fresh and none is on screen; otherwise hands
     * over to fetchAd, which may load and show one itself.
     */
    public void showAdIfAvailable() {
        try {

            // Example: an ad loaded 1 hour ago with isShowingAd false passes. The same ad while on
            // screen, or any ad loaded 4 or more hours ago, goes to the else branch.
            if (!isShowingAd && isAdAvailable()) {
                Log.e(LOG_TAG, "Will show ad.");

                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        try {
                            Log.e(LOG_TAG, "onAdDismissedFullScreenContent");
                            appOpenAd = null;
                            isShowingAd = false;
                            StartActivity.getInstance().enterMain();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e(LOG_TAG, "onAdFailedToShowFullScreenContent:" + adError.getMessage());
                        isShowingAd = false;
                        StartActivity.getInstance().enterMain();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.e(LOG_TAG, "onAdShowedFullScreenContent");
                        isShowingAd = true;
                    }
                };
                if (LogE.isLog) {
                    LogE.e(LOG_TAG, "hasEntered:" + StartActivity.hasEntered);
                    LogE.e(LOG_TAG, "currentActivity:" + currentActivity);
                }
                // If main was entered or another activity is current, nothing is shown and no
                // fetch starts. With no activity to host the ad, main is entered straight away.
                if (!StartActivity.hasEntered) {
                    if (currentActivity == null) {
                        StartActivity.getInstance().enterMain();
                    } else if ("StartActivity".equals(currentActivity.getClass().getSimpleName())) {
                        Log.e(LOG_TAG, "currentActivity:" + currentActivity);
                        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                        appOpenAd.show(currentActivity);
                    }
                }
            } else {
                Log.e(LOG_TAG, "Can not show ad.");
                fetchAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
