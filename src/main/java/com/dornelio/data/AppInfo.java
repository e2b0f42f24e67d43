package com.dornelio.data;

import com.dornelio.util.UrlPrefix;

import org.json.JSONObject;

/**
 * One promoted app from the server's list. Its images are loaded by its ImageTasks.
 */
public class AppInfo {
	private String packageName;
	private String name;
	private String vendor;
	private String price;
	private String category;
	private String url;
	private String description;
	private String iconUrl;
	private ImageTask icon;
	private ImageTask firstImageTask;
	private ImageTask secondImageTask;
	
	/**
	 * Reads one entry of the list: package, name, vendor, price, category, url, description, icon,
	 * and the optional promotion images image1 (landscape) and image2 (portrait). Image paths are
	 * on the server.
	 */
	public AppInfo(JSONObject o) {
		packageName = o.optString("package");
		name = o.optString("name");
		vendor = o.optString("vendor");
		price = o.optString("price");
		category = o.optString("category");
		url = o.optString("url");
		description = o.optString("description");
		iconUrl = imageUrl(o.optString("icon", null));
		icon = new ImageTask(iconUrl);
		String first = imageUrl(o.optString("image1", null));
		String second = imageUrl(o.optString("image2", null));
		firstImageTask = first == null ? null : new ImageTask(first);
		secondImageTask = second == null ? null : new ImageTask(second);
	}
	
	private static String imageUrl(String path) {
		if (path == null || path.startsWith("http")) {
			return path;
		}
		return UrlPrefix.SERVER.getValue() + path;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTitle() {
		return name;
	}
	
	public String getVendor() {
		return vendor;
	}
	
	public String getPrice() {
		return price;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getLink() {
		return url;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public ImageTask getIcon() {
		return icon;
	}
	
	public ImageTask getFirstImageTask() {
		return firstImageTask;
	}
	
	public ImageTask getSecondImageTask() {
		return secondImageTask;
	}
}
