package com.dornelio.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes an image from the assets available to a share: copies it once to the app's external files
 * folder (the files folder when there is none), where the receiving app can read it.
 */
public class ShareImages {

	/** Returns the copy's file URI as a string, or null when the asset cannot be copied. */
	public static String load(Context context, String assetName) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File file = new File(dir, assetName);
		if (!file.exists()) {
			try {
				InputStream in = context.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return Uri.fromFile(file).toString();
	}
}
