// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads), the reward of a
// rewarded video. The code reads nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
