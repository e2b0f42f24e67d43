// Stand-in for com.ads.video.RewardedVideoHelper, the helper that holds the app's Google rewarded video
// ad and loads it with the unit id given at init.
package com.ads.video;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class RewardedVideoHelper {
    public static RewardedVideoAd rewardedAd;
    private static String adUnitId;

    public static void init(Activity activity, String unitId) {
        rewardedAd = new RewardedVideoAd();
        adUnitId = unitId;
        loadRewardedAd();
    }

    public static void loadRewardedAd() {
        rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }
}
