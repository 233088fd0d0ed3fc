/*
 * Checks BHParser reply by reply on JSON written with single quotes and turned into real JSON by
 * j. Each test reads a good reply's fields, then uses assertParserError to show that a missing or
 * mistyped required key raises BHException of type ParserError. Some cases instead give defaults,
 * a null result or a skipped item, and those are asserted too. messageMarkup builds views with
 * BHMessageParser into a FlowLayout and inspects the children it adds.
 */
package com.zenlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.torrivia.baseapp.views.FlowLayout;
import com.zenlavan.model.ChatMessage;
import com.zenlavan.model.ChatSmilie;
import com.zenlavan.model.LadyFullProfile;
import com.zenlavan.model.LadyPhotos;
import com.zenlavan.model.Letter;
import com.zenlavan.model.LetterShortInfo;
import com.zenlavan.model.SupportTicket;
import com.zenlavan.model.Testimonal;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** BHParser on server replies written from gaps/models-api.md part 2, and BHMessageParser's markup (under Robolectric for org.json). */
public class ParserTest extends AppTestBase {
	/**
	 * JUnit makes a new test instance for each method, so each test has its own parser.
	 */
	private final BHParser parser = new BHParser();

	/** Single quotes stand for double quotes. */
	private static String j(String json) {
		// Every apostrophe becomes a double quote, so no test value can hold an apostrophe.
		return json.replace('\'', '"');
	}

	/**
	 * The lambda may throw checked exceptions, which Runnable would not allow.
	 */
	private interface Parse {
		void run() throws Exception;
	}

	/**
	 * Any other exception, and the AssertionError from fail, passes through and fails the test.
	 */
	private static void assertParserError(Parse parse) throws Exception {
		try {
			parse.run();
			fail("ParserError expected");
		} catch (BHException e) {
			assertEquals(ExceptionType.ParserError, e.getType());
		}
	}

	/**
	 * age is a JSON number, is_online a boolean and has_webcam the string "true"; the parser
	 * accepts all three.
	 */
	private static final String LADY = "{'id':'2001','name':'Anna','age':29,'residence':'Kyiv','is_online':true,'has_webcam':'true','small_photo':'http://p/1.jpg'}";

	@Test
	public void accountReplies() throws Exception {
		assertTrue(parser.parseLoggedIn(j("{'logged_in':true}")));
		// A non-boolean logged_in reads as false rather than failing.
		assertFalse(parser.parseLoggedIn(j("{'logged_in':'yes'}")));
		assertParserError(() -> parser.parseLoggedIn("{}"));

		Map<String, String> reg = parser.parseRegResult(j("{'login':'a@b.c'}"));
		assertEquals("a@b.c", reg.get("login"));
		// Only login is taken from the registration reply; without it parsing fails.
		assertFalse(reg.containsKey("password"));
		assertParserError(() -> parser.parseRegResult(j("{'password':'x'}")));

		// The active-dialogs count is 0 when absent, while the inbox object is required.
		assertEquals(0, parser.parseManStatus(j("{'credits':5,'inbox':{'unread':2,'total':9}}")).getActiveDialogsCount());
		assertParserError(() -> parser.parseManStatus(j("{'credits':5}")));

		// settings absent: newsletters off, personal notifications on
		assertFalse(parser.parseMenSettings("{}").isNewsletters());
		assertTrue(parser.parseMenSettings("{}").isPersonalNotifications());
		// newsletters given as the number 1 instead of a boolean fails.
		assertParserError(() -> parser.parseMenSettings(j("{'email_preferences':{'newsletters':1}}")));

		// the profile needs every one of its 30 keys; JSON null reads as "null"
		String keys = "firstname lastname emailaddress country usstate province address city zip citycode phonenumber_country_code"
				+ " phonenumber_number birthday heightcm weightkg haircolor eyecolor maritalstatus religion drinking smoking education"
				+ " languagerating2 languagerating3 profession interests kharacter lookingforagestarting lookingforageending lookingfortype";
		// 30 keys in all: birthday and interests are set here, and the loop adds the other 28 as
		// "v".
		StringBuilder profile = new StringBuilder("{'birthday':'1980-05-17','interests':null");
		for (String key : keys.split(" "))
			if (!key.equals("birthday") && !key.equals("interests"))
				profile.append(",'").append(key).append("':'v'");
		assertEquals("1980-05-17", parser.parseManFullProfile(j(profile + "}")).getBirthday());
		assertEquals("null", parser.parseManFullProfile(j(profile + "}")).getInterests());
		// Removing only lookingfortype shows that even the last key is required.
		assertParserError(() -> parser.parseManFullProfile(j(profile.toString().replace(",'lookingfortype':'v'", "") + "}")));
	}

