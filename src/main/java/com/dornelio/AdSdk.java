package com.dornelio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dornelio.ads.AdLoader;
import com.dornelio.interstitial.InterstitialDialog;
import com.dornelio.notify.ShareNotifier;
import com.dornelio.util.AppUtils;

/**
 * Entry of the cross-promotion helper. It keeps the host's context for the helper's classes and
 * starts what the helper runs by itself: the daily notification and the interstitial.
 */
public class AdSdk {
	private static Context context;
	private static AdListener listener;
	
	/**
	 * Answer of the interstitial's list load: InterstitialDialog's own handler picks the app and
	 * starts its images, then the dialog is shown if an app not installed was found.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message m) {
			InterstitialDialog.getHandler().dispatchMessage(Message.obtain(m));
			if (m.what == AdLoader.MSG_LOADED && AppUtils.firstNotInstalled(InterstitialDialog.getAppList()) != null) {
				new InterstitialDialog() {}.show();
			}
		}
	};
	
	/**
	 * Keeps the context only (the helper's own screens call this).
	 */
	public static void initialize(Context c) {
		context = c;
	}
	
	/**
	 * Keeps the context, starts the notifier and loads the interstitial, which shows when loaded.
	 */
	public static void init(Context c) {
		initialize(c);
		ShareNotifier.start();
		AdLoader.loadAdList(InterstitialDialog.getAppList(), handler);
	}
	
	public static Context getContext() {
		return context;
	}
	
	public static AdListener getListener() {
		return listener;
	}
	
	public static void setListener(AdListener l) {
		listener = l;
	}
	
	/**
	 * Promotions need the network.
	 */
	public static boolean isEnabled(Context c) {
		return AppUtils.isNetworkAvailable(c);
	}
}
