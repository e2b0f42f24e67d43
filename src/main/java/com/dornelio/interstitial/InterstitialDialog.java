/*
 * Shows a full-window image ad for one preselected app and reports the display. Before creation,
 * imageHandler must have set the static currentApp after AdLoader.loadAdList filled the static
 * appList. onCreate copies that app into instance fields, chooses a layout and an image by screen
 * orientation, sends an impression report, then starts loading the next list through the same
 * handler. A tap on the image after one second opens the app's market page, and the close controls
 * dismiss the dialog and notify the SDK listener. onStop schedules release of the shown app's
 * images.
 */
package com.dornelio.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabeto.fruitcut.R;
import com.dornelio.AdListener;
import com.dornelio.AdSdk;
import com.dornelio.ads.AdLoader;
import com.dornelio.ads.AdLoader.AdFormat;
import com.dornelio.data.AppInfo;
import com.dornelio.data.ImageTask;
import com.dornelio.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InterstitialDialog extends Dialog implements View.OnClickListener {
	private RelativeLayout fullScreenLayout;
	private ImageView fullScreenImage;
	private ImageView closeImage;
	
	private RelativeLayout defaultLayout;
	private ImageView defaultImage;
	private ImageButton closeButton;
	
	private static AppInfo currentApp;
	
	/**
	 * Used by the impression report in onCreate, which fills and clears them, and passed to
	 * openMarket in onClick.
	 */
	private static List<String> packageNames = new ArrayList<String>();
	private static List<String> appIds = new ArrayList<String>();
	
	/**
	 * Taken in onCreate so this dialog keeps its own ad after imageHandler replaces the static
	 * currentApp, following the loadAdList call at the end of onCreate.
	 */
	private long openTime;
	private AppInfo shownApp;
	private String appUrl;
	private String appId;
	
	/**
	 * Static, so it lives across dialog instances. Message 1 follows loadAdList in onCreate. It
	 * picks the next app that is not installed and starts its image tasks early, so the next
	 * dialog can show them. Message 4098 releases the images of the app it carries, the one a
	 * dialog showed.
	 */
	private static Handler imageHandler = new Handler() {
		public void handleMessage(Message m) {
			switch (m.what) {
				case AdLoader.MSG_LOADED:
				currentApp = AppUtils.firstNotInstalled(appList);
				if (currentApp != null) {
					ImageTask firstImageTask = currentApp.getFirstImageTask();
					ImageTask secondImageTask = currentApp.getSecondImageTask();
					// Only tasks that exist and are not done are started, so images already loaded
					// are not fetched again.
					if (firstImageTask != null && !(firstImageTask.isDone())) {
						firstImageTask.execute((Handler) null);
					}
					if (secondImageTask != null && !(secondImageTask.isDone())) {
						secondImageTask.execute((Handler) null);
					}
				}
				break;
				
				case 4098:
				AppInfo shownApp = (AppInfo) m.obj;
				if (shownApp != null) {
					ImageTask.release(shownApp.getFirstImageTask());
					ImageTask.release(shownApp.getSecondImageTask());
				}
				break;
			}
		}
	};
	
	public static Handler getHandler() {
		return imageHandler;
	}
	
	/**
	 * Translucent rectangle for the window background. Alpha 180 of 255 is about 70 percent
	 * opaque, and with dimAmount set to 0 in onCreate it is the only backdrop behind the ad.
	 */
	private Drawable createBackground() {
		RectShape rec = new RectShape();
		ShapeDrawable drawable = new ShapeDrawable(rec);
		drawable.setAlpha(180);
		return drawable;
	}
	
	private static List<AppInfo> appList = new ArrayList<AppInfo>();
	
	public static List<AppInfo> getAppList() {
		return appList;
	}
	
	// Portrait uses the second image full screen if present, landscape the first; otherwise the other image in the default layout.
	private void loadAdImage(AppInfo app) {
		boolean useFirstImage = false;
		
 		ImageTask firstImageTask = app.getFirstImageTask();
		ImageTask secondImageTask = app.getSecondImageTask();
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		
		// Only a screen taller than wide counts as portrait, so a square one takes the landscape
		// branch. Example: at 1080 by 1920 with a second image, that image is shown full screen;
		// at 1920 by 1080 without a first image, the second image is shown in the default layout.
		if (dm.heightPixels > dm.widthPixels) {
			if (secondImageTask != null) {
				useFirstImage = false;
				fullScreenLayout.setVisibility(View.VISIBLE);
				defaultLayout.setVisibility(View.GONE);
			}
			else {
				useFirstImage = true;
				fullScreenLayout.setVisibility(View.GONE);
				defaultLayout.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (firstImageTask != null) {
				useFirstImage = true;
				fullScreenLayout.setVisibility(View.VISIBLE);
				defaultLayout.setVisibility(View.GONE);
			}
			else {
				useFirstImage = false;
				fullScreenLayout.setVisibility(View.GONE);
				defaultLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if (fullScreenLayout.getVisibility() == View.GONE) {
			if (useFirstImage) {
				firstImageTask.displayIn(defaultImage);
			}
			else {
				secondImageTask.displayIn(defaultImage);	
			}
		}
		else {
			if (useFirstImage) {
				firstImageTask.displayIn(fullScreenImage);
			}
			else {
				secondImageTask.displayIn(fullScreenImage);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The cross image is on screen only in the full-screen layout, and closeButton only in the
		// default one.
		if (v == closeImage || v == closeButton) {
			this.dismiss();
			AdListener listener = AdSdk.getListener();
			if (listener != null) {
				listener.onClose();
			}
		}
		else if (v == fullScreenImage || v == defaultImage) {
			// Taps in the first second after onCreate are ignored. Example: a tap at 800 ms does
			// nothing, and one at 1200 ms opens the market page and dismisses.
			if ((System.currentTimeMillis() - openTime) > 1000) {
				AppUtils.openMarket(this.getContext(), appUrl, appId, packageNames,
						appIds, AdFormat.INTERSTITIAL);
				this.dismiss();
			}
		}
	}
	
	private static int displayCount = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		openTime = System.currentTimeMillis();
		shownApp = currentApp;
		appUrl = currentApp.getUrl();
		appId = currentApp.getPackageName();
			
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		closeImage = new ImageView(this.getContext());
		closeImage.setImageDrawable(
				this.getContext()
				.getResources()
				.getDrawable(R.drawable.close_button));
		closeImage.setOnClickListener(this);
		// Width of the close drawable; the padding below uses it so the cross can sit on the ad's
		// corner.
		int crossSize = closeImage.getDrawable()
				.getIntrinsicWidth();
		
        RelativeLayout root = new RelativeLayout(this.getContext());
        
        LinearLayout linearLayout = new LinearLayout(this.getContext());
		LayoutInflater inflater = (LayoutInflater)this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View contentView = inflater.inflate(R.layout.interstitial, null);
	    linearLayout.addView(contentView);
	    
	    fullScreenLayout = (RelativeLayout) linearLayout.findViewById(R.id.interstitialFullScreen);
	    fullScreenImage = (ImageView) linearLayout.findViewById(R.id.interstitialFullScreenImageView);
	    
	    defaultLayout = (RelativeLayout) linearLayout.findViewById(R.id.interstitialDefault);
	    defaultImage = (ImageView) linearLayout.findViewById(R.id.interstitialDefaultImageView);
	    
	    // Must run before the close control is chosen below, because it decides which of the two
	    // layouts is visible.
	    loadAdImage(currentApp);
	    
	    fullScreenImage.setOnClickListener(this);
	    defaultImage.setOnClickListener(this);
	    
	    root.addView(linearLayout);
	    
	    if (fullScreenLayout.getVisibility() == View.VISIBLE) {
	    	// Half the cross size on every side, for example 24 px for a 48 px cross, leaving room
	    	// at the edges for the cross at the top right.
	    	linearLayout.setPadding(crossSize / 2,
	    			crossSize / 2, crossSize / 2,
	    			crossSize / 2);
	    	// Adding the view to the RelativeLayout converts the plain params into
	    	// RelativeLayout.LayoutParams, which makes the cast that follows valid.
	    	root.addView(closeImage, new ViewGroup.LayoutParams(
	    			ViewGroup.LayoutParams.WRAP_CONTENT,
	    			ViewGroup.LayoutParams.WRAP_CONTENT));
	    	((RelativeLayout.LayoutParams) closeImage.getLayoutParams()).addRule(
	    			RelativeLayout.ALIGN_PARENT_RIGHT,
	    			RelativeLayout.TRUE);
	    }
	    else {
	    	closeButton = (ImageButton)linearLayout.findViewById(R.id.defaultCloseButton);
	    	closeButton.setOnClickListener(this);
	    }
	    
	    this.addContentView(root, new ViewGroup.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT,
	    		ViewGroup.LayoutParams.MATCH_PARENT));
		
		// No system dimming, so the backdrop comes only from createBackground.
		this.getWindow().getAttributes().dimAmount = 0f;
		this.getWindow().setBackgroundDrawable(createBackground());
		
		// One impression report per dialog, pairing this app's package with the advertised
		// package. Errors are only printed, and the lists are cleared either way.
		packageNames.add(this.getContext().getPackageName());
		appIds.add(currentApp.getPackageName());
		try {
			AdLoader.sendReport(packageNames, appIds, AdFormat.INTERSTITIAL);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		packageNames.clear();
		appIds.clear();
		
		// Once the list loads, imageHandler picks the next currentApp and prefetches its images
		// for the following dialog.
		AdLoader.loadAdList(appList, imageHandler);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		switch(keyCode) {
			// Back dismisses and consumes the key, but unlike the close controls it does not call
			// the listener's onClose.
			case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			result = true;
			break;
			
			default:
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	/**
	 * Uses the context stored by AdSdk; no constructor takes a context.
	 */
	protected InterstitialDialog() {
		super(AdSdk.getContext());
	}

	@Override
	protected void onStop() {
		super.onStop();		
		// Passes shownApp rather than currentApp, because currentApp may already point to the next
		// prefetched ad by the time this dialog stops.
		imageHandler.sendMessageDelayed(imageHandler.obtainMessage(4098, shownApp), 500);
	}
	
}