	@Test
	public void ladyReplies() throws Exception {
		// The second lady has favorite added as the string "true"; the first has none and reads
		// false.
		List<com.zenlavan.model.Lady> ladies = parser.parseLadies(j("{'result':[" + LADY + "," + LADY.replace("}", ",'favorite':'true'}") + "]}"));
		// The numeric age 29 comes back as the string "29".
		assertEquals("29", ladies.get(0).getAge());
		assertTrue(ladies.get(0).isOnline() && ladies.get(0).isWebcam());
		assertFalse(ladies.get(0).isFavorite());
		assertTrue(ladies.get(1).isFavorite());
		// Without small_photo the whole list fails.
		assertParserError(() -> parser.parseLadies(j("{'result':[" + LADY.replace(",'small_photo':'http://p/1.jpg'", "") + "]}")));

		String profile = "{'id':'2001','firstname':'Anna','residence':'Kyiv','age':29,'birthday':'1995-04-12','height':172,'weight':null,"
				+ "'hair_color':'Blonde','eyes_color':'Blue','drinking':'No','smoking':'No','occupation':'Designer','education':'PhD',"
				+ "'marital_status':'Single','english':'Good','religion':'Other','is_online':true,'has_webcam':false,"
				+ "'plans_children':'Maybe','zodiac':'Aries','children':[{'sex':1,'age':5},{'sex':0,'age':3}]";
		LadyFullProfile full = parser.parseLadyFullProfile(j(profile + "}"));
		// sex 1 reads as son and 0 as daughter; each entry ends with ", " or a space, leaving the
		// trailing space.
		assertEquals("son, 5 y.o., daughter, 3 y.o. ", full.getChildren());
		assertEquals("null", full.getWeight());
		// A weight of JSON null gives the text "null", while absent interests give Java null.
		assertNull(full.getInterests());
		// The regex cuts from children to the end and puts in an empty array, interests and the
		// closing brace.
		full = parser.parseLadyFullProfile(j(profile.replaceAll("'children':.*", "'children':[],'interests':'Books'}")));
		assertEquals("No children", full.getChildren());
		assertEquals("Books", full.getInterests());
		assertParserError(() -> parser.parseLadyFullProfile(j(profile.replace("'zodiac':'Aries',", "") + "}")));

		// no big avatar: the small one stands in; previews only count while more photos can be bought
		LadyPhotos photos = parser.parseLadyPhotos(j("{'avatar_small':{'href':'s.jpg','description':''},'extra':[{'href':'e.jpg','description':''}],'more_available':false}"));
		assertEquals("s.jpg", photos.getAvatar().getHref());
		assertEquals(1, photos.getExtra().size());
		assertEquals(0, photos.getExclusivePreviews().size());
		// A reply with no avatars and more_available as a string fails.
		assertParserError(() -> parser.parseLadyPhotos(j("{'extra':[],'more_available':'true'}")));

		// the highest quality wins; a null src means "not bought"; no video at all gives null
		String q = "{'src':%s,'thumb_src':'t%s.jpg','width':1,'height':1}";
		// Two qualities: 720 with a source and 360 with src null.
		String video = "[{'id':'v1','source':{'720':" + String.format(q, "'720.mp4'", 720) + ",'360':" + String.format(q, "null", 360) + "}}]";
		assertEquals("720.mp4", parser.parseLadyVideo(j(video)).getSrc());
		// With the 720 src also null, the result is the text "null".
		assertEquals("null", parser.parseLadyVideo(j(video.replace("'720.mp4'", "null"))).getSrc());
		assertNull(parser.parseLadyVideo("[]"));

		assertEquals("A", parser.parseInterviewItems(j("[{'q':'Q','a':'A','question':'Q','answer':'A'}]")).get(0).getAnswer());
	}

