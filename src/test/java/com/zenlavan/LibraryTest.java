/*
 * Tests the library's money text helpers and its image downloader. The downloader test checks that
 * a view given a second image before the first has finished downloading ends up showing the second
 * one.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torrivia.downloader.ImageDownloader;
import com.torrivia.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The maker's library: money amounts and images for views that are reused. */
public class LibraryTest extends AppTestBase {

	@Test
	public void moneyKeepsEveryCent() {
		assertEquals("1.15", Utils.moneyToString(1.15));
		assertEquals("4.35", Utils.moneyToString(4.35));
		// 12.349 gives "12.34", so the extra digit is cut off, not rounded to 12.35.
		assertEquals("12.34", Utils.moneyToString(12.349));
		// The spaces are trimmed and the comma is read as the decimal point; delta 0 demands the
		// exact double.
		assertEquals(4.35, Utils.stringToMoney(" 4,35 "), 0);
		assertEquals(1.15, Utils.stringToMoney("1.15"), 0);
	}

	@Test
	public void aReusedViewKeepsTheImageAskedForLast() {
		startServers();
		ImageDownloader downloader = new ImageDownloader(RuntimeEnvironment.getApplication());
		downloader.start();
		String cached = server.url() + "/files/lady2001_0.png", late = server.url() + "/files/lady2002_0.png";
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		// Loading the first image puts it where the downloader can hand the same Bitmap out again.
		downloader.processImageView(cached, first, 0);
		waitFor("the first image", () -> first.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();

		boolean[] lateArrived = {false};
		// The listener only sets the flag when the late URL finishes; |= keeps it set once true.
		downloader.addListener((url, path) -> lateArrived[0] |= url.equals(late));
		ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
		downloader.processImageView(late, reused, 0);
		// The reused view is asked for the late image and then for the cached one, and only the
		// later request may show.
		downloader.processImageView(cached, reused, 0);
		waitFor("the earlier image's download", () -> lateArrived[0]);
		// assertSame shows the reused view holds the very Bitmap the first view got, even after
		// the late download finished.
		assertSame(shown, ((BitmapDrawable) reused.getDrawable()).getBitmap());
	}
}
