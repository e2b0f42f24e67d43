/*
 * Fills one catalog list row: it looks up the row's icon, name, vendor and price views once, then
 * bindView sets them from the app at a position in the given list, with the launcher icon as the
 * image placeholder.
 */
package com.dornelio.catalog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.fruitcut.R;
import com.dornelio.activity.AppCatalog;
import com.dornelio.data.AppInfo;
import com.dornelio.data.ImageTask;

import java.util.List;

public class AppItemHolder {
	private List<AppInfo> apps;
	private ImageView iconView;
	private TextView nameView;
	private TextView vendorView;
	private TextView priceView;
	
	public AppItemHolder(View view, List<AppInfo> list) {	
		apps = list;
		iconView = (ImageView) view.findViewById(R.id.dorneLioListitemAppIcon);
		nameView = (TextView) view.findViewById(R.id.dorneLioListitemAppName);
		vendorView = (TextView) view.findViewById(R.id.dorneLioListitemAppVendor);
		priceView = (TextView) view.findViewById(R.id.dorneLioListitemAppPrice);
	}
	
	public void bindView(int position) {
		AppInfo app = apps.get(position);
		List<String> list = AppCatalog.getPendingPackages();
		
		ImageTask.loadImage(app.getIconUrl(), iconView, R.mipmap.ic_launcher);
		nameView.setText(app.getName());
		vendorView.setText(app.getVendor());
		priceView.setText(app.getPrice());
		
		// Records the shown package once in AppCatalog's static pending list, which onDestroy
		// reports; the contains check stops rebound rows from adding duplicates.
		if (!list.contains(app.getPackageName())) {
			list.add(app.getPackageName());
		}
	}
	
}
