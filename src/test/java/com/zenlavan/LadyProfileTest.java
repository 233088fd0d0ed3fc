/*
 * Opens the lady with id 2001 at the top of the list and checks her profile. It covers the photo
 * pager, the favorite star saved on the server, the preference tabs, buying exclusive photos and a
 * video with credits, refusal when credits are short, and where the star is drawn over the photo.
 * Each test starts as a new man with a chosen balance, so the final balance can be read back
 * through BHClient. The opening helper waits for both the list and the profile to fill, and
 * video() returns whatever FragmentLadyVideo sits in the video container.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrivia.baseapp.views.PullToRefresh;
import com.zenlavan.activities.ActivityImageFullscreen;
import com.zenlavan.adapters.PhotosAdapter;
import com.zenlavan.fragments.FragmentCredits;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentLadyPreferences;
import com.zenlavan.fragments.FragmentLadyProfile;
import com.zenlavan.fragments.FragmentLadyVideo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J6: a lady's profile, her favorite star, the tabs, ordering exclusive photos and her video. */
public class LadyProfileTest extends AppTestBase {

	@Test
	public void profileShowsHerStarMarksHerTabsShowHerDataAndBoughtPhotosAndVideoShow() throws Exception {
		String sid = startAsNewMan(100);
		FragmentLadyProfile profile = openAnna();
		// The four pages match her four free photos.
		assertEquals(4, ((ViewPager) profile.getView().findViewById(R.id.photos)).getAdapter().getCount());
		CheckBox star = profile.getView().findViewById(R.id.star);
		assertFalse(star.isChecked());
		click(star);
		// Each tap on the star is checked on the server rather than in the UI, so the toggle must
		// reach the server in both directions.
		waitFor("her marked as a favorite", () -> server.favorites(sid).contains("2001"));
		click(star);
		waitFor("her unmarked", () -> !server.favorites(sid).contains("2001"));

		click(profile.getView().findViewById(R.id.profile));
		FragmentLadyPreferences tabs = waitForOverlay(FragmentLadyPreferences.class);
		assertTrue(screenText().contains("Designer"));
		click(tabs.getView().findViewById(R.id.interview_tab));
		assertTrue(screenText().contains("What makes you happy?"));

		click(tabs.getView().findViewById(R.id.photos_tab));
		click(tabs.getView().findViewById(R.id.content_photos).findViewById(R.id.photo));
		Dialog ask = waitForDialog();
		assertTrue(visibleText(ask.getWindow().getDecorView()).contains("10 credits will be deducted from your account for viewing Anna's exclusive photos"));
		click(ask.findViewById(android.R.id.button2)); // "Yes" sits on the left
		// The bought photo opens ActivityImageFullscreen, so a started-activity intent is the sign
		// that the purchase went through.
		waitFor("the bought photo full-screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityImageFullscreen.class.getName(), shown.getComponent().getClassName());
		// FILE_PATH carries the server URL of her first exclusive photo.
		assertEquals(server.url() + "/files/lady2001_x0.png", shown.getStringExtra("FILE_PATH"));

		click(tabs.getView().findViewById(R.id.videos_tab));
		click(tabs.getView().findViewById(R.id.playButton));
		Dialog askVideo = waitForDialog();
		assertTrue(visibleText(askVideo.getWindow().getDecorView()).contains("viewing Anna’s video"));
		// Here the confirmation's button1 is the one pressed, unlike in the photo dialog above.
		click(askVideo.findViewById(android.R.id.button1));
		waitFor("the video playing", () -> video() != null && video().getView() != null);
		VideoView player = video().getView().findViewById(R.id.videoView);
		assertEquals(server.url() + "/files/lady2001_video.mp4", shadowOf(player).getVideoURIString());
		Fragment played = video();
		click(tabs.getView().findViewById(R.id.playButton));
		// No new dialog after the second tap, plus a new video fragment, shows that a bought video
		// replays at no charge.
		assertSame("bought: played again with no question", askVideo, ShadowDialog.getLatestDialog());
		assertNotSame(played, video());
		// 10 credits for the photos, 10 for the video
		assertEquals(80, new BHClient(activity).getManStatus(sid, "full").getCredits());
	}

	@Test
	public void orderWithTooFewCreditsOffersTheCreditsScreen() {
		// Five credits are fewer than the ten the video costs, so the order must be refused.
		startAsNewMan(5);
		FragmentLadyProfile profile = openAnna();
		click(profile.getView().findViewById(R.id.videos_list));
		FragmentLadyPreferences tabs = waitForOverlay(FragmentLadyPreferences.class);
		click(tabs.getView().findViewById(R.id.playButton));
		Dialog ask = waitForDialog();
		click(ask.findViewById(android.R.id.button1));
		// Waits for a dialog other than the confirmation, one that is showing and names the
		// shortfall.
		waitFor("the not-enough-credits dialog", () -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing()
				&& visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("you don't have enough credits"));
		// No video fragment was added for the refused order.
		assertNull(video());
		// The positive button of the shortfall dialog leads to the credits screen.
		click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
		waitForScreen(FragmentCredits.class);
	}

	/** Once her first photo is in, the favorite star sits inside its top-right corner. */
	@Test
	public void starSitsOnHerPhotosCorner() {
		startAsNewMan(0);
		FragmentLadyProfile profile = openAnna();
		ViewPager pager = profile.getView().findViewById(R.id.photos);
		ImageView photo = ((PhotosAdapter) pager.getAdapter()).getPhotoView(0).findViewById(R.id.photo);
		// the photo is taller than wide, the placeholder before it square
		waitFor("her photo", () -> photo.getDrawable().getIntrinsicHeight() > photo.getDrawable().getIntrinsicWidth());
		idle();
		// Mapping the drawable bounds through the image matrix gives the rectangle the photo is
		// drawn in, in the view's coordinates.
		RectF shown = new RectF(photo.getDrawable().getBounds());
		photo.getImageMatrix().mapRect(shown);
		View star = profile.getView().findViewById(R.id.star);
		// The star's right edge sits 10 px inside the photo's right edge and its top 10 px below
		// the photo's top, within 1 px.
		assertEquals(shown.right - 10, star.getX() + star.getWidth(), 1);
		assertEquals(shown.top + 10, star.getY(), 1);
	}

	/** Anna (2001: 4 free photos, 4 exclusive ones, a video) from the top of the ladies list. */
	private FragmentLadyProfile openAnna() {
		ListView list = ((PullToRefresh) waitForScreen(FragmentLadies.class).getView().findViewById(R.id.list)).getListView();
		// Waits until there is more than one row and the first row names the expected lady,
		// because the list fills after loading.
		waitFor("the list", () -> list.getChildCount() > 1 && ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString().equals("Anna"));
		click(list.getChildAt(0).findViewById(R.id.name));
		FragmentLadyProfile profile = waitForScreen(FragmentLadyProfile.class);
		waitFor("her profile", () -> ((TextView) profile.getView().findViewById(R.id.name)).getText().toString().equals("Anna"));
		return profile;
	}

	private Fragment video() {
		// Returns null while no fragment is in R.id.video; a fragment of another type there makes
		// the cast throw.
		return (FragmentLadyVideo) activity.getSupportFragmentManager().findFragmentById(R.id.video);
	}
}
