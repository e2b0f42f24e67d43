// Stand-in for com.ads.video.RewardedVideoHelper, the helper that holds the app's Google rewarded video
// ad. No network, always filled: a load completes at once; showing plays the video to its end, which
// reaches the listener (opened, started, rewarded, closed) on the main thread afterwards.
package com.ads.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.d.a_2;
import com.google.android.gms.ads.d.c_2;

public class RewardedVideoHelper {
    public static VideoAd rewardedAd;

    public static void init(Activity activity, String unitId) {
        rewardedAd = new VideoAd();
        loadRewardedAd();
    }

    public static void loadRewardedAd() {
        rewardedAd.loaded = true;
        if (rewardedAd.listener != null) {
            rewardedAd.listener.a();
        }
    }

    /** The rewarded video ad. */
    public static class VideoAd {
        private c_2 listener;
        private boolean loaded;

        /** Whether a video is loaded and not yet shown. */
        public boolean b() {
            return loaded;
        }

        /** Sets the listener. */
        public void a(c_2 listener) {
            this.listener = listener;
        }

        /** Shows the loaded video. */
        public void a() {
            if (!loaded) {
                return;
            }
            loaded = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.b();
                        listener.c();
                        listener.a(new a_2() {
                        });
                        listener.d();
                    }
                }
            });
        }
    }
}
