// Stand-in for com.google.android.gms.ads.d.a_2, the reward item of a rewarded video under its
// unreadable name (Google Mobile Ads). The code reads nothing from it.
package com.google.android.gms.ads.d;

public interface a_2 {
}
