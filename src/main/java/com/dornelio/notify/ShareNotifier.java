/*
 * Posts a single status-bar notification that promotes an app the user has not installed, at most
 * once per day-long window. start() captures the SDK context and, on a background thread, asks
 * AdLoader for candidates when the stored record is stale. The handler then gets
 * AdLoader.MSG_LOADED, picks the first uninstalled, never-shown candidate and loads its icon if
 * needed; ImageTask.MSG_LOADED re-checks the record before showing it. The shown state is a JSON
 * record mapping each package to a count, plus "notify.time", kept in a file on external storage.
 * All state is static, so start() must run before any message arrives, or context is null.
 */
package com.dornelio.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.drabeto.fruitcut.R;
import com.dornelio.AdSdk;
import com.dornelio.ads.AdLoader;
import com.dornelio.data.AppInfo;
import com.dornelio.data.ImageTask;
import com.dornelio.util.AppUtils;
import com.dornelio.util.Crypto;
import com.dornelio.util.IoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户手机里没有安装的App引导通知类
 */
public class ShareNotifier {
	private static List<String> sharedPackages=new ArrayList<String>();
	private static List<AppInfo> candidates=new ArrayList<AppInfo>();
	private static List<String> sharedIds=new ArrayList<String>();
	private static Context context;
	private static Bitmap largeIcon;
	private static AppInfo current;
	/**
	 * Created when the class is initialized, so it binds to the Looper of whichever thread first
	 * touches ShareNotifier, and that thread must have one.
	 */
	private static Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case ImageTask.MSG_LOADED: //图标加载完成后，重新检查记录再显示
				JSONObject o=readRecord();
				// The record is read again because the icon load takes time, and a notification or
				// an install may have happened in between.
				if(isStale(o)&&current!=null){
					String pkg=current.getPackageName();
					if(isNotShown(pkg, o)&&!AppUtils.isInstalled(pkg)){
						showNotification(current);
					}
				}
				break;
			case AdLoader.MSG_LOADED:
				o=readRecord();
				if(isStale(o)){
					List<String> installed=AppUtils.listUserPackages(context);
					// Candidates are tried in list order and the first match wins; if none
					// qualifies, current keeps whatever it held before.
					for(AppInfo ai:candidates){
						String pkg=ai.getPackageName();
						if(!installed.contains(pkg)&&isNotShown(pkg, o)){
							current=ai;
							break;
						}
					}
					if(current!=null){
						// A pending icon is loaded asynchronously with this handler as callback,
						// which comes back as ImageTask.MSG_LOADED above.
						if(current.getIcon().isPending()){
							current.getIcon().load(handler);
						}
						else{
							showNotification(current);
						}
					}
				}
				break;
			}
		}
	};
	/**
	 * 初始化，并在后台线程中抓取候补App
	 */
	public static void start(){
		context=AdSdk.getContext();
		new Thread(new Runnable(){
			public void run(){
				ShareNotifier.fetchCandidates();
			}
		}).start();
	}
	
	/**
	 * 展示一个notification
	 * @param ai
	 */
	public static void showNotification(AppInfo ai){
		// Nothing is posted while the icon bitmap is null.
		largeIcon=ai.getIcon().getBitmap();
		if(largeIcon!=null){
			Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(ai.getLink()));
			PendingIntent pi=PendingIntent.getActivity(context, 0, i, 0);
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN||new Notification.BigTextStyle(new Notification.Builder(context).setSmallIcon(R.drawable.r_icon).setLargeIcon(largeIcon).setContentTitle(ai.getTitle()).setContentIntent(pi)).bigText(ai.getDescription()).build()!=null){
				Notification n=new Notification();
				RemoteViews rv=new RemoteViews(context.getPackageName(),R.layout.r_statusbar);
				rv.setTextViewText(R.id.title, ai.getTitle());
				rv.setTextViewText(R.id.description,ai.getDescription());
				rv.setImageViewBitmap(R.id.icon, largeIcon);
				n.contentView=rv;
				n.icon=R.drawable.r_icon;
				n.contentIntent=pi;
				// With auto-cancel, tapping the notification opens the link and dismisses it.
				n.flags=n.flags|Notification.FLAG_AUTO_CANCEL;
				try{
					NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					// The fixed id 1 means a later notification replaces an earlier one instead of
					// stacking.
					nm.notify(1, n);
					// Recorded and reported only once it is posted.
					reportShown(ai);
				}catch(Throwable t){
					System.err.println(t);
				}
			}
		}
	}
	
	/**
	 * 记录App已展示，并上报这次展示
	 */
	private static void reportShown(AppInfo ai){
		// recordShown only writes when the count grows, so showing the same package again (stored
		// 1, passed 1) leaves notify.time unchanged.
		recordShown(ai.getPackageName(),1);
		// The static lists carry exactly one package/id pair to the report and are cleared
		// afterwards, even if reporting throws a checked exception.
		sharedPackages.add(context.getPackageName());
		sharedIds.add(ai.getPackageName());
		try{
			AdLoader.reportShow(sharedPackages, sharedIds,AdLoader.AdFormat.NOTIFICATION);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}
		sharedPackages.clear();
		sharedIds.clear();
	}
	
	/**
	 * 记录某一个游戏推广包名在状态栏展示过了
	 * @param pkg
	 * @param triedNum
	 */
	private static void recordShown(String pkg,int triedNum){
		//读取记录
		JSONObject o=readRecord();
		int tried;
		// A missing or unreadable record starts empty; optInt returns 0 for an absent key, so any
		// positive count gets written.
		if(o==null){
			o=new JSONObject();
			tried=0;
		}
		else
			tried=o.optInt(pkg);
		if(triedNum>tried){
			try{
				o.put(pkg, triedNum);
				// The timestamp lives in the same object as the package keys and is what isStale
				// compares against.
				o.put("notify.time",System.currentTimeMillis());
				writeRecord(o);
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
	
	private static byte[] toUtf8Bytes(String text){
		byte[] ret;
		try{
			// Falls back to the platform default charset.
			ret=text.getBytes("UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			ret=text.getBytes();
		}
		return ret;
	}
	
	/**
	 * 检查包名对应的pkg有没有显示过
	 * @param pkg
	 * @return
	 */
	private static boolean isNotShown(String pkg,JSONObject o){
		// A null record means nothing has been shown yet; optInt gives 0 for absent or non-numeric
		// entries.
		return o==null||o.optInt(pkg)==0;
	}
	
	/**
	 * 检查记录是否过期
	 * @param o
	 * @return 是否过期
	 */
	private static boolean isStale(JSONObject o){
		// A missing notify.time reads as 0, which is always stale.
		return o==null||(System.currentTimeMillis()-o.optLong("notify.time")>DateUtils.DAY_IN_MILLIS);
	}
	
	private static final String RANDOM_DATA="rndata";
	/**
	 * 写入记录
	 * @param o
	 */
	private static void writeRecord(JSONObject o){
		BufferedWriter w=null;
		try{
			// The whole record becomes a single line: JSON text, then UTF-8 bytes, then
			// Crypto.encode; readRecord reads back only the first line.
			String es=Crypto.encode(toUtf8Bytes(o.toString()));
			File f=Environment.getExternalStorageDirectory();
			if(f!=null){
				StringBuilder sb=new StringBuilder(f.getAbsolutePath());
				sb.append("/").append("fruitslice");
				f=new File(sb.toString());
				// The directory is created on first use; FileWriter without append replaces the
				// old contents each time.
				if(f.exists()||f.mkdirs()){
					if(f.exists()){
						f=new File(sb.append("/").append(RANDOM_DATA).toString());
						if(!f.exists()){
							f.createNewFile();
						}
						w=new BufferedWriter(new FileWriter(f));
						w.write(es);
						w.newLine();
					}
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			// w stays null if a step fails before the writer opens.
			IoUtils.closeQuietly(w);
		}
	}
	
	/**
	 * 抓取候补App
	 */
	private static void fetchCandidates(){
		// The record lives on external storage, so without a mounted card nothing is fetched.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			if(isStale(readRecord())){
				// Fills candidates and signals completion to the handler with AdLoader.MSG_LOADED.
				AdLoader.loadApps(1, candidates,handler);
			}
		}
	}
	
	/**
	 * 读取记录
	 * @return 记录
	 */
	private static JSONObject readRecord(){
		JSONObject o=null;
		File f=Environment.getExternalStorageDirectory();
		if(f!=null){
			StringBuilder sb=new StringBuilder(f.getAbsolutePath());
			sb.append("/").append("fruitslice").append("/").append(RANDOM_DATA);
			f=new File(sb.toString());
			if(f.exists()){
				BufferedReader r=null;
				try{
					r=new BufferedReader(new FileReader(f));
					// Any failure, whether an empty file, a decode error or bad JSON, leaves o
					// null, which callers treat as stale and never shown.
					o=new JSONObject(new String(Crypto.decode(r.readLine())));
				}catch(Throwable t){
					t.printStackTrace();
				}finally{
					IoUtils.closeQuietly(r);
				}
			}
		}
		return o;
	}
}
