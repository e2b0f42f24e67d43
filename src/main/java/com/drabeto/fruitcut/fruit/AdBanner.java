/*
 * Places and loads banner ads for the ScoreClient interface. attachBanner builds a new
 * banner-sized AdView, centres it horizontally in the given LinearLayout and loads it. showAd
 * instead loads an ad into the AdView already in the activity layout under ad_area. Both paths go
 * through loadAd, which makes the view visible before sending a default AdRequest.
 */
package com.drabeto.fruitcut.fruit;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.drabeto.fruitcut.R;
import com.drabeto.fruitcut.api.scoreclient.ScoreClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashSet;
import java.util.Set;

public class AdBanner implements ScoreClient {
    public static final Set<String> tags = new HashSet<String>();
    public static final AdBanner INSTANCE = new AdBanner();

    static {
        tags.add("sport");
    }

    public static void showAd(Activity activity) {
        // findViewById returns null when the current layout has no ad_area, so the activity's
        // content view must already hold this AdView.
        AdView adView = (AdView) activity.findViewById(R.id.ad_area);
        loadAd(adView);
    }

    private static void loadAd(AdView adView) {
        adView.setVisibility(View.VISIBLE);
        AdRequest.Builder builder = new AdRequest.Builder();
        adView.loadAd(builder.build());
    }

    private void createBanner(Activity activity, LinearLayout frame) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // WRAP_CONTENT keeps the frame at the banner's own size, and CENTER_HORIZONTAL on the
        // frame centres it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frame.setGravity(Gravity.CENTER_HORIZONTAL);
        frame.addView(adView, lp);
        loadAd(adView);
    }

    @Override
    public void attachBanner(Activity activity, LinearLayout target) {
        createBanner(activity, target);
    }
}
