/*
 * Adds a label to a layout the caller owns, then shows or hides that whole layout. The layout
 * starts with whatever visibility the caller gave it. Each new instance adds one more label.
 */
package com.dornelio.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows a progress view with a message over a screen while something loads.
 */
public class LoadingDialog {
	private View progressView;
	
	public LoadingDialog(Context context, RelativeLayout progressView, String message) {
		this.progressView = progressView;
		TextView text = new TextView(context);
		text.setText(message);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressView.addView(text, params);
	}
	
	public void setShowing(boolean showing) {
		// GONE, unlike INVISIBLE, also frees the layout's space while it is hidden.
		progressView.setVisibility(showing ? View.VISIBLE : View.GONE);
	}
}
