package com.dornelio.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends a share: the text the message kind makes for the score and mode, with the image when there
 * is one (a URI string from ShareImages.load).
 */
public class ShareHelper {

	public static void share(Activity activity, String score, String mode, ShareMessage message, String image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, message.buildShareText(activity, score, mode));
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
		} else {
			intent.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
