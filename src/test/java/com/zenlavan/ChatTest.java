/*
 * Plays live text and video chats through as a user would. Each case signs up a new account on
 * ApiServer, so its balance and chat log start empty. The server's hooks ladySendsMessage and
 * ladyOffersPhoto act as the lady, and chatTexts shows what the app really sent. Some steps hold
 * the server object's lock so that requests the app sends in that window stay unanswered until it
 * is released. This lets a case fix the order of events. All cases run on a screen of 360 by 780
 * dp.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrivia.baseapp.views.GifView;
import com.zenlavan.fragments.FragmentChat;
import com.zenlavan.fragments.FragmentCredits;
import com.zenlavan.fragments.FragmentLadies;
import com.zenlavan.fragments.FragmentLadyProfile;
import com.zenlavan.model.Lady;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/** J10 live chat and J11 video chat, each with a new man of the stand-in server. */
@Config(qualifiers = "w360dp-h780dp")
public class ChatTest extends AppTestBase {

	@Test
	public void chatFromProfileMessagesBothWaysSmileyAndEnd() {
		String sid = startAsNewMan(50);
		waitForScreen(FragmentLadies.class);
		// Ladies in the list are found by the view with id R.id.id showing her number; 2003 is
		// Maria.
		waitFor("Maria in the list", () -> find(v -> v.getId() == R.id.id && "2003".equals(text(v))) != null);
		click(find(v -> v.getId() == R.id.id && "2003".equals(text(v))));
		waitForScreen(FragmentLadyProfile.class);
		waitFor("her profile", () -> screen().getView() != null && screen().getView().findViewById(R.id.chat_button) != null);
		click(screen().getView().findViewById(R.id.chat_button));
		View chat = agreeAndWaitForChat("Maria");
		View badge = part(R.id.header, R.id.conversations_count);
		// The header badge counts active chats and must read 1 once this chat is open.
		waitFor("the chat counted in the header", () -> badge.getVisibility() == View.VISIBLE && "1".equals(text(badge)));

		send(chat, "Hello Maria");
		// chatTexts returns what the server stored for this account and lady, so the send is
		// checked end to end.
		waitFor("my message on the server", () -> server.chatTexts(sid, "2003").contains("Hello Maria"));
		server.ladySendsMessage("2003", "Hi, nice to see you");
		waitFor("her message", () -> screenText().contains("Hi, nice to see you"));
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
		// of matches; text holding one match splits into two pieces, giving 1.
		assertEquals("a message sent once appears once", 1, screenText().split("Hello Maria", -1).length - 1);
		// she writes again just before my answer goes out
		server.ladySendsMessage("2003", "Where are you from?");
		// Her message is already waiting when this goes out; both must show, and my answer only
		// once.
		send(chat, "From Canada");
		waitFor("her message written before my answer", () -> screenText().contains("Where are you from?"));
		assertEquals("a message sent once appears once", 1, screenText().split("From Canada", -1).length - 1);

		ViewGroup smilies = chat.findViewById(R.id.smiles_container);
		waitFor("the smilies", () -> smilies.getChildCount() > 0);
		click(smilies.getChildAt(0));
		// The first smiley is put into the input as its code with a space on each side.
		assertEquals(" :) ", text(chat.findViewById(R.id.input)));
		click(chat.findViewById(R.id.send));
		waitFor("the smiley on the server", () -> server.chatTexts(sid, "2003").contains(":)"));
		// A GifView that is not clickable is taken as the smiley drawn in the message list.
		waitFor("the smiley shown as a picture", () -> find(v -> v instanceof GifView && !v.isClickable()) != null);

		click(chat.findViewById(R.id.end_button));
		waitForScreen(FragmentLadyProfile.class);
		// Ending the chat returns to her profile and clears the header count.
		waitFor("no active chat in the header", () -> badge.getVisibility() != View.VISIBLE);
	}

