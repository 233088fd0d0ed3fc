/*
 * Checks how FileUtil maps a picked Uri to a local path, and how it tells images by extension. A
 * file Uri keeps its own path. A content Uri served by the nested Documents provider keeps its
 * _data path when that file is readable; otherwise it is copied into the cache under the
 * document's display name, with the directory parts dropped. Documents reads its answers from
 * static fields that the test sets before each call.
 */
package com.zenlavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/** FileUtil: which local path a picked file gets. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	/** A documents provider: a display name, a _data path if set, and the file's content. */
	public static class Documents extends ContentProvider {
		/**
		 * These fields are static, so the test can change what the provider serves between calls
		 * without reaching the instance Robolectric creates.
		 */
		static File content;
		static String name, data;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				row[i] = projection[i].equals(OpenableColumns.DISPLAY_NAME) ? name : data;
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Every Uri opens the same file read-only, so a copy's bytes can be compared with the
			// original's.
			return ParcelFileDescriptor.open(content, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void readablePathsAreKeptOtherContentIsCopiedToTheCache() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File picked = new File(context.getFilesDir(), "picked.jpg");
		byte[] bytes = {1, 2, 3, 4};
		Files.write(picked.toPath(), bytes);
		assertEquals(picked.getPath(), FileUtil.getPath(context, Uri.fromFile(picked)));

		// Registers Documents under the authority "docs", which the content Uri below uses.
		Robolectric.setupContentProvider(Documents.class, "docs");
		Uri uri = Uri.parse("content://docs/document/42");
		Documents.content = picked;
		// The name carries "../" segments, but the expected copy path keeps only the last segment,
		// so the copy stays inside the cache directory.
		Documents.name = "../../holiday photo.jpg";
		// the media store's _data names a readable file
		Documents.data = picked.getPath();
		assertEquals(picked.getPath(), FileUtil.getPath(context, uri));
		// none, or one that cannot be read: a copy named after the document, inside the cache
		for (String data : new String[] {null, "/no/such/file.jpg"}) {
			Documents.data = data;
			// Deletes any copy left by the previous iteration, so each case must write its own.
			new File(context.getCacheDir(), "holiday photo.jpg").delete();
			String copy = FileUtil.getPath(context, uri);
			assertEquals(new File(context.getCacheDir(), "holiday photo.jpg").getPath(), copy);
			assertArrayEquals(bytes, Files.readAllBytes(new File(copy).toPath()));
		}
	}

	@Test
	public void imagesAreToldByExtension() {
		assertTrue(FileUtil.isViewableImage("IMG_1.JPEG"));
		assertTrue(FileUtil.isViewableImage("a.b.webp"));
		assertFalse(FileUtil.isViewableImage("report.pdf"));
		// A bare extension with no dot is not an image. Case is ignored, as "JPEG" shows, and only
		// the last extension counts, as "a.b.webp" shows.
		assertFalse(FileUtil.isViewableImage("jpg"));
		assertFalse(FileUtil.isViewableImage(null));
	}
}
