/*
 * Shows a catalog of other apps in four category tabs of a ViewPager. When a network is available,
 * onCreate wires the tabs and four list adapters over empty per-category lists, shows a loading
 * dialog and runs AdLoader.loadAds on a background thread with the shared apps list and a handler
 * bound to the UI thread. On a loaded message the handler names the tabs after the first four
 * distinct categories, drops apps that are already installed, splits the rest into the
 * per-category lists and refreshes the adapters. The other messages replace the content with an
 * error view. onDestroy reports the packages that rows have displayed and cancels pending icon
 * loads.
 */
package com.dornelio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabeto.fruitcut.R;
import com.dornelio.adapter.MorePagerAdapter;
import com.dornelio.ads.AdLoader;
import com.dornelio.ads.AdLoader.AdFormat;
import com.dornelio.adapter.MoreListAdapter;
import com.dornelio.AdSdk;
import com.dornelio.data.AppInfo;
import com.dornelio.data.ImageTask;
import com.dornelio.ui.LoadingDialog;
import com.dornelio.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class AppCatalog extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set to the most recently created activity in onCreate and returned by getInstance.
	 */
	private static AppCatalog instance;
	
	/**
	 * Passed to AdLoader.loadAds, which runs on a background thread; the handler reads it after a
	 * loaded message, removes installed apps from it and splits it into the per-category lists.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>();
	
	private RelativeLayout connectionLostView;
	private RelativeLayout noAdsView;
	private RelativeLayout thanksView;
	private RelativeLayout contentView;
	private RelativeLayout progressView;
	
	private LoadingDialog loadingDialog;
	
	private ViewPager pager;
	private Button firstTabButton;
	private Button secondTabButton;
	private Button thirdTabButton;
	private Button fourthTabButton;

	private LinearLayout firstTabLine;
	private LinearLayout secondTabLine;
	private LinearLayout thirdTabLine;
	private LinearLayout fourthTabLine;
	
	private ListView firstList;
	private ListView secondList;
	private ListView thirdList;
	private ListView fourthList;
	
	private MoreListAdapter firstAdapter;
	private MoreListAdapter secondAdapter;
	private MoreListAdapter thirdAdapter;
	private MoreListAdapter fourthAdapter;
	
	/**
	 * Names of up to four tab categories, set in order of first appearance by fillCategoryButtons;
	 * any beyond the number of distinct categories stay null, which distributeApps checks before
	 * comparing.
	 */
	private String firstCategory;
	private String secondCategory;
	private String thirdCategory;
	private String fourthCategory;
	
	/**
	 * Backing lists of the four MoreListAdapters, in pager page order 0 to 3; onItemClick indexes
	 * them by the clicked row position, so their order must match what the adapters show.
	 */
	private List<AppInfo> firstCategoryApps = new ArrayList<AppInfo>();
	private List<AppInfo> secondCategoryApps = new ArrayList<AppInfo>();
	private List<AppInfo> thirdCategoryApps = new ArrayList<AppInfo>();
	private List<AppInfo> fourthCategoryApps = new ArrayList<AppInfo>();
	
	private Runnable loadRunnable = new Runnable() {
		public void run() {
			AdLoader.loadAds(100, apps, handler);
		}
	};
	
	/**
	 * Created on the main thread together with the activity, so messages sent from the loader
	 * thread are handled on the UI thread. Every message first hides the loading dialog and nulls
	 * the reference, so a later message does not touch it again.
	 */
	private Handler handler = new Handler () {
		public void handleMessage(Message m) {
			if (loadingDialog != null) {
				loadingDialog.setShowing(false);
				loadingDialog = null;
			}
			
			switch (m.what) {
				case AdLoader.MSG_LOADED:
				// Tabs are named inside removeInstalledApps before installed apps are removed, so
				// a tab can name a category whose apps were all installed and end up showing an
				// empty page.
				removeInstalledApps();
				// Either no app came back or every one is already installed, so the thanks view is
				// shown instead of empty tabs.
				if (apps.size() == 0) {
					thanksView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
					return;
				}
				else {
					distributeApps();
					firstAdapter.notifyDataSetChanged();
					secondAdapter.notifyDataSetChanged();
					thirdAdapter.notifyDataSetChanged();
					fourthAdapter.notifyDataSetChanged();
				}
				break;
				
				case AdLoader.MSG_CONNECTION_LOST:
				connectionLostView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
				break;
				
				case AdLoader.MSG_NO_ADS:
				noAdsView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Static, so they outlive the activity. AppItemHolder.bindView adds each package a row shows
	 * to pendingPackages, and packageNames is scratch space for the report in onDestroy. Here,
	 * trackedPackages and excludedPackages are only handed to AppUtils.openMarket.
	 */
	private static List<String> trackedPackages = new ArrayList<String>();
	private static List<String> pendingPackages = new ArrayList<String>();
	private static List<String> packageNames = new ArrayList<String>();
	private static List<String> excludedPackages = new ArrayList<String>();
	
	public static AppCatalog getInstance() {
		return instance;
	}
	
	public static List<String> getPendingPackages() {
		return pendingPackages;
	}
	
	/**
	 * Collects distinct categories in the order the apps appear and gives the first four to the
	 * tab buttons. Example: categories Games, Games, Tools, Music, News, Sport give the tabs
	 * Games, Tools, Music and News, and the Sport apps later land on no page. With fewer than four
	 * categories, the remaining buttons keep their layout text and their fields stay null.
	 */
	private void fillCategoryButtons() {
		List<String> categoryNames = new ArrayList<String>();
		
		for (AppInfo app : apps) {
			String category = app.getCategory();
			if (!categoryNames.contains(category)) {
				categoryNames.add(category);
			}
		}
		
		if (categoryNames.size() >= 1) {
			firstCategory = categoryNames.get(0);
			firstTabButton.setText(firstCategory);
		}
		if (categoryNames.size() >= 2) {
			secondCategory = categoryNames.get(1);
			secondTabButton.setText(secondCategory);
		}
		if (categoryNames.size() >= 3) {
			thirdCategory = categoryNames.get(2);
			thirdTabButton.setText(thirdCategory);
		}
		if (categoryNames.size() >= 4) {
			fourthCategory = categoryNames.get(3);
			fourthTabButton.setText(fourthCategory);
		}
	}
	
	/**
	 * Shows the underline and the selected color on one tab and hides the lines of the others. The
	 * arrays follow pager order, so an index outside 0 to 3 leaves every tab unselected.
	 */
	private void selectTab(int tabIndex) {
		LinearLayout[] tabLines = new LinearLayout[]{firstTabLine, secondTabLine, thirdTabLine, fourthTabLine};
		Button[] tabButtons = new Button[]{firstTabButton, secondTabButton, thirdTabButton, fourthTabButton};
		
		for (int i = 0; i < tabButtons.length; i++) {
			if (i == tabIndex) {
				tabLines[i].setVisibility(View.VISIBLE);
				tabButtons[i].setTextColor(getResources().getColor(R.color.app_categray_color));
			}
			else {
				tabLines[i].setVisibility(View.INVISIBLE);
				tabButtons[i].setTextColor(getResources().getColor(R.color.tab_name_color));
			}
		}
	}
	
	/**
	 * Puts each app into the list of the first tab whose category equals its own, and apps whose
	 * category got no tab are dropped. It must run after fillCategoryButtons has set the category
	 * fields, then picks the opening page from the filled lists.
	 */
	private void distributeApps() {
		String category;
		
		for (AppInfo app : apps) {
			category = app.getCategory();
			if (firstCategory != null && category.equals(firstCategory)) {
				firstCategoryApps.add(app);
				continue;
			}
			if (secondCategory != null && category.equals(secondCategory)) {
				secondCategoryApps.add(app);
				continue;
			}
			if (thirdCategory != null && category.equals(thirdCategory)) {
				thirdCategoryApps.add(app);
				continue;
			}
			if (fourthCategory != null && category.equals(fourthCategory)) {
				fourthCategoryApps.add(app);
				continue;
			}
		}
		
		selectInitialPage();
	}
	
	// Opens a random non-empty page among the first three, else the fourth if it has apps.
	private void selectInitialPage() {
		List<Integer> initialPages = new LinkedList<Integer>();
		
		if (!firstCategoryApps.isEmpty()) {
			initialPages.add(0);
		}
		if (!secondCategoryApps.isEmpty()) {
			initialPages.add(1);
		}
		if (!thirdCategoryApps.isEmpty()) {
			initialPages.add(2);
		}
		
		// Example: the first list is empty and the second and third are not, so the candidates [1,
		// 2] are shuffled and page 1 or 2 opens.
		Collections.shuffle(initialPages);
		if (initialPages.size() > 0) {
			pager.setCurrentItem(initialPages.get(0), true);
		}
		else {
			// Reachable when the remaining apps all belong to a category that got no tab.
			if (fourthCategoryApps.size() == 0) {
				pager.setCurrentItem(0, true);
			}
			else {
				pager.setCurrentItem(3, true);
			}
		}
	}
	
	/**
	 * Removes every app whose package appears in AppUtils.listUserPackages. The removal goes
	 * through the iterator so the loop over apps does not fail with a
	 * ConcurrentModificationException.
	 */
	private void removeInstalledApps() {
		fillCategoryButtons();
		List<String> packages = AppUtils.listUserPackages(this);
		Iterator<AppInfo> iterator = apps.iterator();
		while (iterator.hasNext()) {
			AppInfo app = iterator.next();
			if (packages.contains(app.getPackageName())) {
				iterator.remove();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			this.selectTab(0);
		}
		else if (position == 1) {
			this.selectTab(1);
		}
		else if (position == 2) {
			this.selectTab(2);
		}
		else if (position == 3) {
			this.selectTab(3);
		}
	}

	@Override
	public void onClick(View v) {
		// Moves the pager and highlights the tab at once. If the page changes, onPageSelected
		// calls selectTab again with the same index, which has no further effect.
		if (v == firstTabButton) {
			pager.setCurrentItem(0, true);
			this.selectTab(0);
		} else if (v == secondTabButton) {
			pager.setCurrentItem(1, true);
			this.selectTab(1);
		} else if (v == thirdTabButton) {
			pager.setCurrentItem(2, true);
			this.selectTab(2);
		}
		else if (v == fourthTabButton) {
			pager.setCurrentItem(3, true);
			this.selectTab(3);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdSdk.initialize(this);
		
		// Window features must be requested before setContentView or Android throws; the flags
		// also hide the status bar.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.more_activity);
		
		instance = this;
		
		contentView = (RelativeLayout) this.findViewById(R.id.moreContent);
		
		connectionLostView = (RelativeLayout) this.findViewById(R.id.moreConnectionLost);
		noAdsView = (RelativeLayout) this.findViewById(R.id.moreNoAds);
		thanksView = (RelativeLayout) this.findViewById(R.id.moreThanks);
		// Without a network the pager, tabs and lists are never looked up; only the
		// connection-lost view is shown and no load starts.
		if (AppUtils.isNetworkAvailable(this.getApplicationContext())) {
			MorePagerAdapter adapter = new MorePagerAdapter(this);
			
			progressView = (RelativeLayout) this.findViewById(R.id.moreProcessProgressBar);
			
			pager = (ViewPager) this.findViewById(R.id.pager);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(this);
			
			firstTabButton = (Button) this.findViewById(R.id.tabButton1);
			firstTabButton.setOnClickListener(this);
			secondTabButton = (Button) this.findViewById(R.id.tabButton2);
			secondTabButton.setOnClickListener(this);
			thirdTabButton = (Button) this.findViewById(R.id.tabButton3);
			thirdTabButton.setOnClickListener(this);
			fourthTabButton = (Button) this.findViewById(R.id.tabButton4);
			fourthTabButton.setOnClickListener(this);
			
			firstTabLine = (LinearLayout) this.findViewById(R.id.tabLine1);
			secondTabLine = (LinearLayout) this.findViewById(R.id.tabLine2);
			thirdTabLine = (LinearLayout) this.findViewById(R.id.tabLine3);
			fourthTabLine = (LinearLayout) this.findViewById(R.id.tabLine4);
			
			firstList = adapter.getPageOneList();
			secondList = adapter.getPageTwoList();
			thirdList = adapter.getPageThreeList();
			fourthList = adapter.getPageFourList();
			
			// The adapters get the per-category lists that distributeApps fills later, after which
			// the handler calls notifyDataSetChanged on them.
			firstAdapter = new MoreListAdapter(this, firstCategoryApps);
			firstList.setAdapter(firstAdapter);
			firstList.setOnItemClickListener(this);
			secondAdapter = new MoreListAdapter(this, secondCategoryApps);
			secondList.setAdapter(secondAdapter);
			secondList.setOnItemClickListener(this);
			thirdAdapter = new MoreListAdapter(this, thirdCategoryApps);
			thirdList.setAdapter(thirdAdapter);
			thirdList.setOnItemClickListener(this);
			fourthAdapter = new MoreListAdapter(this, fourthCategoryApps);
			fourthList.setAdapter(fourthAdapter);
			fourthList.setOnItemClickListener(this);
			
			loadingDialog = new LoadingDialog(this, progressView, "Loading...");
			loadingDialog.setShowing(true);
			
			new Thread(loadRunnable).start();
		}
		else {
			connectionLostView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The loop makes packageNames as long as pendingPackages, pairing each displayed package
		// with this app's own package name. Example: three displayed packages give three copies of
		// the host name. Both lists are cleared even when sending throws, so a failed report is
		// not sent again.
		if (pendingPackages.size() > 0) {
			for (int i = 0; i < pendingPackages.size(); i++) {
				packageNames.add(this.getPackageName());
			}
			try {
				AdLoader.sendReport(packageNames, pendingPackages, AdFormat.MORE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			packageNames.clear();
			pendingPackages.clear();
		}
		
		// Cancels icon loads still pending, keyed by each app's icon URL.
		for (AppInfo app : apps) {
			ImageTask.cancelLoad(app.getIconUrl());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		AppInfo app = null;
		// The list is chosen by the pager's current page, not by the adapter argument, so position
		// indexes that page's list. Any page other than 0 to 2 reads the fourth list.
		if (pager.getCurrentItem() == 0) {
			app = firstCategoryApps.get(position);
		}
		else if(pager.getCurrentItem() == 1) {
			app = secondCategoryApps.get(position);
		}
		else if(pager.getCurrentItem() == 2) {
			app = thirdCategoryApps.get(position);
		}
		else {
			app = fourthCategoryApps.get(position);
		}
		
		if (app != null) {
			AppUtils.openMarket(this, app.getUrl(), app.getPackageName(), trackedPackages, excludedPackages, AdFormat.MORE);
		}		
	}
}
