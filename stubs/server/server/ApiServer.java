// Stand-in for the dating site's REST API: JDK HttpServer on 127.0.0.1, in-memory state seeded from seed.json beside it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the paths BHClient and RestApi call: GET takes query parameters, POST form-encoded or multipart
 * fields (PHP-style keys like filters[box]), the session id comes as "sid". Status codes follow
 * BHClient.processResponce: 400 bad request, 401 unknown session, 402 too few credits, 404 not found.
 * The public lady*() and setCredits() methods let tests play the ladies' side; acceptPayments is for tests only.
 */
public class ApiServer {

	public static final Path SEED = Paths.get("stubs/server/server/seed.json");
	static final String[] PROFILE_KEYS = ("firstname lastname emailaddress country usstate province address city zip citycode "
			+ "phonenumber_country_code phonenumber_number birthday heightcm weightkg haircolor eyecolor maritalstatus religion "
			+ "drinking smoking education languagerating2 languagerating3 profession interests kharacter lookingforagestarting "
			+ "lookingforageending lookingfortype").split(" ");
	static final String[] LADY_TEXT = ("birthday hair_color eyes_color drinking smoking occupation education marital_status english "
			+ "religion plans_children interests self_description searching_for").split(" ");
	static final int LETTER_PRICE = 10, PHOTOS_PRICE = 10, VIDEO_PRICE = 10, CHAT_PHOTO_PRICE = 10, ATTACH_PRICE = 10;

	/** Test hook: the Play payment check accepts purchases only while this is true. Unpaid by default. */
	public volatile boolean acceptPayments;
	/** Anti-scam claims as posted, kept for tests to read. */
	public final List<JsonObject> claims = Collections.synchronizedList(new ArrayList<>());

	private final int port;
	private HttpServer http;
	private ExecutorService pool;
	private final JsonObject seed;
	private final Map<String, Lady> ladies = new LinkedHashMap<>();
	private final List<Man> men = new ArrayList<>();
	private final Map<String, Man> sessions = new HashMap<>();
	private final List<Letter> letters = new ArrayList<>();
	private final Map<Integer, String> mailFiles = new HashMap<>();
	private final Map<Integer, Att> chatFiles = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Set<String> credited = new HashSet<>();
	private final List<Object[]> routes = new ArrayList<>();
	private int next = 1;

