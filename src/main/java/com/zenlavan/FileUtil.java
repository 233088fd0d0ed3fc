package com.zenlavan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

public class FileUtil {
	private static final String TAG = "FileUtil";
	private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

	/**
	 * A readable local path for a picked uri: the file's own path when it has a readable one,
	 * otherwise a copy of the content in the cache directory under its display name. Never null;
	 * if the copy fails the path names a missing file.
	 */
	public static String getPath(Context context, Uri uri) {
		String path = DownloadManagerUtils.getRealPathFromUri(context, uri);
		if (path != null && new File(path).canRead()) {
			return path;
		}
		File copy = new File(context.getCacheDir(), displayName(context, uri));
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot copy " + uri, e);
		}
		return copy.getAbsolutePath();
	}

	/** Whether the file name has an image extension. False for null. */
	public static boolean isViewableImage(String fileName) {
		if (fileName == null || fileName.lastIndexOf('.') < 0) {
			return false;
		}
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		return Arrays.asList(IMAGE_EXTENSIONS).contains(extension);
	}

	private static String displayName(Context context, Uri uri) {
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return new File(cursor.getString(0)).getName();
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "no display name for " + uri, e);
		}
		String last = uri.getLastPathSegment();
		return last != null ? new File(last).getName() : "attachment";
	}
}
