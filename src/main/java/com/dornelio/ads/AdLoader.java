package com.dornelio.ads;

import android.os.Handler;

import com.dornelio.data.AppInfo;
import com.dornelio.util.IoUtils;
import com.dornelio.util.UrlPrefix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the promotion server (UrlPrefix.SERVER) over HTTP, each request on its own thread.
 * A load fills the caller's list on the handler's thread, then sends it 1 (apps loaded),
 * 2 (server not reached or bad answer) or 3 (no apps). Reports are sent and not answered.
 */
public class AdLoader {
	public static final int MSG_LOADED = 1, MSG_CONNECTION_LOST = 2, MSG_NO_ADS = 3;
	
	/** Where an app is promoted. */
	public enum AdFormat {
		MORE, INTERSTITIAL, NOTIFICATION
	}
	
	/** Apps for the more-games screen. */
	public static void loadAds(int count, List<AppInfo> apps, Handler handler) {
		load(AdFormat.MORE, count, apps, handler);
	}
	
	/** Candidates for the status-bar notification. */
	public static void loadApps(int count, List<AppInfo> apps, Handler handler) {
		load(AdFormat.NOTIFICATION, count, apps, handler);
	}
	
	/** Apps for the interstitial. */
	public static void loadAdList(List<AppInfo> apps, Handler handler) {
		load(AdFormat.INTERSTITIAL, 0, apps, handler);
	}
	
	/** Reports that the apps appIds were shown in the apps packageNames (pairs by index). */
	public static void sendReport(List<String> packageNames, List<String> appIds, AdFormat format)
			throws UnsupportedEncodingException, JSONException {
		report("show", packageNames, appIds, format);
	}
	
	public static void reportShow(List<String> packageNames, List<String> appIds, AdFormat format)
			throws UnsupportedEncodingException, JSONException {
		report("show", packageNames, appIds, format);
	}
	
	/** Reports that the apps appIds were clicked in the apps packageNames (pairs by index). */
	public static void reportClick(List<String> packageNames, List<String> appIds, AdFormat format)
			throws UnsupportedEncodingException, JSONException {
		report("click", packageNames, appIds, format);
	}
	
	private static void load(final AdFormat format, final int count, final List<AppInfo> apps, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				final List<AppInfo> loaded = new ArrayList<AppInfo>();
				int code;
				try {
					String path = "/apps?format=" + format.name().toLowerCase() + (count > 0 ? "&count=" + count : "");
					JSONArray list = new JSONObject(request(path, null)).getJSONArray("apps");
					for (int i = 0; i < list.length() && (count == 0 || i < count); i++) {
						loaded.add(new AppInfo(list.getJSONObject(i)));
					}
					code = loaded.isEmpty() ? MSG_NO_ADS : MSG_LOADED;
				} catch (Exception e) {
					code = MSG_CONNECTION_LOST;
				}
				handler.post(new Runnable() {
					public void run() {
						apps.clear();
						apps.addAll(loaded);
					}
				});
				handler.sendEmptyMessage(code);
			}
		}).start();
	}
	
	// The lists are read now: callers clear them right after this returns.
	private static void report(String action, List<String> packageNames, List<String> appIds, AdFormat format)
			throws UnsupportedEncodingException, JSONException {
		JSONObject o = new JSONObject();
		o.put("action", action);
		o.put("format", format.name().toLowerCase());
		JSONArray items = new JSONArray();
		for (int i = 0; i < appIds.size(); i++) {
			items.put(new JSONObject().put("package", packageNames.get(i)).put("app", appIds.get(i)));
		}
		o.put("items", items);
		final String body = "data=" + URLEncoder.encode(o.toString(), "UTF-8");
		new Thread(new Runnable() {
			public void run() {
				try {
					request("/report", body);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// GET when body is null, else POST of the form body; returns the answer's text.
	private static String request(String path, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlPrefix.SERVER.getValue() + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = null;
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			IoUtils.closeQuietly(in);
			conn.disconnect();
		}
	}
}