	@Test
	public void letterReplies() throws Exception {
		String row = "{'id':'7','to':'1001','girl_name':'Anna','girl_photo_small':'s.jpg','subject':'Hi','stamp':1700000000,'is_read':false,'text_stub':'x','type':'in'";
		// The first row has only from, which becomes the lady id; in the second, lady_id 2002 is
		// used over from.
		List<LetterShortInfo> rows = parser.parseShortLetters(j("{'result':[" + row + ",'from':'2001'}," + row + ",'lady_id':'2002','from':'2001'}]}"));
		assertEquals("2001", rows.get(0).getLadyId());
		assertEquals("2002", rows.get(1).getLadyId());
		assertEquals(1700000000, rows.get(0).getStamp());
		assertParserError(() -> parser.parseShortLetters(j("{'result':[" + row.replace(",'type':'in'", "") + ",'from':'2001'}]}")));

		String letter = "{'id':'7','subject':'Hi','girl_name':'Anna','girl_photo_big':null,'girl_photo_small':'s.jpg','stamp':1700000000,"
				+ "'lady_id':'2001','message':'<p>m</p>','is_read':true,'has_attachments':%s,'attachments':[{'href':'a.jpg','description':'d'}]}";
		Letter plain = parser.parseLetter(j(String.format(letter, "false")));
		// With girl_photo_big null, the small photo is used.
		assertEquals("s.jpg", plain.getLadyPhoto());
		// has_attachments false gives no attachment list even though attachments are present.
		assertNull(plain.getAttachment());
		assertEquals("a.jpg", parser.parseLetter(j(String.format(letter, "true"))).getAttachment().get(0).getHref());
		// has_attachments true makes the attachments key required.
		assertParserError(() -> parser.parseLetter(j(String.format(letter, "true").replace(",'attachments':[{'href':'a.jpg','description':'d'}]", ""))));
	}

	@Test
	public void chatReplies() throws Exception {
		String msg = "{'id':'1','from':'2001','to':'1001','message':'%s','is_system':false,'time':1700000100}";
		List<ChatMessage> messages = parser.parseChatMessages(j("{'result':[" + String.format(msg, "Hello") + "," + String.format(msg, "WEBCAM_REQUEST") + "]}"));
		assertEquals("Hello", messages.get(0).getMessage());
		assertEquals(1700000100, messages.get(0).getTimestamp());
		// The WEBCAM_REQUEST control text is read as a null message.
		assertNull(messages.get(1).getMessage());
		assertParserError(() -> parser.parseChatMessagesArray(j("[" + String.format(msg, "Hi").replace(",'time':1700000100", "") + "]")));

		// control messages name the lady where one comes with them; a malformed active chat is skipped
		assertEquals("Anna invites you to Live Chat",
				parser.parseChatInvitation(j("{'id':'5','lady':" + LADY + ",'message':'GAME_JOIN#1','stamp':1700000200}")).getMessage());
		// Of two chats, the one without a lady is left out, giving 1.
		assertEquals(1, parser.parseChatList(j("[{'id':'1','lady':" + LADY + ",'message':'Hi'},{'id':'2','message':'no lady'}]")).size());
		assertParserError(() -> parser.parseChatSettings(j("{'smilies':[]}")));

		// A numeric id is formatted as name, " ID " and id; a non-numeric id makes the whole
		// result null, not an error.
		assertEquals("Anna ID 2001", parser.parseChatHistoryLadies(j("[{'id':2001,'name':'Anna'}]")).get(0));
		assertNull(parser.parseChatHistoryLadies(j("[{'id':'x','name':'Anna'}]")));
		// The days keep the order of the reply.
		assertEquals("2024-01-10", parser.parseChatHistoryDays(j("['2024-01-15','2024-01-10']"))[1]);
		assertEquals(0, parser.parseChatHistoryDays("[]").length);
		String session = "{'dvctime':'1.5','gid':2001,'gname':'Anna','last_mess':'42','stamp_inv':1700000300,'totaltime':'5','uid':'1001','uname':'John','videotime':'0'}";
		assertEquals(1700000300L, parser.parseChatHistoryList(j("[" + session + "]")).get(0).getStampInv());
		// A missing uname makes the whole session list null.
		assertNull(parser.parseChatHistoryList(j("[" + session.replace("'uname':'John',", "") + "]")));
	}

