package com.dornelio.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.dornelio.util.IoUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one image (an app's icon or promotion image). The handler given to execute, if any,
 * gets message 0x1001 when the image is there; displayIn shows it in a view, now or when it comes.
 */
public class ImageTask extends AsyncTask<Handler, Void, Bitmap> {
	public static final int MSG_LOADED = 0x1001;
	
	/** Row icons being loaded, by URL, so that cancelLoad can stop them. */
	private static Map<String, ImageTask> iconTasks = new HashMap<String, ImageTask>();
	
	private String url;
	private Bitmap bitmap;
	private ImageView target;
	private Handler handler;
	
	public ImageTask(String url) {
		this.url = url;
	}
	
	/**
	 * Shows defaultRes in view, then the image at url once downloaded.
	 */
	public static void loadImage(String url, ImageView view, int defaultRes) {
		view.setImageResource(defaultRes);
		view.setTag(url);
		ImageTask task = iconTasks.get(url);
		if (task == null || task.isCancelled()) {
			task = new ImageTask(url);
			iconTasks.put(url, task);
			task.execute((Handler) null);
		}
		task.displayIn(view);
	}
	
	public static void cancelLoad(String url) {
		ImageTask task = iconTasks.remove(url);
		if (task != null) {
			task.cancel(true);
		}
	}
	
	/**
	 * Drops the task's image; a null task is ignored.
	 */
	public static void release(ImageTask task) {
		if (task != null) {
			task.cancel(true);
			task.bitmap = null;
			task.target = null;
		}
	}
	
	public boolean isPending() {
		return getStatus() == Status.PENDING;
	}
	
	public boolean isDone() {
		return getStatus() == Status.FINISHED;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * Downloads the image; h is told when it is there.
	 */
	public void load(Handler h) {
		execute(h);
	}
	
	public void displayIn(ImageView view) {
		target = view;
		if (bitmap != null) {
			show();
		}
	}
	
	// A row view is reused for other apps, so it shows the image only while it still asks for it.
	private void show() {
		if (target.getTag() == null || url.equals(target.getTag())) {
			target.setImageBitmap(bitmap);
		}
	}
	
	@Override
	protected Bitmap doInBackground(Handler... params) {
		handler = params[0];
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		bitmap = result;
		if (target != null && bitmap != null) {
			show();
		}
		if (handler != null) {
			handler.sendEmptyMessage(MSG_LOADED);
		}
	}
}
