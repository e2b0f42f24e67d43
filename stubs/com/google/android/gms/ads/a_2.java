// Stand-in for com.google.android.gms.ads.a_2, the ad listener under its unreadable name (Google Mobile
// Ads): a() is called when the ad is closed.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }
}
