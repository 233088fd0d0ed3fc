/*
 * Tests the man's own profile screen. openProfileOfNewMan writes a full profile over BHClient,
 * then opens the screen from the menu and waits for the form to show it. Each test edits the form,
 * saves, and reads the stored profile back through the same client and session. The shared fields
 * are set only by openProfileOfNewMan, so every test must call it first.
 */
package com.zenlavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrivia.wheel.WheelView;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentMyProfile;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.ManFullProfile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/** J16: my profile, its form, saving it and its photo slots. */
public class MyProfileTest extends AppTestBase {

	/**
	 * The client, session and screen are set by openProfileOfNewMan and read back by the test
	 * methods.
	 */
	private BHClient client;
	private String sid;
	private FragmentMyProfile profile;

	/** A new man with a filled-in profile, his profile screen opened from the menu. */
	private void openProfileOfNewMan() throws Exception {
		sid = startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		client = new BHClient(RuntimeEnvironment.getApplication());
		ManFullProfile p = new ManFullProfile();
		p.setFirstName("Paul");
		p.setLastName("Grey");
		p.setBirthday("1984-07-31");
		p.setCountry("Canada");
		p.setCity("Toronto");
		p.setHeightCm("185");
		p.setHairColor("Black");
		p.setPhoneNumberCountryCode("+44");
		p.setInterests("Chess");
		// The profile is stored before the screen opens, so the form's first load shows these
		// values.
		client.updateProfile(sid, p);
		click(part(R.id.header, R.id.menu));
		click(part(R.id.menu, R.id.user_name));
		profile = waitForScreen(FragmentMyProfile.class);
		waitFor("the form", () -> profile.getView().isShown() && "Paul".contentEquals(this.<TextView>field(R.id.first_name).getText()));
	}

	@SuppressWarnings("unchecked")
	private <T> T field(int id) {
		// The cast is unchecked: asking for the wrong view type fails with ClassCastException
		// where the result is used.
		return (T) profile.getView().findViewById(id);
	}

	/** Taps Save and waits until the menu shows the saved name. */
	private void save(String expectedName) {
		click(field(R.id.save));
		// The menu shows first and last name together, so it changes only once the save has gone
		// through.
		waitFor("the menu showing " + expectedName, () -> expectedName.contentEquals(((TextView) part(R.id.menu, R.id.user_name)).getText()));
	}

	@Test
	public void profileLoadsIntoTheFormSavesAndAPickedPhotoIsUploadedIntoItsSlot() throws Exception {
		openProfileOfNewMan();
		assertEquals("Grey", this.<TextView>field(R.id.last_name).getText().toString());
		// The day and month wheels hold the number itself as the item index: 1984-07-31 gives 31
		// and 7, while the year is an index into makeYears.
		assertEquals(31, this.<WheelView>field(R.id.day).getCurrentItem());
		assertEquals(7, this.<WheelView>field(R.id.month).getCurrentItem());
		assertEquals("1984", BHUtils.makeYears()[this.<WheelView>field(R.id.year).getCurrentItem()]);
		assertEquals("Canada", this.<Spinner>field(R.id.country).getSelectedItem());
		assertEquals("185", this.<Spinner>field(R.id.height).getSelectedItem());
		assertEquals("Black", this.<Spinner>field(R.id.hair_color).getSelectedItem());
		assertEquals("+44", this.<TextView>field(R.id.country_code_picker).getText().toString());
		assertEquals("Chess", this.<TextView>field(R.id.interests).getText().toString());
		// The state was never set in the stored profile, so its field is empty.
		assertEquals("never filled in", "", this.<TextView>field(R.id.state).getText().toString());

		type(field(R.id.first_name), "Peter");
		// Month 8 with day 31 is stored as 1984-08-31, as the read-back below shows.
		this.<WheelView>field(R.id.month).setCurrentItem(8); // August has a 31st
		// Item 9 of the height list is stored as "190".
		this.<Spinner>field(R.id.height).setSelection(9);
		click(field(R.id.country_code_picker));
		shadowOf((AlertDialog) waitForDialog()).clickOnItem(6); // DE +49
		assertEquals("+49", this.<TextView>field(R.id.country_code_picker).getText().toString());
		save("Peter Grey");
		ManFullProfile saved = client.getProfile(sid);
		assertEquals("1984-08-31", saved.getBirthday());
		assertEquals("190", saved.getHeightCm());
		assertEquals("+49", saved.getPhoneNumberCountryCode());

		// The temp file is still empty here; the first pick uses a path with ".gone" added, which
		// does not exist.
		File image = File.createTempFile("photo", ".png");
		image.deleteOnExit();
		click(field(R.id.photo1));
		ShadowActivity.IntentForResult gone = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(gone.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image + ".gone"))));
		waitForToast("Error! Try later please"); // an image that cannot be read is told, and nothing is sent
		// Only now is a 4 by 4 PNG written into the file, for the second slot.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
		click(field(R.id.photo2));
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		String notice = visibleText(waitForDialog().getWindow().getDecorView());
		assertTrue(notice, notice.contains("until the administrator checks your new photo"));
		Map<Integer, BHFile> photos = client.getMyPhotos(sid);
		// One stored photo means the failed pick sent nothing.
		assertEquals(1, photos.size());
		// The photo is stored under key 2, matching the photo2 slot, and its bytes download
		// unchanged.
		try (InputStream in = new URL(photos.get(2).getHref()).openStream()) {
			assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aClearedFieldOrUnsetSpinnerKeepsTheSavedValue() throws Exception {
		openProfileOfNewMan();
		// An empty city, height item 0 and a new first name are saved together; only the name
		// should change.
		type(field(R.id.city), "");
		this.<Spinner>field(R.id.height).setSelection(0);
		type(field(R.id.first_name), "Pete");
		save("Pete Grey");
		ManFullProfile saved = client.getProfile(sid);
		assertEquals("Toronto", saved.getCity());
		assertEquals("185", saved.getHeightCm());
	}
}