	@Test
	public void fileFromTheDeviceAndHerPaidPhoto() throws Exception {
		String sid = startAsNewMan(50);
		View chat = openChatFromList("2003", "Maria");
		click(chat.findViewById(R.id.img_attach_file));
		AlertDialog source = (AlertDialog) waitForDialog();
		// In the attach dialog the negative button leads to the file picker; the positive one
		// leads to the camera, as in the camera case below.
		pickFile(source.getButton(DialogInterface.BUTTON_NEGATIVE), "photo.png");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.holder_photos).getVisibility());
		click(chat.findViewById(R.id.send));
		// The server logs an attachment as one text of the form [attachment id=N path=...]; a size
		// of exactly one means nothing else was sent.
		waitFor("the file on the server", () -> server.chatTexts(sid, "2003").size() == 1
				&& server.chatTexts(sid, "2003").get(0).matches("\\[attachment id=\\d+ path=\\S+]"));
		// Sending empties the strip of pending photos.
		assertEquals(View.GONE, chat.findViewById(R.id.holder_photos).getVisibility());

		// ladyOffersPhoto returns the attachment id the server gave her photo, used below to find
		// it in the log.
		int id = server.ladyOffersPhoto("2003");
		waitFor("her blurred photo with View", () -> find(v -> "View".equals(text(v))) != null);
		// The frame around the View label is kept, since the photo replaces the placeholder inside
		// that same frame.
		ViewGroup frame = (ViewGroup) find(v -> "View".equals(text(v))).getParent();
		// She writes while the payment is pending; that message must still show once the photo
		// opens.
		server.ladySendsMessage("2003", "Do you like it?");
		click(findText(frame, "View"));
		AlertDialog pay = (AlertDialog) waitForDialog();
		assertTrue(visibleText(pay.getWindow().getDecorView()).contains("10 credits"));
		click(pay.getButton(DialogInterface.BUTTON_POSITIVE));
		// the placeholder gives way to the photo
		waitFor("her photo shown", () -> findText(frame, "View") == null && frame.getChildCount() == 2
				&& frame.getChildAt(0).getVisibility() == View.GONE && frame.getChildAt(1).getVisibility() == View.VISIBLE);
		// After payment the server logs her photo as an attachment with that id and a path built
		// from her number and the id.
		assertTrue(server.chatTexts(sid, "2003").contains("[attachment id=" + id + " path=lady2003_c" + id + ".png]"));
		waitFor("what she wrote meanwhile", () -> screenText().contains("Do you like it?"));
	}

	@Test
	public void activeChatsInHeaderPanelReopenWithoutAsking() {
		String sid = startAsNewMan(50);
		View chat = openChatFromList("2003", "Maria");
		send(chat, "Hello again");
		waitFor("my message on the server", () -> server.chatTexts(sid, "2003").contains("Hello again"));
		activity.onBackPressed();
		waitForScreen(FragmentLadies.class);
		// Leaving the chat with Back keeps it active, so the header still counts it.
		View badge = part(R.id.header, R.id.conversations_count);
		waitFor("the chat counted in the header", () -> badge.getVisibility() == View.VISIBLE && "1".equals(text(badge)));

		click(part(R.id.header, R.id.conversation));
		View panel = activity.getSupportFragmentManager().findFragmentById(R.id.overlay_panel).getView();
		waitFor("Maria in the panel", () -> findText(panel.findViewById(R.id.contentLayout), "Maria") != null);
		// The latest dialog before the tap; had reopening asked again, a newer dialog would have
		// replaced it.
		Dialog before = ShadowDialog.getLatestDialog();
		View row = findText(panel.findViewById(R.id.contentLayout), "Maria");
		// The name label has no listener; climb to the row that handles the tap.
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		click(row);
		FragmentChat reopened = waitForScreen(FragmentChat.class);
		waitFor("the chat again", () -> screenText().contains("Hello again"));
		assertTrue("no second confirmation", ShadowDialog.getLatestDialog() == before);
		assertEquals("a message sent once appears once", 1, screenText().split("Hello again", -1).length - 1);
		// The reopened chat is with the same lady.
		assertEquals("2003", reopened.getLadyId());
	}

	@Test
	public void tooFewCreditsOffersTheCreditsScreen() {
		// With zero credits the chat confirmation is followed by an offer to buy credits.
		startAsNewMan(0);
		waitForScreen(FragmentLadies.class);
		waitFor("Maria in the list", () -> chatButton("2003") != null);
		click(chatButton("2003"));
		click(findText(waitForDialog().getWindow().getDecorView(), "Yes"));
		waitFor("the offer to buy", () -> ShadowDialog.getLatestDialog().isShowing()
				&& visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("you don't have enough credits"));
		click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Buy credits!"));
		// The credits screen carries her id as lady_id so it can lead back to her chat.
		assertEquals("back to her chat once bought", 2003, waitForScreen(FragmentCredits.class).getArguments().getInt("lady_id"));
		// No FragmentChat exists at all, not merely none on screen.
		assertTrue("no chat opened", activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof FragmentChat));
	}

	/** J11. */
	@Test
	public void videoPlaysHerStreamAndPublishesMine() {
		// Registers a front-facing camera so the app finds one for the two-way video.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		startAsNewMan(50);
		View chat = openChatFromList("2001", "Anna");
		click(chat.findViewById(R.id.video_button));
		// Her stream counts as playing once the video area shows and the preparing layout is gone.
		waitFor("her stream playing", () -> chat.findViewById(R.id.topVideolayout).getVisibility() == View.VISIBLE
				&& chat.findViewById(R.id.prepareLayout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.remote_stream).getVisibility());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		waitFor("the two-way button", () -> chat.findViewById(R.id.twoChats).getVisibility() == View.VISIBLE);
		// My own stream stays invisible, not gone, until two-way video is confirmed.
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.local_stream).getVisibility());
		click(chat.findViewById(R.id.twoChats));
		Dialog confirm = waitForDialog();
		// Two-way video asks for its own per-minute price before my camera is published.
		assertTrue(visibleText(confirm.getWindow().getDecorView()).contains("5 credits per minute"));
		click(findText(confirm.getWindow().getDecorView(), "Yes"));
		waitFor("my camera published", () -> chat.findViewById(R.id.local_stream).getVisibility() == View.VISIBLE);

		click(chat.findViewById(R.id.end_button));
		waitFor("the chat closed", () -> !(screen() instanceof FragmentChat));
		waitForRequests();
		// Requests are awaited first so that any late failure toast would already have shown.
		assertNotEquals("Error! Try later please", ShadowToast.getTextOfLatestToast());
	}

	/** J11 with a lady whose camera is off. */
	@Test
	public void videoNotThereYetWhileWritingThenLeft() {
		startAsNewMan(50);
		// Olga, 2002, is the lady whose camera is off.
		View chat = openChatFromList("2002", "Olga");
		// my message and the video request under way together: the stand-in answers one request at a time, under its lock
		synchronized (server) {
			type(chat.findViewById(R.id.input), "Can I see you?");
			click(chat.findViewById(R.id.send));
			click(chat.findViewById(R.id.video_button));
		}
		// With her camera off, the app reports that the request was sent instead of playing video.
		waitFor("the notice", () -> screenText().contains("Your Live Video request has been sent to Olga"));
		server.ladySendsMessage("2002", "Not now, sorry");
		// Her reply must show after both held requests have gone through.
		waitFor("her message after both", () -> screenText().contains("Not now, sorry"));

		click(chat.findViewById(R.id.end_button));
		waitFor("the chat closed", () -> !(screen() instanceof FragmentChat));
		// Every VideoThread of the chat, which keeps asking for her video, must have ended once
		// the chat is closed.
		waitFor("her video no longer asked for", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getName().equals("com.zenlavan.fragments.FragmentChat$VideoThread")));
	}

	/** J10: a photo taken with the camera app, the app recreated meanwhile (as when the system ended it). */
	@Test
	public void photoFromTheCameraAfterTheAppWasRecreated() {
		// A back camera, the permissions and an activity that resolves ACTION_IMAGE_CAPTURE
		// together let the app start a camera app.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		startAsNewMan(50);
		View chat = openChatFromList("2003", "Maria");
		click(chat.findViewById(R.id.img_attach_file));
		click(((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// The request code of the camera intent, reused below to answer it on the new activity.
		int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
		// the camera's answer comes to the new activity before its session check (held under the stand-in's lock) is answered
		synchronized (server) {
			// recreate builds a new HostActivity; activity is reassigned so the helpers that
			// follow use it.
			activity = controller.recreate().get();
			// The camera answers OK with no data intent.
			shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK, null);
			// While its session check is still unanswered, the rebuilt activity must already show
			// the chat with the photo pending.
			assertTrue(screen() instanceof FragmentChat);
			assertEquals("the photo attached", View.VISIBLE, screen().getView().findViewById(R.id.holder_photos).getVisibility());
		}
		// Lets the held requests finish so that none runs on into the next test.
		waitForRequests();
	}

	/**
	 * Opens a chat through the lady's chat button in the list and the cost confirmation, and
	 * returns the chat's view.
	 */
	private View openChatFromList(String ladyId, String name) {
		waitForScreen(FragmentLadies.class);
		waitFor(name + " in the list", () -> chatButton(ladyId) != null);
		click(chatButton(ladyId));
		return agreeAndWaitForChat(name);
	}

	/**
	 * Checks the per-minute price, agrees, and waits until the chat shows her name.
	 */
	private View agreeAndWaitForChat(String name) {
		Dialog confirm = waitForDialog();
		assertTrue(visibleText(confirm.getWindow().getDecorView()).contains("Live Chat costs 1 credit per minute"));
		click(findText(confirm.getWindow().getDecorView(), "Yes"));
		waitForScreen(FragmentChat.class);
		waitFor("the chat with " + name, () -> screen().getView() != null && name.equals(text(screen().getView().findViewById(R.id.name))));
		return screen().getView();
	}

	/**
	 * Returns only once the message text shows somewhere in the window.
	 */
	private void send(View chat, String message) {
		type(chat.findViewById(R.id.input), message);
		click(chat.findViewById(R.id.send));
		waitFor("my message", () -> screenText().contains(message));
	}

	/**
	 * A chat button in the list carries its Lady as tag, so it is matched by her id.
	 */
	private View chatButton(String ladyId) {
		return find(v -> v.getId() == R.id.chat && v.getTag() instanceof Lady && ladyId.equals(((Lady) v.getTag()).getId()));
	}

	private View find(Predicate<View> p) {
		return find(activity.getWindow().getDecorView(), p);
	}

	/**
	 * Non-text views give null, so checks written as "2003".equals(text(v)) never fail on them.
	 */
	private static String text(View v) {
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}
}
