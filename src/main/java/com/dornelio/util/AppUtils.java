/*
 * Static helpers used by the ad code: listing user-installed packages, checking whether one is
 * installed, opening a store or web link and reporting the click through AdLoader, checking
 * connectivity and testing for empty strings. listUserPackages clears and refills one shared
 * static list, so firstNotInstalled and isInstalled rescan the package manager on every call.
 */
package com.dornelio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.drabeto.fruitcut.R;
import com.dornelio.AdSdk;
import com.dornelio.ads.AdLoader;
import com.dornelio.data.AppInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *跟App信息相关的工具类
 */
public class AppUtils{
	/**
	 * The same list object is returned by every listUserPackages call, so a reference kept by a
	 * caller changes on the next call.
	 */
	private static List<String> installedPackages=new ArrayList<String>();
	
	/**
	 * 返回传入的列表中第一个用户没有安装的AppInfo，如果都安装了返回null
	 * @param list
	 * @return
	 */
	public static AppInfo firstNotInstalled(List<AppInfo> list){
		List<String> installed=AppUtils.listUserPackages(AdSdk.getContext());
		for(AppInfo ai:list){
			if(!installed.contains(ai.getPackageName())){
				return ai;
			}
		}
		return null;
	}
	
	/**
	 * 返回手机里第三方App包名列表
	 * @param c
	 * @return
	 */
	public static List<String> listUserPackages(Context c){
		installedPackages.clear();
		PackageManager pm=c.getPackageManager();
		List<ApplicationInfo> installedAppList=pm.getInstalledApplications(0);
		if(installedAppList!=null&&installedAppList.size()>0){
			for(ApplicationInfo appinfo:installedAppList){
				if(appinfo.packageName!=null){
					// Both system apps and updated system apps are excluded, so a preinstalled app
					// that has been updated never counts as installed here.
					if((appinfo.flags&ApplicationInfo.FLAG_SYSTEM)==0
							  &&(appinfo.flags&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)==0){
						   installedPackages.add(appinfo.packageName); 
						  }
				}
				
			}
		}
		return installedPackages;
	}
	
	/**
	 * 打开一个链接，这个链接可以是market的，也可以是http的
	 * @param c
	 * @param link
	 * @param pkg
	 * @param shared
	 * @param sharedIds
	 * @param format
	 */
	public static void openMarket(Context c,String link,String pkg,List<String> shared,List<String> sharedIds,AdLoader.AdFormat format){
		try{
			// The click is reported only if startActivity returns; when no activity handles the
			// link, the exception leads to the toast and no report.
			c.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(link)));
			shared.add(c.getPackageName());
			sharedIds.add(pkg);
			try{
				AdLoader.reportClick(shared, sharedIds,format);
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}catch(JSONException e){
				e.printStackTrace();
			}
			// The caller's lists are only scratch space for the report and are empty again
			// afterwards.
			shared.clear();
			sharedIds.clear();
		}catch(Exception e){
			Toast.makeText(c,R.string.no_android_market,Toast.LENGTH_SHORT).show();
		}catch(Throwable t){
			//其他错误直接忽略
		}finally{
			if(false){
				shared.add(c.getPackageName());
				sharedIds.add(pkg);
				try{
					AdLoader.reportClick(shared, sharedIds,format);
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}catch(JSONException e){
					e.printStackTrace();
				}
				shared.clear();
				sharedIds.clear();
			}
		}
	}
	
	/**
	 * 是否有某个App
	 * @param app Package name
	 * @return
	 */
	public static boolean isInstalled(String app){
		return listUserPackages(AdSdk.getContext()).contains(app);
	}
	
	/**
	 * 判断网络是否可用。
	 * @param c
	 * @return
	 */
	public static boolean isNetworkAvailable(Context c){
		ConnectivityManager cm =  
              (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network.
		NetworkInfo info = cm.getActiveNetworkInfo();  
		return info != null && info.isConnected();
	}
	
	/**
	 * 字符串判空，null和空串都是空 
	 * @param txt
	 * @return true 空串，false 非空
	 */
	public static boolean isBlank(String txt){
		// Whitespace-only strings such as " " count as not blank.
		return txt==null||txt.length()==0;
	}
}
