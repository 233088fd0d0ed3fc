package com.zenlavan;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

public class DownloadManagerUtils {
	private static final String TAG = "DownloadManagerUtils";

	/**
	 * Enqueues a download of url into the public Pictures directory, shown in the notifications
	 * until done. A null fileName gets a time-based name. Returns the DownloadManager id.
	 */
	public static long downloadFile(Context ctx, String url, String fileName) {
		String name = fileName != null ? fileName : "photo_" + System.currentTimeMillis() + ".jpg";
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
				.setTitle(name)
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, name);
		DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		return manager.enqueue(request);
	}

	/**
	 * The file path behind a file: uri, or the one a content provider gives in its _data column.
	 * Null when there is none (document providers, newer MediaStore).
	 */
	public static String getRealPathFromUri(Context ctx, Uri uri) {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.MediaColumns.DATA};
		try (Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				return column < 0 ? null : cursor.getString(column);
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "no path for " + uri, e);
		}
		return null;
	}
}
