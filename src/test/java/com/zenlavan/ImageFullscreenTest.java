/*
 * Follows a photo from a lady's gallery into ActivityImageFullscreen, zooms it with a synthetic
 * pinch, downloads it through the system DownloadManager and closes it. The gallery's click only
 * records an intent, so the test builds the full-screen activity from that intent itself and tears
 * it down in finally. Helpers find a list row by its shown id, read the scale from the image
 * matrix, and build two-finger MotionEvents.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlavan.activities.ActivityImageFullscreen;
import com.zenlavan.customview.TouchImageView;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentLadyPreferences;
import com.zenlavan.fragments.FragmentLadyProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** J20: a photo full screen, zoomed and downloaded. */
public class ImageFullscreenTest extends AppTestBase {

	@Test
	public void galleryPhotoFullScreenZoomAndDownload() {
		startLoggedIn();
		waitForScreen(FragmentLadies.class);
		// Maria (2003) has no exclusive photos, so her gallery opens them
		waitFor("Maria's row", () -> row("2003") != null);
		click(row("2003"));
		waitFor("her profile with its photos", () -> screen() instanceof FragmentLadyProfile
				&& "Maria".equals(((TextView) screen().getView().findViewById(R.id.name)).getText().toString()));
		click(screen().getView().findViewById(R.id.photos_list));
		View gallery = waitForOverlay(FragmentLadyPreferences.class).getView().findViewById(R.id.content_photos);
		waitFor("her photos", () -> gallery.findViewById(R.id.photo) != null);
		click(gallery.findViewById(R.id.photo));

		// Robolectric records the start request but does not launch the activity, so the recorded
		// intent is taken and used to build it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityImageFullscreen.class.getName(), intent.getComponent().getClassName());
		ActivityController<ActivityImageFullscreen> full = Robolectric.buildActivity(ActivityImageFullscreen.class, intent).setup();
		try {
			TouchImageView image = full.get().findViewById(R.id.iv_big_image);
			// The matrix scale becomes positive only once the drawable is in and has been fitted
			// to the view.
			waitFor("the photo", () -> image.getDrawable() != null && scale(image) > 0);
			float fitted = scale(image);
			pinch(image);
			// The pinch spreads the fingers from 200 px to 300 px apart, and the scale must grow
			// by more than a fifth.
			assertTrue(scale(image) > fitted * 1.2f);

			click(full.get().findViewById(R.id.btn_download));
			// the user grants the storage permission when asked
			ShadowActivity.PermissionsRequest asked = shadowOf(full.get()).getLastRequestedPermission();
			assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Granting through the shadow and then calling onRequestPermissionsResult reproduces
			// both halves of the system's reply.
			full.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
			idle();
			assertEquals("Download started", ShadowToast.getTextOfLatestToast());
			ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
			assertEquals(1, downloads.getRequestCount());
			// Download ids are not fixed, so the loop scans upward from 0 for the single queued
			// request; it ends because the count of 1 was asserted above.
			long id = 0;
			while (downloads.getRequest(id) == null)
				id++;
			ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
			assertEquals(intent.getStringExtra(ActivityImageFullscreen.EXTRA_PATH), request.getUri().toString());
			// The file goes to the Pictures directory, named after the Uri's last path segment.
			assertTrue(request.getDestination().toString().endsWith("/Pictures/" + request.getUri().getLastPathSegment()));

			// the device's download manager tells when it is done
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			idle();
			assertEquals("Photo is downloaded", ShadowToast.getTextOfLatestToast());

			// a tap beside the photo closes it
			click(full.get().findViewById(R.id.holder_big_image));
			assertTrue(full.get().isFinishing());
		} finally {
			full.pause().stop().destroy();
		}
	}

	/** The shown lady id in the ladies list (a tap on it opens her profile). */
	private View row(String ladyId) {
		return idView(screen().getView(), ladyId);
	}

	private static View idView(View view, String ladyId) {
		// Depth-first search: a view with id R.id.id whose text equals the lady id is returned;
		// otherwise each child of a ViewGroup is searched in order. A non-group view skips the
		// loop, and null means no match anywhere.
		if (view.getId() == R.id.id && ladyId.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = idView(((android.view.ViewGroup) view).getChildAt(i), ladyId);
			if (found != null)
				return found;
		}
		return null;
	}

	private static float scale(TouchImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// MSCALE_X is the horizontal zoom of the image matrix: a fitted photo gives its fit ratio,
		// and a pinch raises it.
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers spread apart over the middle of the view. */
	private static void pinch(View view) {
		// Both fingers start 100 px either side of the centre, move 10 px further apart on each of
		// five moves to reach 150 px, and then lift. Pointer index 1 is shifted into POINTER_DOWN
		// and POINTER_UP, so the second finger is the one added and removed.
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx, cy, 100));
		view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 100));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(touch(t + 16 * i, MotionEvent.ACTION_MOVE, cx, cy, 100 + 10 * i));
		view.dispatchTouchEvent(touch(t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 150));
		view.dispatchTouchEvent(touch(t + 100, MotionEvent.ACTION_UP, cx, cy, 150));
		idle();
	}

	/** Fingers at the given distance left and right of the centre; the first only for ACTION_DOWN. */
	private static MotionEvent touch(long time, int action, float cx, float cy, float distance) {
		// ACTION_DOWN and ACTION_UP carry one finger; every other action carries two. Pointer 0
		// sits left of the centre and pointer 1 to the right.
		int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = cx + (i == 0 ? -distance : distance);
			coords[i].y = cy;
			coords[i].pressure = coords[i].size = 1;
		}
		// Down time equals event time, meta and button state are 0, x and y precision are 1, and
		// device, edge flags, source and flags are 0.
		return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
