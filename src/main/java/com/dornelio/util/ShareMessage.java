/*
 * Each constant names a string resource template for share text. buildShareText fills it with five
 * positional arguments, in order: a "#label#" tag, the device model, the value of UrlPrefix.SHARE
 * followed by the package name, and the caller's two arguments.
 */
package com.dornelio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.drabeto.fruitcut.R;

public enum ShareMessage{
	Empty(R.string.share_content),
	Score(R.string.share_content_score),
	ScoreMode(R.string.share_content_score_mode),
	Level(R.string.share_content_level),
	LevelMode(R.string.share_content_level_mode),
	MiracleCity(R.string.share_mcity);
	private int stringRes;
	private ShareMessage(int res){
		this.stringRes=res;
	}
	public String buildShareText(Context context, String arg1, String arg2) {
		final PackageManager pm=context.getPackageManager();
		// If the label lookup fails, the tag becomes "##".
		CharSequence appName="";
		try{
			ApplicationInfo info=pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appName=pm.getApplicationLabel(info);
		}catch(NameNotFoundException e){
			e.printStackTrace();
		}
		String tagName=new StringBuilder("#").append(appName).append("#").toString();
		String deviceName=Build.MODEL;
		String url=new StringBuilder(String.valueOf(UrlPrefix.SHARE.getValue())).append(context.getPackageName()).toString();
		// The template decides which of the five arguments it actually uses, so callers may pass
		// null for ones it ignores.
		return context.getString(stringRes, tagName,deviceName,url,arg1,arg2);
	}
}
