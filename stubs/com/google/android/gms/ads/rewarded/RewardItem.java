/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem, the reward a rewarded ad grants (none of its
 * members are read).
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