	@Test
	public void supportAndMiscReplies() throws Exception {
		String ticket = "{'id':1,'ticket_id':900,'user_id':'1001','user_name':'John','is_read':true,'category':'Billing','subject':'S','text':'T',"
				+ "'stamp':1700000000,'stamp_last_message':1700000500,'priority':0";
		String message = "{'id':'1','thread_id':'900','user_id':'1001','user_name':'John','text':'[b]x[/b]','stamp':1700000500,'attachments':[{'path':'f.pdf','descr':'doc'}]}";
		// A ticket without message_list has an empty message list.
		assertEquals(0, parser.parseSupportTickets(j("{'result':[" + ticket + "}]}")).get(0).getTicketMessages().size());
		SupportTicket thread = parser.parseSupportTicket(j(ticket + ",'message_list':[" + message + ",{'id':'2'}," + message + "]}"));
		assertEquals(1700000500L, thread.getStampLastMessage());
		// a bad message ends the list there
		assertEquals(1, thread.getTicketMessages().size());
		// The descr key becomes the attachment's description.
		assertEquals("doc", thread.getTicketMessages().get(0).getAttachments().get(0).getDescription());
		assertParserError(() -> parser.parseSupportTickets(j("{'result':[" + ticket.replace(",'priority':0", "") + "}]}")));

		Testimonal bare = parser.parseTestimonals(j("{'result':[{}]}")).get(0);
		// An empty testimonial gets defaults 0, "" and false, but a reply without result fails.
		assertEquals(0, bare.getId());
		assertEquals("", bare.getName());
		assertFalse(bare.isMore());
		assertParserError(() -> parser.parseTestimonals("{}"));

		assertEquals(1700000000L, parser.parseCreditHistory(j("{'result':[{'description':'Chat','credits':-2,'stamp':1700000000}]}"))
				.getResult().get(0).getStamp().longValue());
		// An empty credit-history reply gives an empty result, not an error.
		assertEquals(0, parser.parseCreditHistory("{}").getResult().size());
	}

	/** Markup: tags styled, an unclosed tag styling the rest, smiley codes as images among the text. */
	@Test
	public void messageMarkup() {
		// Logging in gives an activity to use as the context for the views.
		startLoggedIn();
		FlowLayout parent = new FlowLayout(activity);
		BHMessageParser.processMessage("[b]Hi[/b] there [i]you", parent, activity, null, activity, null);
		// Bold "Hi", plain " there " and italic "you" become three TextViews; the unclosed [i]
		// styles the rest.
		assertEquals(3, parent.getChildCount());
		assertEquals("Hi", text(parent, 0));
		assertTrue(html(parent, 0).contains("<b>"));
		assertEquals("there", text(parent, 1).trim());
		assertTrue(html(parent, 2).contains("<i>") && text(parent, 2).equals("you"));

		ChatSmilie smile = new ChatSmilie();
		smile.setCode(":)");
		smile.setHref(server.url() + "/smile.gif");
		BHMessageParser.processMessage("a:)b", parent, activity, Collections.singletonList(smile), activity, null);
		FlowLayout smiles = (FlowLayout) parent.getChildAt(0);
		// The parent is reused, and its one child shows that each call replaces what the last call
		// added.
		assertEquals(1, parent.getChildCount());
		// "a", the smiley image and "b" sit in a nested FlowLayout of three.
		assertEquals(3, smiles.getChildCount());
		assertEquals("b", ((TextView) smiles.getChildAt(2)).getText().toString());

		// a photo on the line under the text shows as a photo
		BHMessageParser.processMessage("Look at this\n[attachment id=5]", parent, activity, null, activity, null);
		assertEquals(1, parent.getChildCount());
		// The first child of the single line holds the photo in a FrameLayout.
		assertTrue(((android.view.ViewGroup) parent.getChildAt(0)).getChildAt(0) instanceof android.widget.FrameLayout);
	}

	private static String text(FlowLayout parent, int i) {
		return ((TextView) parent.getChildAt(i)).getText().toString();
	}

	private static String html(FlowLayout parent, int i) {
		// The cast to Spanned needs styled text; Html.toHtml then shows the tags, such as <b>.
		return android.text.Html.toHtml((android.text.Spanned) ((TextView) parent.getChildAt(i)).getText());
	}
}
