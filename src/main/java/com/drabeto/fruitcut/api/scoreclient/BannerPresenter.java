package com.drabeto.fruitcut.api.scoreclient;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Places a banner inside the given container of the activity.
 */
public interface BannerPresenter {
	void attachBanner(Activity activity, LinearLayout bannerContainer);
}
