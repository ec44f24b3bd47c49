// Stand-in for Google Mobile Ads (not served by the registry): the reward handed to
// OnUserEarnedRewardListener. The app reads nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the library's getAmount and getType.
 */
public interface RewardItem {
}