	public ApiServer(int port) throws IOException {
		this.port = port;
		seed = new JsonParser().parse(new String(Files.readAllBytes(SEED), UTF_8)).getAsJsonObject();
		loadSeed();
		routes();
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		s.start();
		System.out.println(s.url());
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; });
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Base address without a trailing slash, e.g. http://127.0.0.1:8089 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	// ---- test hooks: the ladies' side ----

	/** The lady writes a chat message to every man (it shows in his chat with her). */
	public synchronized void ladySendsMessage(String ladyId, String text) {
		for (Man m : men) m.chat(lady(ladyId).id).add(ladyId, m.id, text);
	}

	/** The lady invites every man to chat (GET /chat/invites hands it out). */
	public synchronized void ladyInvites(String ladyId, String text) {
		for (Man m : men) {
			Invite i = new Invite(next++, lady(ladyId).id, text, Math.max(now(), m.lastInvite + 1));
			m.lastInvite = i.stamp;
			m.invites.add(i);
		}
	}

	/** The lady writes every man a new (unread) letter. */
	public synchronized void ladyWritesLetter(String ladyId, String subject, String message) {
		for (Man m : men) letters.add(new Letter(next++, m, lady(ladyId).id, true, subject, message, now(), new ArrayList<>()));
	}

	/** The lady sends every man a paid photo ("[attachment id=N]", 10 credits to view); returns the last id made. */
	public synchronized int ladyOffersPhoto(String ladyId) {
		int id = 0;
		for (Man m : men) {
			id = next++;
			Att a = new Att(id, "lady" + lady(ladyId).id + "_c" + id + ".png");
			a.msg = m.chat(ladyId).add(ladyId, m.id, "[attachment id=" + id + "]");
			chatFiles.put(id, a);
		}
		return id;
	}

	/** Sets the balance of the man found by session id, login or email. */
	public synchronized void setCredits(String sidOrLogin, int credits) {
		Man m = sessions.get(sidOrLogin);
		if (m == null) m = byLogin(sidOrLogin);
		if (m == null) throw new IllegalArgumentException("no such man: " + sidOrLogin);
		m.credits = credits;
	}

	/** A new man with the given balance, signed in; returns his session id "manN" (his login is manN@example.com). */
	public synchronized String signUp(int credits) {
		String sid = "man" + (1001 + men.size());
		sessions.put(sid, newMan(obj("firstname", "Test", "emailaddress", sid + "@example.com", "birthday", "1980-01-01", "country", "USA"), "secret", credits));
		return sid;
	}

	/** The favorites of the man of this session (live: a test may change them, as his other devices would). */
	public synchronized Set<String> favorites(String sid) {
		return sessions.get(sid).favorites;
	}

	/** The texts of the chat between the man of this session and the lady, oldest first. */
	public synchronized List<String> chatTexts(String sid, String ladyId) {
		return sessions.get(sid).chat(ladyId).msgs.stream().map(e -> e.text).collect(Collectors.toList());
	}

	/** The push tokens the man of this session has posted, latest last. */
	public synchronized List<String> tokens(String sid) {
		return new ArrayList<>(sessions.get(sid).tokens);
	}

	// ---- routes ----

	private void routes() {
		// session and account
		on("POST", "/men/auth", (r, x) -> {
			Man m = byLogin(r.s("login"));
			if (m == null || !m.password.equals(r.s("password"))) throw new Fail(401, "Login or password is incorrect");
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, m);
			return obj("sid", sid);
		});
		on("POST", "/session/terminate", (r, x) -> { me(r); sessions.remove(r.s("sid")); return ok(); });
		on("GET", "/session/status", (r, x) -> obj("logged_in", r.s("sid") != null && sessions.containsKey(r.s("sid"))));
		on("POST", "/men/register", (r, x) -> {
			String email = r.s("emailaddress"), name = r.s("firstname"), pass = r.s("password");
			if (name == null || email == null || !email.contains("@")) throw new Fail(400, "firstname and emailaddress are required");
			if (byLogin(email) != null) throw new Fail(400, "User with this email already exists");
			if (pass == null) pass = UUID.randomUUID().toString().substring(0, 8);
			JsonObject p = obj("firstname", name, "emailaddress", email, "birthday", r.s("birthday"), "country", r.s("country"));
			Man m = newMan(p, pass, seed.get("welcome_credits").getAsInt());
			m.newsletters = r.is("newsletter_acceptance") ? 1 : 0;
			return obj("login", m.login, "password", pass);
		});
		on("GET", "/men/password_reminder", (r, x) -> {
			if (byLogin(r.s("email")) == null) throw new Fail(404, "No such email");
			return ok();
		});
		// the man himself
		on("GET", "/men/me/status", (r, x) -> {
			Man m = me(r);
			List<Letter> in = mail(m).stream().filter(l -> l.in && !l.deleted).collect(Collectors.toList());
			long open = m.chats.values().stream().filter(c -> c.open != null).count();
			return obj("credits", m.credits, "inbox", obj("unread", in.stream().filter(l -> !l.read).count(), "total", in.size(),
					"active_dialogs_count", open));
		});
		on("GET", "/men/me/profile", (r, x) -> {
			Man m = me(r);
			JsonObject o = new JsonObject();
			// a text never set is "" (the app reads each key as a string); a birthday never set is null
			for (String k : PROFILE_KEYS) o.add(k, m.profile.has(k) ? m.profile.get(k) : k.equals("birthday") ? JsonNull.INSTANCE : new JsonPrimitive(""));
			return o;
		});
		on("POST", "/men/me/profile", (r, x) -> {
			Man m = me(r);
			for (String k : PROFILE_KEYS) if (r.s("updates[" + k + "]") != null) m.profile.addProperty(k, r.s("updates[" + k + "]"));
			return ok();
		});
		on("GET", "/men/me/photos", (r, x) -> {
			JsonObject o = new JsonObject();
			me(r).photos.forEach((k, f) -> o.add(String.valueOf(k), file(f, "Photo " + k)));
			return o;
		});
		on("POST", "/men/me/photos", (r, x) -> {
			Man m = me(r);
			int n = 0;
			for (int k = 1; k <= 3; k++) if (r.file("photo" + k) != null) { m.photos.put(k, upload(r.file("photo" + k).data)); n++; }
			if (n == 0) throw new Fail(400, "photo1..photo3 expected");
			return ok();
		});
		on("GET", "/men/me/settings", (r, x) -> {
			Man m = me(r);
			return obj("email_preferences", obj("newsletters", m.newsletters, "personal_notifications", m.notifications));
		});
		on("POST", "/men/me/settings", (r, x) -> {
			Man m = me(r);
			m.newsletters = r.i("updates[email_preferences][newsletters]", m.newsletters);
			m.notifications = r.i("updates[email_preferences][personal_notifications]", m.notifications);
			return ok();
		});
		on("GET", "/men/me/credits-history", (r, x) -> {
			Man m = me(r);
			long from = 0, to = Long.MAX_VALUE;
			if (r.s("filters[optime][0]") != null && r.s("filters[optime][1]") != null) {
				DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-M-d");
				from = LocalDate.parse(r.s("filters[optime][0]"), f).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
				to = LocalDate.parse(r.s("filters[optime][1]"), f).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
			}
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject t : m.tx) {
				long st = t.get("stamp").getAsLong();
				if (st >= from && st <= to) list.add(t);
			}
			list.sort(Comparator.comparingLong((JsonObject t) -> t.get("stamp").getAsLong()).reversed());
			return obj("result", page(list, r, 50));
		});
		on("POST", "/men/me/favorites/(add|delete)", (r, x) -> {
			Man m = me(r);
			String id = lady(r.s("lady_id")).id;
			if (x.group(1).equals("add")) m.favorites.add(id); else m.favorites.remove(id);
			return ok();
		});
		on("POST", "/men/me/tokens", (r, x) -> {
			Man m = me(r);
			if (r.s("token") == null) throw new Fail(400, "token expected");
			m.tokens.remove(r.s("previous_token"));
			m.tokens.add(r.s("token"));
			return ok();
		});
		// ladies
		on("GET", "/ladies", (r, x) -> {
			Man m = me(r);
			List<Lady> list = ladies.values().stream().filter(l -> matches(l, m, r)).collect(Collectors.toList());
			if (r.s("sort[type]") != null) {
				Comparator<Lady> c = r.s("sort[type]").equals("age") ? Comparator.comparingInt(Lady::age) : Comparator.comparingInt(l -> l.order);
				list.sort("1".equals(r.s("sort[direction]")) ? c.reversed() : c);
			}
			return obj("result", page(list, r, 20).stream().map(l -> ladyShort(l, m)).collect(Collectors.toList()));
		});
		on("GET", "/data/ladies/residences", (r, x) -> {
			me(r);
			return obj("residences", ladies.values().stream().map(l -> l.s("residence")).distinct().sorted().collect(Collectors.toList()),
					"countries", ladies.values().stream().map(l -> l.s("country")).distinct().sorted().collect(Collectors.toList()));
		});
		on("GET", "/ladies/(\\d+)/profile", (r, x) -> ladyProfile(lady(x.group(1)), me(r)));
		on("GET", "/ladies/(\\d+)/photos", (r, x) -> {
			Man m = me(r);
			Lady l = lady(x.group(1));
			boolean bought = m.photosBought.contains(l.id) || l.n("exclusive") == 0;
			List<JsonObject> extra = new ArrayList<>(), previews = new ArrayList<>();
			for (int k = 0; k < l.n("photos"); k++) extra.add(file(l.photo(k), l.s("name")));
			for (int k = 0; k < l.n("exclusive"); k++) (bought ? extra : previews).add(file(l.photo("x" + k + (bought ? "" : "p")), l.s("name")));
			return obj("avatar", file(l.photo(0), l.s("name")), "avatar_small", file(l.photo("0s"), l.s("name")), "extra", extra,
					"more_available", !bought, "exclusive_previews", previews);
		});
		on("GET", "/ladies/(\\d+)/private_photo", (r, x) -> {
			Man m = me(r);
			Lady l = lady(x.group(1));
			List<JsonObject> list = new ArrayList<>();
			for (int k = 0; k < l.n("exclusive"); k++)
				list.add(obj("preview", file(l.photo("x" + k + "p"), ""), "photo", file(l.photo(m.photosBought.contains(l.id) ? "x" + k : "x" + k + "p"), "")));
			return obj("result", list);
		});
		on("GET", "/ladies/(\\d+)/videos", (r, x) -> {
			Man m = me(r);
			Lady l = lady(x.group(1));
			JsonArray a = new JsonArray();
			if (l.b("video")) {
				String vid = "v" + l.id, src = m.videosBought.contains(vid) ? url("/files/lady" + l.id + "_video.mp4") : null;
				String thumb = pic(l.photo("vthumb"));
				JsonObject q = obj("src", src, "thumb_src", thumb, "width", 640, "height", 480);
				a.add(obj("id", vid, "is_payment_needed", src == null, "source", obj("480", q), "src", src, "thumb_src", thumb, "width", 640, "height", 480));
			}
			return a;
		});
		on("GET", "/ladies/(\\d+)/interview", (r, x) -> {
			me(r);
			JsonArray a = new JsonArray();
			for (JsonElement e : lady(x.group(1)).d.getAsJsonArray("interview")) {
				String q = e.getAsJsonArray().get(0).getAsString(), an = e.getAsJsonArray().get(1).getAsString();
				a.add(obj("q", q, "a", an, "question", q, "answer", an));
			}
			return a;
		});
		on("POST", "/services/exclusive_photos/order", (r, x) -> {
			Man m = me(r);
			Lady l = lady(r.s("id"));
			if (l.n("exclusive") == 0) throw new Fail(400, "No exclusive photos");
			if (m.photosBought.add(l.id)) charge(m, PHOTOS_PRICE, "Exclusive photos of " + l.s("name") + " ID " + l.id, () -> m.photosBought.remove(l.id));
			return ok();
		});
		on("POST", "/services/video/order", (r, x) -> {
			Man m = me(r);
			String vid = r.s("id");
			Lady l = vid != null && vid.startsWith("v") && ladies.containsKey(vid.substring(1)) ? ladies.get(vid.substring(1)) : null;
			if (l == null || !l.b("video")) throw new Fail(404, "No such video");
			if (m.videosBought.add(vid)) charge(m, VIDEO_PRICE, "Video of " + l.s("name") + " ID " + l.id, () -> m.videosBought.remove(vid));
			return ok();
		});
		// mail
		on("GET", "/mail", (r, x) -> {
			Man m = me(r);
			String box = r.s("filters[box]"), lady = r.s("filters[lady]"), del = r.s("filters[is_deleted]"), read = r.s("filters[is_read]");
			List<Letter> list = mail(m).stream()
					.filter(l -> box == null || box.equals("all") || box.equals(l.in ? "in" : "out"))
					.filter(l -> lady == null || lady.equals(l.lady))
					.filter(l -> l.deleted == "1".equals(del))
					.filter(l -> read == null || l.read == "1".equals(read))
					.sorted(Comparator.comparingLong((Letter l) -> l.stamp).thenComparingInt(l -> l.id).reversed()).collect(Collectors.toList());
			return obj("result", page(list, r, 20).stream().map(this::letterShort).collect(Collectors.toList()));
		});
		on("GET", "/mail/(\\d+)", (r, x) -> {
			Man m = me(r);
			Letter l = mail(m).stream().filter(e -> e.id == Integer.parseInt(x.group(1))).findFirst().orElseThrow(() -> new Fail(404, "No such letter"));
			if (l.in && !l.read) {
				charge(m, LETTER_PRICE, "Letter from " + ladies.get(l.lady).s("name") + " ID " + l.lady, null);
				l.read = true;
			}
			JsonObject o = letterShort(l);
			o.addProperty("girl_photo_big", pic(ladies.get(l.lady).photo(0)));
			o.addProperty("message", l.message);
			o.addProperty("has_attachments", !l.files.isEmpty());
			o.add("attachments", js(l.files.stream().map(f -> file(f, "")).collect(Collectors.toList())));
			return o;
		});
		on("POST", "/mail/attachments", (r, x) -> {
			me(r);
			Part p = r.file("file.jpg");
			if (p == null) throw new Fail(400, "file.jpg expected");
			int id = next++;
			mailFiles.put(id, upload(p.data));
			return js(List.of(String.valueOf(id)));
		});
		on("POST", "/mail/send", (r, x) -> {
			Man m = me(r);
			Lady lady = lady(r.s("girl_id"));
			if (r.s("subject") == null || r.s("message") == null) throw new Fail(400, "subject and message are required");
			List<String> files = new ArrayList<>();
			for (String a : r.all("attachments[]")) if (mailFiles.containsKey(Integer.valueOf(a))) files.add(mailFiles.get(Integer.valueOf(a)));
			if (files.size() > 1) charge(m, ATTACH_PRICE * (files.size() - 1), "Photos in a letter to " + lady.s("name") + " ID " + lady.id, null);
			Letter l = new Letter(next++, m, lady.id, false, r.s("subject"), r.s("message"), now(), files);
			l.read = true;
			l.repliedOn = r.s("replied_on");
			letters.add(l);
			return obj("id", String.valueOf(l.id));
		});
		on("POST", "/mail/delete/(\\d+)", (r, x) -> {
			Man m = me(r);
			mail(m).stream().filter(e -> e.id == Integer.parseInt(x.group(1))).findFirst().orElseThrow(() -> new Fail(404, "No such letter")).deleted = true;
			return ok();
		});
		// chat
		on("GET", "/chat/settings", (r, x) -> {
			me(r);
			List<JsonObject> smilies = new ArrayList<>(), ex = new ArrayList<>();
			JsonArray codes = seed.getAsJsonArray("smilies");
			for (int k = 0; k < codes.size(); k++) (k < 8 ? smilies : ex).add(obj("code", codes.get(k).getAsString(), "href", url("/files/smile" + k + ".gif")));
			return obj("smilies", smilies, "ex_smilies", ex);
		});
		on("GET", "/chat/invites", (r, x) -> {
			Man m = me(r);
			long last = r.i("last_timestamp", 0);
			Invite i = m.invites.stream().filter(e -> e.state.equals("new") && e.stamp > last).findFirst().orElseThrow(() -> new Fail(404, "No invitations"));
			return obj("id", String.valueOf(i.id), "lady", ladyShort(ladies.get(i.lady), m), "message", i.text, "stamp", i.stamp);
		});
		on("POST", "/chat/invites/(\\d+)/(accept|decline)", (r, x) -> {
			Man m = me(r);
			Invite i = m.invites.stream().filter(e -> e.id == Integer.parseInt(x.group(1))).findFirst().orElseThrow(() -> new Fail(404, "No such invitation"));
			i.state = x.group(2) + "ed";
			return ok();
		});
		on("GET", "/chat/list", (r, x) -> {
			Man m = me(r);
			JsonArray a = new JsonArray();
			m.chats.forEach((id, c) -> {
				if (c.open != null) a.add(obj("id", id, "lady", ladyShort(ladies.get(id), m), "message", c.msgs.isEmpty() ? "" : c.msgs.get(c.msgs.size() - 1).text));
			});
			return a;
		});
		on("POST", "/chat/attachments", (r, x) -> {
			Man m = me(r);
			Part p = r.file("file");
			if (p == null) throw new Fail(400, "file expected");
			lady(r.s("to"));
			Att a = new Att(next++, upload(p.data));
			a.bought = true;
			chatFiles.put(a.id, a);
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.data));
			return obj("type", "image", "id", a.id, "path", a.file, "width", img == null ? 0 : img.getWidth(), "height", img == null ? 0 : img.getHeight());
		});
		on("POST", "/services/chat-attachments/receive", (r, x) -> {
			Man m = me(r);
			Att a = chatFiles.get(r.i("attachment_id", -1));
			if (a == null || a.msg == null || !a.msg.to.equals(m.id)) throw new Fail(404, "No such attachment");
			if (!a.bought) {
				charge(m, CHAT_PHOTO_PRICE, "Photo from " + ladies.get(a.msg.from).s("name") + " ID " + a.msg.from, null);
				a.bought = true;
				a.msg.text = "[attachment id=" + a.id + " path=" + a.file + "]";
			}
			return obj("path", a.file);
		});
		on("GET", "/chat/history/ladies", (r, x) -> {
			Man m = me(r);
			return js(m.sessions.stream().sorted(Comparator.comparingLong((Session s) -> s.start).reversed()).map(s -> s.lady).distinct()
					.map(id -> obj("id", Integer.parseInt(id), "name", ladies.get(id).s("name"))).collect(Collectors.toList()));
		});
		on("GET", "/chat/history/days", (r, x) -> {
			Man m = me(r);
			return js(history(m, r.s("filters[lady]"), "all").stream().map(s -> day(s.start)).distinct().collect(Collectors.toList()));
		});
		on("GET", "/chat/history/list/([^/]+)", (r, x) -> {
			Man m = me(r);
			String name = m.profile.get("firstname").getAsString();
			return js(page(history(m, r.s("lady"), x.group(1)), r, Integer.MAX_VALUE).stream().map(s -> {
				List<Msg> msgs = s.messages(m);
				long end = s.end > 0 ? s.end : now();
				return obj("dvctime", minutes(s.bcastSecs), "gid", Integer.parseInt(s.lady), "gname", ladies.get(s.lady).s("name"),
						"last_mess", msgs.isEmpty() ? "0" : String.valueOf(msgs.get(msgs.size() - 1).id), "stamp_inv", s.start,
						"totaltime", String.valueOf((end - s.start + 59) / 60), "uid", m.id, "uname", name, "videotime", minutes(s.videoSecs));
			}).collect(Collectors.toList()));
		});
		on("GET", "/chat/history/item", (r, x) -> {
			Man m = me(r);
			String lady = r.s("counterpart_id");
			long time = r.i("time_of_chat", 0);
			Session s = m.sessions.stream().filter(e -> e.lady.equals(lady) && e.start == time).findFirst().orElseThrow(() -> new Fail(404, "No such chat"));
			return js(s.messages(m).stream().map(Msg::json).collect(Collectors.toList()));
		});
		on("GET", "/chat/(\\d+)/messages", (r, x) -> {
			Man m = me(r);
			long last = r.i("filters[last_timestamp]", -1);
			return obj("result", m.chat(lady(x.group(1)).id).msgs.stream().filter(e -> e.time > last).map(Msg::json).collect(Collectors.toList()));
		});
		on("POST", "/chat/(\\d+)/messages", (r, x) -> {
			Man m = me(r);
			Chat c = m.chat(lady(x.group(1)).id);
			if (r.s("message") == null) throw new Fail(400, "message expected");
			if (c.open == null) open(m, c);
			return obj("message", c.add(m.id, c.lady, r.s("message")).json());
		});
		on("POST", "/chat/(\\d+)/events", (r, x) -> {
			Man m = me(r);
			Chat c = m.chat(lady(x.group(1)).id);
			String evt = String.valueOf(r.s("evt_code"));
			if (evt.equals("enter")) { if (c.open == null) open(m, c); return ok(); }
			if (evt.equals("leave")) { close(c); return ok(); }
			Session s = c.open;
			// the video's end sent after leave closed the chat: nothing more to charge or record
			if (s == null && (evt.equals("video_end") || evt.equals("broadcast_end")) && m.sessions.stream().anyMatch(o -> o.lady.equals(c.lady))) return ok();
			if (s == null) throw new Fail(400, "Chat is not open");
			long t = now();
			switch (evt) {
				case "video_request": c.stream = ladies.get(c.lady).b("webcam") && ladies.get(c.lady).b("online") ? "lady_" + c.lady : null; break;
				case "video_start": if (s.videoSince == 0) s.videoSince = t; break;
				case "video_end": if (s.videoSince > 0) { s.videoSecs += t - s.videoSince; s.videoSince = 0; } c.stream = null; break;
				case "broadcast_start": if (s.bcastSince == 0) s.bcastSince = t; s.bcastStream = r.s("evt_data[stream_id]"); break;
				case "broadcast_end": if (s.bcastSince > 0) { s.bcastSecs += t - s.bcastSince; s.bcastSince = 0; } break;
				default: throw new Fail(400, "Unknown evt_code " + evt);
			}
			return ok();
		});
		on("GET", "/chat/(\\d+)/video", (r, x) -> {
			Chat c = me(r).chat(lady(x.group(1)).id);
			if (c.open == null || c.stream == null) throw new Fail(404, "Video not accepted");
			return obj("id", c.stream, "source", obj("rtsp", "", "rtmp", "", "hls", ""));
		});
		// support
		on("GET", "/support/threads", (r, x) -> {
			Man m = me(r);
			return obj("result", m.tickets.stream().map(t -> t.json(m, false)).collect(Collectors.toList()));
		});
		on("POST", "/support/threads", (r, x) -> {
			Man m = me(r);
			JsonArray cats = seed.getAsJsonArray("ticket_categories");
			int cat = r.i("category", -1);
			if (cat < 0 || cat >= cats.size() || r.s("text") == null) throw new Fail(400, "category and text are required");
			Ticket t = new Ticket(next++, cats.get(cat).getAsString(), r.s("text"), now());
			t.subject = r.s("subject");
			t.language = r.s("language");
			m.tickets.add(0, t);
			t.msgs.add(ticketMessage(m, t, r));
			return obj("ticket_id", t.ticketId);
		});
		on("GET", "/support/threads/(\\d+)", (r, x) -> {
			Man m = me(r);
			return ticket(m, x.group(1)).json(m, true);
		});
		on("POST", "/support/threads/(\\d+)", (r, x) -> {
			Man m = me(r);
			Ticket t = ticket(m, x.group(1));
			if (r.s("text") == null) throw new Fail(400, "text expected");
			t.msgs.add(ticketMessage(m, t, r));
			t.last = now();
			return ok();
		});
		on("POST", "/antiscam-claim-submit", (r, x) -> {
			Man m = me(r);
			if (r.s("email") == null || r.s("message") == null) throw new Fail(400, "email and message are required");
			List<String> files = r.files("upload[]").stream().map(p -> url("/files/" + upload(p.data))).collect(Collectors.toList());
			JsonObject c = obj("id", next++, "user_id", m.id, "email", r.s("email"), "phonenumber", r.s("phonenumber"), "date", r.s("date"),
					"message", r.s("message"), "files", files, "stamp", now());
			claims.add(c);
			return obj("result", "ok", "id", c.get("id"));
		});
		// misc
		on("GET", "/testimonials", (r, x) -> {
			me(r);
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("testimonials")) {
				JsonObject t = e.getAsJsonObject();
				String text = t.get("content").getAsString().replaceAll("<[^>]*>", "");
				list.add(obj("id", t.get("id"), "stamp", testimonialStamp(t), "name", t.get("name"), "more", text.length() > 140,
						"excerpt", text.length() > 140 ? text.substring(0, 140) + "..." : text, "image", url("/files/testimonial" + t.get("id") + ".png")));
			}
			return obj("result", page(list, r, 10));
		});
		on("GET", "/testimonials/(\\d+)", (r, x) -> {
			me(r);
			for (JsonElement e : seed.getAsJsonArray("testimonials")) {
				JsonObject t = e.getAsJsonObject();
				if (t.get("id").getAsString().equals(x.group(1)))
					return obj("id", t.get("id"), "stamp", testimonialStamp(t), "name", t.get("name"), "content", t.get("content"));
			}
			throw new Fail(404, "No such testimonial");
		});
		on("POST", "/payments/googleplay/success", (r, x) -> {
			Man m = me(r);
			if (!acceptPayments) throw new Fail(400, obj("code", "1", "error", "Payment not verified"));
			String sku, key;
			try {
				JsonObject p = new JsonParser().parse(String.valueOf(r.s("text"))).getAsJsonObject();
				sku = p.get("productId").getAsString();
				key = p.has("purchaseToken") ? p.get("purchaseToken").getAsString() : p.get("orderId").getAsString();
			} catch (RuntimeException e) {
				throw new Fail(400, obj("code", "3", "error", "Bad purchase data"));
			}
			if (!sku.matches("credits_\\d+")) throw new Fail(400, obj("code", "3", "error", "Unknown product"));
			if (!credited.add(key)) throw new Fail(400, obj("code", "2", "error", "Already credited"));
			int n = Integer.parseInt(sku.substring(8));
			m.credits += n;
			m.tx.add(obj("description", "Purchase of " + n + " credits", "credits", n, "stamp", now()));
			return obj("credits", m.credits);
		});
		// files: uploads and generated placeholder images (also under the app's fixed upload paths)
		on("GET", "/(?:files|chat/common/uploads)/([\\w.]+)", (r, x) -> image(x.group(1)));
		on("GET", "/image.php", (r, x) -> {
			Att a = chatFiles.get(r.i("chat_attach_id", -1));
			if (a == null) throw new Fail(404, "No such attachment");
			return image(a.file.replace(".png", "p.png"));
		});
	}

	// ---- state ----

	private void loadSeed() {
		JsonObject defaults = seed.getAsJsonObject("lady_defaults");
		for (JsonElement e : seed.getAsJsonArray("ladies")) {
			JsonObject d = defaults.deepCopy();
			e.getAsJsonObject().entrySet().forEach(en -> d.add(en.getKey(), en.getValue()));
			Lady l = new Lady(d, ladies.size());
			ladies.put(l.id, l);
		}
		long now = now();
		for (JsonElement e : seed.getAsJsonArray("men")) {
			JsonObject d = e.getAsJsonObject();
			Man m = newMan(d.getAsJsonObject("profile").deepCopy(), d.get("password").getAsString(), d.get("credits").getAsInt());
			if (d.has("sid")) sessions.put(d.get("sid").getAsString(), m);
			d.getAsJsonArray("favorites").forEach(f -> m.favorites.add(f.getAsString()));
			for (JsonElement le : d.getAsJsonArray("letters")) {
				JsonObject o = le.getAsJsonObject();
				String lady = o.get("lady").getAsString();
				List<String> files = new ArrayList<>();
				for (int k = 0; k < (o.has("attachments") ? o.get("attachments").getAsInt() : 0); k++) files.add("lady" + lady + "_m" + next + "_" + k + ".png");
				Letter l = new Letter(next++, m, lady, !o.has("out"), o.get("subject").getAsString(), o.get("message").getAsString(), now - o.get("ago").getAsLong(), files);
				l.read = o.has("out") || o.has("read");
				letters.add(l);
			}
			for (JsonElement he : d.getAsJsonArray("history")) {
				JsonObject o = he.getAsJsonObject();
				Session s = new Session(o.get("lady").getAsString(), now - o.get("ago").getAsLong());
				s.end = s.start + 60L * o.get("minutes").getAsInt();
				s.videoSecs = 60L * (o.has("video") ? o.get("video").getAsInt() : 0);
				Chat c = m.chat(s.lady);
				JsonArray msgs = o.getAsJsonArray("messages");
				for (int k = 0; k < msgs.size(); k++) {
					String who = msgs.get(k).getAsJsonArray().get(0).getAsString(), text = msgs.get(k).getAsJsonArray().get(1).getAsString();
					c.msgs.add(new Msg(next++, who.equals("lady") ? s.lady : m.id, who.equals("lady") ? m.id : s.lady, text, s.start + 30L * (k + 1)));
				}
				c.msgs.sort(Comparator.comparingLong(g -> g.time));
				m.sessions.add(s);
				m.tx.add(obj("description", "Live chat with " + ladies.get(s.lady).s("name") + " ID " + s.lady, "credits", -o.get("minutes").getAsInt(), "stamp", s.end));
			}
			for (JsonElement te : d.getAsJsonArray("transactions")) {
				JsonArray t = te.getAsJsonArray();
				m.tx.add(obj("description", t.get(0), "credits", t.get(1), "stamp", now - t.get(2).getAsLong()));
			}
		}
	}

	private Man newMan(JsonObject profile, String password, int credits) {
		Man m = new Man(String.valueOf(1001 + men.size()), profile.get("emailaddress").getAsString(), password, profile);
		m.credits = credits;
		men.add(m);
		return m;
	}

	private Man byLogin(String login) {
		for (Man m : men)
			if (m.login.equalsIgnoreCase(String.valueOf(login)) || m.profile.has("emailaddress") && m.profile.get("emailaddress").getAsString().equalsIgnoreCase(String.valueOf(login)))
				return m;
		return null;
	}

	/** The man of the request's sid (401 otherwise); bills his open chats up to now first. */
	private Man me(Req r) {
		Man m = sessions.get(r.s("sid"));
		if (m == null) throw new Fail(401, "Not logged in");
		for (Chat c : m.chats.values()) bill(m, c);
		return m;
	}

	private Lady lady(String id) {
		Lady l = id == null ? null : ladies.get(id);
		if (l == null) throw new Fail(404, "No such lady");
		return l;
	}

	private List<Letter> mail(Man m) {
		return letters.stream().filter(l -> l.man == m).collect(Collectors.toList());
	}

	/** Takes credits or answers 402 (undo runs first, to roll back what the caller marked). */
	private void charge(Man m, int credits, String what, Runnable undo) {
		if (m.credits < credits) {
			if (undo != null) undo.run();
			throw new Fail(402, "Not enough credits");
		}
		m.credits -= credits;
		m.tx.add(obj("description", what, "credits", -credits, "stamp", now()));
	}

	/** A chat costs 1 credit for each minute begun (5 while the man broadcasts his camera); it closes when credits run out. */
	private void open(Man m, Chat c) {
		if (m.credits < 1) throw new Fail(402, "Not enough credits");
		c.open = new Session(c.lady, now());
		c.open.tx = obj("description", "Live chat with " + ladies.get(c.lady).s("name") + " ID " + c.lady, "credits", 0, "stamp", now());
		m.tx.add(c.open.tx);
		m.sessions.add(c.open);
		c.paidUntil = now();
		bill(m, c);
	}

	private void bill(Man m, Chat c) {
		while (c.open != null && now() >= c.paidUntil) {
			int cost = c.open.bcastSince > 0 ? 5 : 1;
			if (m.credits < cost) { close(c); break; }
			m.credits -= cost;
			c.open.tx.addProperty("credits", c.open.tx.get("credits").getAsInt() - cost);
			c.paidUntil += 60;
		}
	}

	private void close(Chat c) {
		Session s = c.open;
		if (s == null) return;
		long t = now();
		if (s.videoSince > 0) s.videoSecs += t - s.videoSince;
		if (s.bcastSince > 0) s.bcastSecs += t - s.bcastSince;
		s.videoSince = s.bcastSince = 0;
		s.end = t;
		c.open = null;
		c.stream = null;
	}

	/** Chat sessions newest first, for one lady (all when absent or negative) and one day ("all" for every day). */
	private List<Session> history(Man m, String lady, String day) {
		return m.sessions.stream().filter(s -> lady == null || lady.startsWith("-") || s.lady.equals(lady))
				.filter(s -> day.equals("all") || day(s.start).equals(day))
				.sorted(Comparator.comparingLong((Session s) -> s.start).reversed()).collect(Collectors.toList());
	}

	private Ticket ticket(Man m, String ticketId) {
		return m.tickets.stream().filter(t -> String.valueOf(t.ticketId).equals(ticketId)).findFirst().orElseThrow(() -> new Fail(404, "No such ticket"));
	}

	private JsonObject ticketMessage(Man m, Ticket t, Req r) {
		List<Part> files = r.files("upload[]");
		List<String> comments = r.all("comment[]");
		List<JsonObject> atts = new ArrayList<>();
		for (int k = 0; k < files.size(); k++) {
			String c = k < comments.size() && !comments.get(k).isEmpty() ? comments.get(k) : files.get(k).name;
			atts.add(obj("path", url("/files/" + upload(files.get(k).data)), "descr", c));
		}
		return obj("id", String.valueOf(next++), "thread_id", String.valueOf(t.ticketId), "user_id", m.id, "user_name", m.name(),
				"text", r.s("text"), "stamp", now(), "attachments", atts);
	}

	private boolean matches(Lady l, Man m, Req r) {
		String id = r.s("filters[id]");
		if (id != null) return l.id.equals(id.trim());
		if (r.is("filters[favorite]") && !m.favorites.contains(l.id)) return false;
		if (r.is("filters[online]") && !l.b("online")) return false;
		List<String> kinds = Arrays.stream(new String[] {"asian", "slavic", "latin"}).filter(k -> r.is("filters[" + k + "]")).collect(Collectors.toList());
		if (!kinds.isEmpty() && !kinds.contains(l.s("ethnicity"))) return false;
		if (r.s("filters[country]") != null && !r.s("filters[country]").equals(l.s("country"))) return false;
		if (r.s("filters[residence]") != null && !r.s("filters[residence]").equals(l.s("residence"))) return false;
		if (r.s("filters[name]") != null && !l.s("name").toLowerCase().contains(r.s("filters[name]").toLowerCase())) return false;
		if (!inRange(l.age(), r, "age") || !inRange(l.n("height"), r, "height") || !inRange(l.n("weight"), r, "weight")) return false;
		JsonObject codes = seed.getAsJsonObject("codes");
		for (String k : codes.keySet()) {
			int code = r.i("filters[" + k + "]", 0);
			String value = k.equals("zodiac") ? l.zodiac() : k.equals("children") ? (l.d.getAsJsonArray("children").size() == 0 ? "No children" : "Has children") : l.s(k);
			if (code > 0 && (code > codes.getAsJsonArray(k).size() || !codes.getAsJsonArray(k).get(code - 1).getAsString().equals(value))) return false;
		}
		return true;
	}

	private static boolean inRange(int v, Req r, String k) {
		return v >= r.i("filters[" + k + "_from]", Integer.MIN_VALUE) && v <= r.i("filters[" + k + "_to]", Integer.MAX_VALUE);
	}

	private JsonObject ladyShort(Lady l, Man m) {
		return obj("id", l.id, "name", l.s("name"), "age", String.valueOf(l.age()), "residence", l.s("residence") + ", " + l.s("country"),
				"is_online", String.valueOf(l.b("online")), "has_webcam", String.valueOf(l.b("webcam")), "small_photo", pic(l.photo("0s")),
				"favorite", String.valueOf(m.favorites.contains(l.id)));
	}

	private JsonObject ladyProfile(Lady l, Man m) {
		JsonObject o = obj("id", l.id, "firstname", l.s("name"), "residence", l.s("residence") + ", " + l.s("country"), "age", l.age(),
				"height", l.n("height"), "weight", l.n("weight"), "is_online", l.b("online"), "has_webcam", l.b("webcam"), "zodiac", l.zodiac(),
				"children", l.d.get("children"), "verified", l.b("verified"), "favorite", m.favorites.contains(l.id),
				"status_string", l.b("online") ? "Online" : "Offline", "videos_count", l.b("video") ? 1 : 0,
				"has_interview", l.d.getAsJsonArray("interview").size() > 0, "navigation", new JsonObject());
		for (String k : LADY_TEXT) o.add(k, l.d.get(k));
		return o;
	}

	private JsonObject letterShort(Letter l) {
		Lady lady = ladies.get(l.lady);
		String stub = l.message.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		return obj("id", String.valueOf(l.id), "lady_id", l.lady, "to", l.in ? l.man.id : l.lady, "girl_name", lady.s("name"),
				"girl_photo_small", pic(lady.photo("0s")), "subject", l.subject, "stamp", l.stamp, "is_read", l.read,
				"text_stub", stub.length() > 100 ? stub.substring(0, 100) + "..." : stub, "type", l.in ? "in" : "out");
	}

	private JsonObject file(String name, String description) {
		return obj("href", pic(name), "description", description);
	}

	private String upload(byte[] data) {
		String ext = data.length > 3 && data[1] == 'P' && data[2] == 'N' ? "png" : data.length > 2 && data[0] == 'G' && data[1] == 'I' ? "gif" : "jpg";
		String name = "u" + (next++) + "." + ext;
		uploads.put(name, data);
		return name;
	}

	/** An uploaded file, or a generated solid-colour placeholder: the number in the name picks the hue, the rest the shade. */
	private byte[] image(String name) throws IOException {
		if (uploads.containsKey(name)) return uploads.get(name);
		Matcher m = Pattern.compile("[a-z]+(\\d+)(\\w*)\\.(png|gif)").matcher(name);
		if (!m.matches()) throw new Fail(404, "No such file");
		int hue = Integer.parseInt(m.group(1)) * 37 % 360, shade = Math.floorMod(m.group(2).hashCode(), 5);
		boolean small = m.group(3).equals("gif");
		BufferedImage img = new BufferedImage(small ? 24 : 120, small ? 24 : 160, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(hue / 360f, 0.55f, m.group(2).endsWith("p") ? 0.35f : 0.6f + 0.08f * shade);
		for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, m.group(3), out);
		return out.toByteArray();
	}

	private String pic(String name) {
		return url("/files/" + name);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + (http != null ? http.getAddress().getPort() : port) + path;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String day(long stamp) {
		return LocalDate.ofEpochDay(Math.floorDiv(stamp + ZoneId.systemDefault().getRules().getOffset(java.time.Instant.ofEpochSecond(stamp)).getTotalSeconds(), 86400)).toString();
	}

	private static String minutes(long secs) {
		return String.valueOf(Math.round(secs / 6.0) / 10.0);
	}

	private static long testimonialStamp(JsonObject t) {
		return now() - 86400L * t.get("days_ago").getAsInt();
	}

	private static <T> List<T> page(List<T> list, Req r, int defLimit) {
		int from = Math.min(Math.max(r.i("offset", 0), 0), list.size());
		return list.subList(from, (int) Math.min((long) from + Math.max(r.i("limit", defLimit), 0), list.size()));
	}

	// ---- JSON ----

	static JsonObject ok() {
		return obj("result", "ok");
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], js(kv[i + 1]));
		return o;
	}

	static JsonElement js(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof String) return new JsonPrimitive((String) v);
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		JsonArray a = new JsonArray();
		for (Object o : (Collection<?>) v) a.add(js(o));
		return a;
	}

	// ---- HTTP ----

	interface Handler {
		Object run(Req r, Matcher m) throws Exception;
	}

	private void on(String method, String regex, Handler h) {
		routes.add(new Object[] {method, Pattern.compile(regex), h});
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] out;
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		try {
			Req r = new Req(ex);
			Object res = null;
			synchronized (this) {
				for (Object[] rt : routes) {
					Matcher m = ((Pattern) rt[1]).matcher(path);
					if (rt[0].equals(ex.getRequestMethod()) && m.matches()) { res = ((Handler) rt[2]).run(r, m); break; }
				}
			}
			if (res == null) throw new Fail(404, "No such path: " + path);
			if (res instanceof byte[]) type = path.endsWith(".gif") ? "image/gif" : path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			out = res instanceof byte[] ? (byte[]) res : res.toString().getBytes(UTF_8);
		} catch (Fail f) {
			status = f.status;
			out = f.body.toString().getBytes(UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = e instanceof IllegalStateException || e instanceof com.google.gson.JsonParseException || e instanceof NumberFormatException || e instanceof java.time.DateTimeException ? 400 : 500;
			out = obj("error", String.valueOf(e)).toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) ex.getResponseBody().write(out);
		ex.close();
	}

	static final class Fail extends RuntimeException {
		final int status;
		final JsonObject body;

		Fail(int status, String error) {
			this(status, obj("error", error));
		}

		Fail(int status, JsonObject body) {
			super(body.toString());
			this.status = status;
			this.body = body;
		}
	}

	record Part(String name, byte[] data) {
	}

	/** Query, form-encoded and multipart parameters; a value is a String, or a Part for a file. */
	static final class Req {
		final Map<String, List<Object>> p = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1));
			else form(new String(body, UTF_8));
		}

		private void form(String s) throws IOException {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
				p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		}

		private void multipart(byte[] b, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(UTF_8);
			for (int i = indexOf(b, sep, 0); i >= 0; ) {
				int start = i + sep.length + 2, end = indexOf(b, sep, start), head = indexOf(b, "\r\n\r\n".getBytes(UTF_8), start);
				if (end < 0 || head < 0 || head > end) break;
				String h = new String(b, start, head - start, UTF_8);
				byte[] data = Arrays.copyOfRange(b, head + 4, end - 2);
				Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
				boolean named = f.find(), isFile = named || h.toLowerCase().contains("content-type") && !h.toLowerCase().contains("text/plain");
				if (n.find()) p.computeIfAbsent(n.group(1), x -> new ArrayList<>()).add(isFile ? new Part(named ? f.group(1) : "file", data) : new String(data, UTF_8));
				i = end;
			}
		}

		private static int indexOf(byte[] b, byte[] s, int from) {
			outer:
			for (int i = Math.max(from, 0); i <= b.length - s.length; i++) {
				for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
				return i;
			}
			return -1;
		}

		/** The first text value; a missing value and the text "null" are the same. */
		String s(String k) {
			List<String> a = all(k);
			return a.isEmpty() || a.get(0).equals("null") ? null : a.get(0);
		}

		List<String> all(String k) {
			return p.getOrDefault(k, List.of()).stream().filter(o -> o instanceof String).map(o -> (String) o).collect(Collectors.toList());
		}

		int i(String k, int def) {
			String v = s(k);
			return v == null || v.isEmpty() ? def : (int) Long.parseLong(v.trim());
		}

		boolean is(String k) {
			return "true".equals(s(k)) || "1".equals(s(k));
		}

		Part file(String k) {
			List<Part> f = files(k);
			return f.isEmpty() ? null : f.get(0);
		}

		List<Part> files(String k) {
			return p.getOrDefault(k, List.of()).stream().filter(o -> o instanceof Part).map(o -> (Part) o).collect(Collectors.toList());
		}
	}

	// ---- model ----

	static final class Lady {
		static final int[] ZODIAC_FROM = {120, 219, 321, 420, 521, 621, 723, 823, 923, 1023, 1122, 1222};
		static final String[] ZODIAC = ("Capricorn Aquarius Pisces Aries Taurus Gemini Cancer Leo Virgo Libra Scorpio Sagittarius Capricorn").split(" ");
		final String id;
		final JsonObject d;
		final int order;

		Lady(JsonObject d, int order) {
			this.d = d;
			this.id = d.get("id").getAsString();
			this.order = order;
		}

		String s(String k) {
			return d.has(k) && !d.get(k).isJsonNull() ? d.get(k).getAsString() : null;
		}

		int n(String k) {
			return d.has(k) ? d.get(k).getAsInt() : 0;
		}

		boolean b(String k) {
			return d.has(k) && d.get(k).getAsBoolean();
		}

		int age() {
			return Period.between(LocalDate.parse(s("birthday")), LocalDate.now()).getYears();
		}

		String zodiac() {
			LocalDate b = LocalDate.parse(s("birthday"));
			int md = b.getMonthValue() * 100 + b.getDayOfMonth(), i = 0;
			while (i < 12 && md >= ZODIAC_FROM[i]) i++;
			return ZODIAC[i];
		}

		String photo(Object variant) {
			return "lady" + id + "_" + variant + ".png";
		}
	}

	final class Man {
		final String id, login, password;
		final JsonObject profile;
		int credits, newsletters = 1, notifications = 1;
		long lastInvite;
		final Map<Integer, String> photos = new TreeMap<>();
		final Set<String> favorites = new LinkedHashSet<>(), photosBought = new HashSet<>(), videosBought = new HashSet<>();
		final List<String> tokens = new ArrayList<>();
		final List<JsonObject> tx = new ArrayList<>();
		final Map<String, Chat> chats = new LinkedHashMap<>();
		final List<Session> sessions = new ArrayList<>();
		final List<Invite> invites = new ArrayList<>();
		final List<Ticket> tickets = new ArrayList<>();

		Man(String id, String login, String password, JsonObject profile) {
			this.id = id;
			this.login = login;
			this.password = password;
			this.profile = profile;
		}

		Chat chat(String lady) {
			return chats.computeIfAbsent(lady, Chat::new);
		}

		String name() {
			return (profile.get("firstname").getAsString() + " " + (profile.has("lastname") && !profile.get("lastname").isJsonNull() ? profile.get("lastname").getAsString() : "")).trim();
		}
	}

	/** One man's conversation with one lady; open is the running session while he is in the chat. */
	final class Chat {
		final String lady;
		final List<Msg> msgs = new ArrayList<>();
		Session open;
		long paidUntil;
		String stream;

		Chat(String lady) {
			this.lady = lady;
		}

		/** Message times only grow, so a poll "newer than the last time" never misses one. */
		Msg add(String from, String to, String text) {
			long t = Math.max(now(), msgs.isEmpty() ? 0 : msgs.get(msgs.size() - 1).time + 1);
			Msg m = new Msg(next++, from, to, text, t);
			msgs.add(m);
			return m;
		}
	}

	static final class Msg {
		final int id;
		final String from, to;
		String text;
		final long time;

		Msg(int id, String from, String to, String text, long time) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.text = text;
			this.time = time;
		}

		JsonObject json() {
			return obj("id", String.valueOf(id), "from", from, "to", to, "message", text, "is_system", false, "time", time);
		}
	}

	static final class Session {
		final String lady;
		final long start;
		long end, videoSince, videoSecs, bcastSince, bcastSecs;
		String bcastStream;
		JsonObject tx;

		Session(String lady, long start) {
			this.lady = lady;
			this.start = start;
		}

		List<Msg> messages(Man m) {
			long to = end > 0 ? end : Long.MAX_VALUE;
			return m.chat(lady).msgs.stream().filter(e -> e.time >= start && e.time <= to).collect(Collectors.toList());
		}
	}

	static final class Letter {
		final int id;
		final Man man;
		final String lady, subject, message;
		final boolean in;
		final long stamp;
		final List<String> files;
		boolean read, deleted;
		String repliedOn;

		Letter(int id, Man man, String lady, boolean in, String subject, String message, long stamp, List<String> files) {
			this.id = id;
			this.man = man;
			this.lady = lady;
			this.in = in;
			this.subject = subject;
			this.message = message;
			this.stamp = stamp;
			this.files = files;
		}
	}

	static final class Invite {
		final int id;
		final String lady, text;
		final long stamp;
		String state = "new";

		Invite(int id, String lady, String text, long stamp) {
			this.id = id;
			this.lady = lady;
			this.text = text;
			this.stamp = stamp;
		}
	}

	/** A chat photo: sent by the man (free), or offered by a lady in msg (paid until bought). */
	static final class Att {
		final int id;
		final String file;
		Msg msg;
		boolean bought;

		Att(int id, String file) {
			this.id = id;
			this.file = file;
		}
	}

	static final class Ticket {
		final int id;
		final long ticketId;
		final String category, text;
		String subject, language;
		final long stamp;
		long last;
		final List<JsonObject> msgs = new ArrayList<>();

		Ticket(int id, String category, String text, long stamp) {
			this.id = id;
			this.ticketId = 700000 + id;
			this.category = category;
			this.text = text;
			this.stamp = this.last = stamp;
		}

		JsonObject json(Man m, boolean withMessages) {
			JsonObject o = obj("id", id, "ticket_id", ticketId, "user_id", m.id, "user_name", m.name(), "is_read", true, "category", category,
					"subject", subject == null || subject.isEmpty() ? category : subject, "language", language, "text", text, "stamp", stamp, "stamp_last_message", last, "priority", 0);
			if (withMessages) o.add("message_list", js(msgs));
			return o;
		}
	}
}
