// Stand-in for com.google.android.gms.ads.c_2, the ad request under its unreadable name (Google Mobile
// Ads), and its builder c_2.a_2 (a() builds).
package com.google.android.gms.ads;

public final class c_2 {

    public static final class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
