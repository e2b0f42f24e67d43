// Stand-in for com.google.android.gms.ads.d.c_2, the rewarded video listener under its unreadable name
// (Google Mobile Ads).
package com.google.android.gms.ads.d;

public interface c_2 {
    /** Loaded. */
    void a();

    /** Failed to load, with the error code. */
    void a(int code);

    /** Rewarded. */
    void a(a_2 rewardItem);

    /** Opened. */
    void b();

    /** Started playing. */
    void c();

    /** Closed. */
    void d();

    /** Left the application. */
    void e();
}
