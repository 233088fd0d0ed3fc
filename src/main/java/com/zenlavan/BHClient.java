/*
 * Client for the service's HTTP API as used by a male member's app. Each public method builds a
 * list of Param values, sends it with the inherited doGet or doPost, and hands the response body
 * to a new BHParser to produce model objects. The session id returned by login is passed as the
 * sid parameter to most later calls, so a successful login must come first; terminateSession ends
 * that session. processResponce maps status codes to typed BHException values, and many methods
 * catch WrongRequest to return an empty or sentinel result instead of failing.
 */
package com.zenlavan;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavan.model.ActiveChat;
import com.zenlavan.model.AntiScamClaim;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.ChatFileAttachment;
import com.zenlavan.model.ChatInvitation;
import com.zenlavan.model.ChatMessage;
import com.zenlavan.model.ChatSettings;
import com.zenlavan.model.CreditHistory;
import com.zenlavan.model.EmailPreferences;
import com.zenlavan.model.Event;
import com.zenlavan.model.FileUpload;
import com.zenlavan.model.HistoryChat;
import com.zenlavan.model.InterviewItem;
import com.zenlavan.model.LadiesFilter;
import com.zenlavan.model.Lady;
import com.zenlavan.model.LadyFullProfile;
import com.zenlavan.model.LadyPhotos;
import com.zenlavan.model.LadyVideo;
import com.zenlavan.model.Letter;
import com.zenlavan.model.LetterShortInfo;
import com.zenlavan.model.MailFilter;
import com.zenlavan.model.ManFullProfile;
import com.zenlavan.model.ManStatus;
import com.zenlavan.model.PrivatePhoto;
import com.zenlavan.model.SupportTicket;
import com.zenlavan.model.Testimonal;
import com.zenlavan.model.TestimonalDetails;
import com.torrivia.client.BaseClient;
import com.torrivia.client.JSONResult;
import com.torrivia.client.Param;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stateless wrapper over the base client: every method builds its own parameter list and parser,
 * so calls do not depend on one another except through the sid string.
 */
public class BHClient extends BaseClient {

	static int invitesNum = -1;
	
	public static final int PAGE_SIZE = 20;
	
	public BHClient(Context context) {
		// BASE_URL is a static constant, so it is already resolved by the time any instance is
		// built.
		super(BASE_URL, context);
	}

    public final static boolean DEMO = false;

    /**
     * Read once, when the class is initialized, from a system property, with a built-in default;
     * setting the property after that point does not change this constant.
     */
    public final static String BASE_URL = System.getProperty("zenlavan.server", "https://api.service.example");
    /**
     * Resolved the same way as BASE_URL, from its own system property, and used as the websocket
     * endpoint for video.
     */
    public final static String VIDEO_WSS_URL = System.getProperty("zenlavan.video", "wss://media01.service.example:8443");

    /**
     * Only 2xx statuses let the body through; every other status becomes a BHException whose type
     * callers branch on. For example, 402 gives WrongBalance, 404 gives WrongRequest with a "Not
     * found" message, and a status not listed, such as 403 or 3xx, falls to the final branch as
     * ServerError.
     */
    @Override
	protected String processResponce(String data, int status) throws IOException {
		// The success branch is left empty on purpose so that control reaches the return below.
		if (status >= 200 && status < 300){
			// OK
		} else if (status >= 500){
			throw new BHException(ExceptionType.ServerError);
		} else if (status == 400){
			throw new BHException(ExceptionType.WrongRequest);
		} else if (status == 401){
			throw new BHException(ExceptionType.AuthError);
		} else if (status == 402){
			throw new BHException(ExceptionType.WrongBalance);
		} else if (status == 404){
			throw new BHException(ExceptionType.WrongRequest, "Not found");
		} else {
			throw new BHException(ExceptionType.ServerError);
		}

		return data;
	}

	/**
	 * Returns the session id parsed from the response. A null return means the server rejected the
	 * credentials (401). Any other failure is rethrown, so callers can tell bad credentials apart
	 * from network or server trouble.
	 */
	public String login(String login, String password) throws IOException, BHException, InterruptedException {
		String ret;
		try {
			List<Param> params = new ArrayList<Param>();
			params.add(new Param("login", login));
			params.add(new Param("password", password));

			ret = doPost("/men/auth", params);
		} catch (BHException e) {
			if (e.getType() == ExceptionType.AuthError) {
				return null;
			}
			throw e;
		}
		
		BHParser parser = new BHParser();
		return parser.parseSid(ret);
	}


	/**
	 * Returns false only when the server answers 401, for example when the session has already
	 * expired. Other errors propagate, and a 2xx response gives true.
	 */
	public boolean terminateSession(String sid) throws IOException, BHException, InterruptedException {
		try {
			List<Param> params = new ArrayList<Param>();
			params.add(new Param("sid", sid));

			doPost("/session/terminate", params);
		} catch (BHException e) {
			if (e.getType() == ExceptionType.AuthError){
				return false;
			}
			throw e;
		}
		
		return true;
	}

	/**
	 * Unlike terminateSession, a 401 here is not caught, so an invalid session may surface as an
	 * exception rather than as a false result.
	 */
	public boolean isLoggedIn(String sid) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		String ret = doGet("/session/status", params);
		
		BHParser parser = new BHParser();
	    return parser.parseLoggedIn(ret);
	}
	
	/**
	 * Turns a query-style string into an ordered key/value map. For "a=1&b=2" it returns {a=1,
	 * b=2} in that order. An empty or null input, or a pair with no '=', which makes substring
	 * throw, yields null; the exception is logged at debug level and not rethrown. A repeated key
	 * keeps its last value.
	 */
	private static Map<String, String> splitQuery(String query) {
		try {
			if (!TextUtils.isEmpty(query)) {
				// The whole string is URL-decoded before it is split on '&', and each side is
				// decoded again below.
				String url = URLDecoder.decode(query, "UTF-8");
				Map<String, String> query_pairs = new LinkedHashMap<String, String>();
				String[] pairs = url.split("&");
				for (String pair : pairs) {
					int idx = pair.indexOf("=");
					query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
				}
				return query_pairs;
			}
		} catch (Exception e){
			Log.d("", "splitQuery error: " + e.toString());
		}
		
		return null;
	}

	private static int num;
	/**
	 * Registers a new member and returns the parsed registration result. A 400 response returns
	 * null, which callers treat as a rejected form. birthday and country are optional and are left
	 * out when null; both acceptance flags are always sent.
	 */
	public Map<String, String> registerUser(String firstName, String email, String password, String birthday, String country, String gaData, String afData,
											boolean newsletterAcceptance, boolean ppAndTcAcceptance) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("firstname", firstName));
		params.add(new Param("emailaddress", email));
		params.add(new Param("password", password));
		if (birthday != null){
			params.add(new Param("birthday", birthday));
		}
		if (country != null){
			params.add(new Param("country", country));
		}
		params.add(new Param("pp_and_tc_acceptance", ppAndTcAcceptance));
		params.add(new Param("newsletter_acceptance", newsletterAcceptance));
		
		// Only the three utm_* keys are kept from the attribution string, re-joined in a fixed
		// order: source, then medium, then campaign. For example,
		// "utm_medium=cpc&utm_source=ads&x=1" becomes "utm_source=ads&utm_medium=cpc". If none of
		// the three is present, the parameter is not sent.
		Map<String, String> queryMap = splitQuery(gaData);
		if (queryMap != null){
			StringBuilder ga = new StringBuilder();
			
			String source = queryMap.get("utm_source");
			if (!TextUtils.isEmpty(source)){
				ga.append("utm_source" + "=" + source);
			}
			
			String medium = queryMap.get("utm_medium");
			if (!TextUtils.isEmpty(medium)){
				// A separator is added only when something is already in the buffer, so the result
				// never starts with '&' even if utm_source is missing.
				if (ga.length() > 0){
					ga.append("&");
				}
				ga.append("utm_medium" + "=" + medium);
			}

			String campaign = queryMap.get("utm_campaign");
			if (!TextUtils.isEmpty(campaign)){
				if (ga.length() > 0){
					ga.append("&");
				}
				ga.append("utm_campaign" + "=" + campaign);
			}
			
			if (ga.length() > 0){
				params.add(new Param("google_attribution_data", ga.toString()));
			}
		}
	
	// The second attribution string is forwarded as is, with no parsing, and only when it is
	// non-empty.
	if (!TextUtils.isEmpty(afData)){
		params.add(new Param("appsflyer_attribution_data", afData));
	}

		try {
			String ret = doPost("/men/register", params);
			BHParser parser = new BHParser();
		    return parser.parseRegResult(ret);
		} catch (BHException e){
			if (e.getType() == ExceptionType.WrongRequest){
				return null;
			}

			throw e;
		}
	}

	/**
	 * No sid is sent, so this works before login; the response body is ignored.
	 */
	public void restorePassword(String email) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("email", email));

		doGet("/men/password_reminder", params);
	}

	/**
	 * Returns the member's photos keyed by integer as parsed from the response. A 400 response
	 * gives an empty map rather than an error, so callers can iterate the result without a null
	 * check.
	 */
	public Map<Integer, BHFile> getMyPhotos(String sid) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		try {
			String ret = doGet("/men/me/photos", params);
			BHParser parser = new BHParser();
			return parser.parseFilesList(ret);
		} catch (BHException e){
			if (e.getType() == ExceptionType.WrongRequest){
				return new HashMap<Integer, BHFile>();
			}

			throw e;
		}
	}

	/**
	 * Pages through the credit history with limit and offset. The date filter is sent as a
	 * two-element range only when both from and to are non-empty; if either is missing, the server
	 * receives no date filter at all. A 400 response gives an empty CreditHistory.
	 */
	public CreditHistory getMenCreditsHistory(String sid, String from, String to, int limit, int offset) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)){
			params.add(new Param("filters[optime][0]", from));
			params.add(new Param("filters[optime][1]", to));
		}
		params.add(new Param("sid", sid));
		params.add(new Param("limit", limit));
		params.add(new Param("offset", offset));

		try {
			String ret = doGet("/men/me/credits-history", params);
			BHParser parser = new BHParser();
			return parser.parseCreditHistory(ret);
		} catch (BHException e){
			if (e.getType() == ExceptionType.WrongRequest){
				return new CreditHistory();
			}

			throw e;
		}
	}

	/**
	 * Falls back to a default EmailPreferences on 400, so callers always receive an object unless
	 * another error is thrown.
	 */
	public EmailPreferences getMenSettings(String sid) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		try {
			String ret = doGet("/men/me/settings", params);
			BHParser parser = new BHParser();
			return parser.parseMenSettings(ret);
		} catch (BHException e){
			if (e.getType() == ExceptionType.WrongRequest){
				return new EmailPreferences();
			}

			throw e;
		}
	}

	/**
	 * The type string is passed straight to the server; errors are not caught here.
	 */
	public ManStatus getManStatus(String sid, String type) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		params.add(new Param("type", type));

		String ret = doGet("/men/me/status", params);
		BHParser parser = new BHParser();
		return parser.parseManStatus(ret);
	}
	

	public ManFullProfile getProfile(String sid) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		String ret = doGet("/men/me/profile", params);
		BHParser parser = new BHParser();
		return parser.parseManFullProfile(ret);
	}

	/**
	 * Sends a partial update: each profile field is added as updates[...] only when its getter
	 * returns non-null. A profile with only the city set therefore changes only the city. data
	 * itself must not be null. The response body is discarded.
	 */
	public void updateProfile(String sid, ManFullProfile  data) throws IOException, BHException, InterruptedException{
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		if (data.getFirstName() != null){
			params.add(new Param("updates[firstname]", data.getFirstName()));
		}

		if (data.getLastName() != null){
			params.add(new Param("updates[lastname]", data.getLastName()));
		} 
		
		if (data.getEmailAddress() != null){
			params.add(new Param("updates[emailaddress]", data.getEmailAddress()));
		}
		
		if (data.getCountry() != null){
			params.add(new Param("updates[country]", data.getCountry()));
		}
		
		if (data.getUsState() != null){
			params.add(new Param("updates[usstate]", data.getUsState()));
		}
		
		if (data.getProvince() != null){
			params.add(new Param("updates[province]", data.getProvince()));
		}
		
		if (data.getAddress() != null){
			params.add(new Param("updates[address]", data.getAddress()));
		}
		
		if (data.getCity() != null){
			params.add(new Param("updates[city]", data.getCity()));
		}
		
		if (data.getZip() != null){
			params.add(new Param("updates[zip]", data.getZip()));
		}
		
		if (data.getCityCode() != null){
			params.add(new Param("updates[citycode]", data.getCityCode()));
		}
		
		if (data.getPhoneNumberCountryCode() != null){
			params.add(new Param("updates[phonenumber_country_code]", data.getPhoneNumberCountryCode()));
		}
		
		if (data.getPhoneNumberNumber() != null){
			params.add(new Param("updates[phonenumber_number]", data.getPhoneNumberNumber()));
		}
	
		if (data.getBirthday() != null){
			params.add(new Param("updates[birthday]", data.getBirthday()));
		}
	
		if (data.getHeightCm() != null){
			params.add(new Param("updates[heightcm]", data.getHeightCm()));
		}
	
		if (data.getWeightKg() != null){
			params.add(new Param("updates[weightkg]", data.getWeightKg()));
		}
	
		if (data.getHairColor() != null){
			params.add(new Param("updates[haircolor]", data.getHairColor()));
		}
	
		if (data.getEyeColor() != null){
			params.add(new Param("updates[eyecolor]", data.getEyeColor()));
		}
	
		if (data.getMaritalStatus() != null){
			params.add(new Param("updates[maritalstatus]", data.getMaritalStatus()));
		}
	
		if (data.getReligion() != null){
			params.add(new Param("updates[religion]", data.getReligion()));
		}
	
		if (data.getDrinking() != null){
			params.add(new Param("updates[drinking]", data.getDrinking()));
		}
	
		if (data.getSmoking() != null){
			params.add(new Param("updates[smoking]", data.getSmoking()));
		}
	
		if (data.getEducation() != null){
			params.add(new Param("updates[education]", data.getEducation()));
		}
	
		if (data.getProfession() != null){
			params.add(new Param("updates[profession]", data.getProfession()));
		}
	
		if (data.getInterests() != null){
			params.add(new Param("updates[interests]", data.getInterests()));
		}
	
		if (data.getKharacter() != null){
			params.add(new Param("updates[kharacter]", data.getKharacter()));
		}
	
		doPost("/men/me/profile", params);
	}

	
	/**
	 * The multipart key carries the slot index, so index 2 posts the content under "photo2".
	 */
	public void uploadPhoto(String sid, FileUpload photo, Integer index) throws BHException, IOException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		params.add(new Param("photo" + index, photo.getContent()));

		doPost("/men/me/photos", params);
	}

	/**
	 * The constant names are sent verbatim as sort[type], so renaming a constant changes what the
	 * server receives.
	 */
	public enum LadiesSortType {age, profile_date}

	/**
	 * Direction travels as an integer code, 0 for ascending and 1 for descending, rather than as
	 * the constant name.
	 */
	public enum LadiesSortDirection {
		asc(0),
		desc(1);

		private int value;
		private LadiesSortDirection(int value) {
			this.value = value;
		}

		public int getValue(){
			return this.value;
		}
	}
	
	/**
	 * Builds the lady search request from the filter. A null filter is replaced by an empty one,
	 * giving an unfiltered page. Boolean flags are sent only when set to true, so false and null
	 * both mean "no filter". Range filters (age, height, weight) are sent only when both bounds
	 * are present, and sorting only when both type and direction are given. A 400 response returns
	 * an empty list.
	 */
	public List<Lady> listLadies(String sid, LadiesFilter filter, Integer offset, Integer limit, LadiesSortType sortType, LadiesSortDirection sortDirection) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		params.add(new Param("limit", limit));
		params.add(new Param("offset", offset));
		
		if (filter == null){
			filter = new LadiesFilter();
		}
		
		// The explicit null check avoids the NullPointerException that unboxing a null Boolean
		// would throw.
		if (filter.getFavorite() != null && filter.getFavorite() == true){
			params.add(new Param("filters[favorite]", "true"));
		} 
		
		if (filter.getAsian() != null && filter.getAsian() == true){
			params.add(new Param("filters[asian]", "true"));
		} 
		
		if (filter.getSlavic() != null && filter.getSlavic() == true){
			params.add(new Param("filters[slavic]", "true"));
		} 
		
		if (filter.getLatin() != null && filter.getLatin() == true){
			params.add(new Param("filters[latin]", "true"));
		}
		
		if (filter.getOnline() != null && filter.getOnline() == true){
			params.add(new Param("filters[online]", "true"));
		}

		if (filter.getCountry() != null){
			params.add(new Param("filters[country]", filter.getCountry()));
		} 
		
		if (filter.getResidence() != null){
			params.add(new Param("filters[residence]", filter.getResidence()));
		}
		
		if (filter.getName() != null){
			params.add(new Param("filters[name]", filter.getName()));
		} 
		
		// A half-open range, with only one bound set, is dropped entirely rather than sent alone.
		if (filter.getAgeFrom() != null && filter.getAgeTo() != null){
			params.add(new Param("filters[age_from]", filter.getAgeFrom()));
			params.add(new Param("filters[age_to]", filter.getAgeTo()));
		} 
		
		if (filter.getHeightFrom() != null && filter.getHeightTo() != null){
			params.add(new Param("filters[height_from]", filter.getHeightFrom()));
			params.add(new Param("filters[height_to]", filter.getHeightTo()));
		} 
		
		if (filter.getWeightFrom() != null && filter.getWeightTo() != null){
			params.add(new Param("filters[weight_from]", filter.getWeightFrom()));
			params.add(new Param("filters[weight_to]", filter.getWeightTo()));
		} 
		
		if (filter.getHairColor() != null){
			params.add(new Param("filters[hair_color]", filter.getHairColor()));
		} 
		
		if (filter.getEyesColor() != null){
			params.add(new Param("filters[eyes_color]", filter.getEyesColor()));
		} 
		
		if (filter.getSmoking() != null){
			params.add(new Param("filters[smoking]", filter.getSmoking()));
		} 
		
		if (filter.getDrinking() != null){
			params.add(new Param("filters[drinking]", filter.getDrinking()));
		} 
		
		if (filter.getEducation() != null){
			params.add(new Param("filters[education]", filter.getEducation()));
		} 
		
		if (filter.getMaritalStatus() != null){
			params.add(new Param("filters[marital_status]", filter.getMaritalStatus()));
		}
		
		if (filter.getEnglish() != null){
			params.add(new Param("filters[english]", filter.getEnglish()));
		}
		
		if (filter.getChildren() != null){
			params.add(new Param("filters[children]", filter.getChildren()));
		}
		
		if (filter.getPlansChildren() != null){
			params.add(new Param("filters[plans_children]", filter.getPlansChildren()));
		}
		
		if (filter.getReligion() != null){
			params.add(new Param("filters[religion]", filter.getReligion()));
		}
		
		if (filter.getZodiac() != null){
			params.add(new Param("filters[zodiac]", filter.getZodiac()));
		}
		
		if (sortType != null && sortDirection != null){
			params.add(new Param("sort[type]", sortType.toString()));
			params.add(new Param("sort[direction]", sortDirection.getValue()));
		}
		
		if (filter.getId() != null){
			params.add(new Param("filters[id]", filter.getId()));
		}

		try {
			String ret = doGet("/ladies", params);
			BHParser parser = new BHParser();
			return parser.parseLadies(ret);
		} catch (BHException e){
			if (e.getType() == ExceptionType.WrongRequest){
				return new ArrayList<Lady>();
			} 
			
			throw e;
		}
	}

	/**
	 * Returns the parser's residence data for the filter screens; errors are not caught.
	 */
	public BHParser.LadiesResidences getLadiesResidence(String sid) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		String ret = doGet("/data/ladies/residences", params);
		BHParser parser = new BHParser();
		return parser.parseResidences(ret);
	}

	/**
	 * ladyId is inserted into the path without encoding, so it must already be a path-safe id.
	 */
	public LadyFullProfile getLadyFullProfile(String sid, String ladyId) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		String ret = doGet("/ladies/" + ladyId + "/profile", params);
		BHParser parser = new BHParser();
		return parser.parseLadyFullProfile(ret);
	}

	public LadyPhotos getLadyPhotos(String sid, String ladyId) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		String ret = doGet("/ladies/" + ladyId + "/photos", params);
		BHParser parser = new BHParser();
		return parser.parseLadyPhotos(ret);
	}


	/**
	 * Sends a letter in two phases. Each attachment is first uploaded on its own; the server
	 * answers with a JSON array of ids, which are all appended as attachments[] to the send
	 * request. Only after every upload succeeds is the letter posted, so an upload failure aborts
	 * the send. A body that is not a JSON array becomes a ParserError.
	 */
	public void sendMail(String sid, Letter letter, String repliedOn) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		params.add(new Param("message", letter.getMessage()));
		params.add(new Param("subject", letter.getSubject()));
		params.add(new Param("girl_id", letter.getLadyId()));
		params.add(new Param("replied_on", repliedOn));
		
		try {
			List<BHFile> attach = letter.getAttachment();
			if (attach != null){
				for (int i = 0; i < attach.size(); i++){
					List<Param> pr = new ArrayList<Param>();
					pr.add(new Param("sid", sid));
					// Each attachment's href is treated as a local file path and uploaded under
					// the fixed part name "file.jpg".
					pr.add(new Param("file.jpg", new File(attach.get(i).getHref())));
					
					String ret = doPost("/mail/attachments", pr);
					
					JSONArray arr = new JSONArray(ret);
					
					for (int j = 0; j < arr.length(); j++){
						String id = arr.getString(j);
						params.add(new Param("attachments[]", id));
					} 
				}
			} 
		} catch (JSONException e){
			e.printStackTrace();
			throw new BHException(ExceptionType.ParserError);
		}
		
		doPost("/mail/send", params);
	}

	/**
	 * @param filter - box, ladyId, manId, deleted, read 
	 * **/
    public List<LetterShortInfo> getLetters(String sid, MailFilter filter, Integer offset, Integer limit) throws IOException, BHException, InterruptedException {
        // offset and limit are optional here and are left out when null, unlike listLadies, which
        // always sends them.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("sid", sid));
        
		if (offset != null){
			params.add(new Param("offset", offset));
		}
		
		if (limit != null){
			params.add(new Param("limit", limit));
		}

		// A null filter is replaced by an empty one so that no mailbox filter is applied.
		if (filter == null){
			filter = new MailFilter();
		}
 
		if (filter.getBox() != null){
			params.add(new Param("filters[box]", filter.getBox()));
		}

		if (filter.getLadyId() != null){
			params.add(new Param("filters[lady]", filter.getLadyId()));
		}

		if (filter.getManId() != null){
			params.add(new Param("filters[man_id]", filter.getManId()));
		}

		if (filter.getDeleted() != null){
			params.add(new Param("filters[is_deleted]", filter.getDeleted()));
		}

		if (filter.getRead() != null){
			params.add(new Param("filters[is_read]", filter.getRead()));
		}
		
		// with_stub is always requested, whatever the filter.
		params.add(new Param("with_stub", "1"));

        String ret = doGet("/mail", params);

        BHParser parser = new BHParser();
        return parser.parseShortLetters(ret);
    }

	public Letter getLetter(String sid, String letterId) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

        String ret = doGet("/mail/" + letterId, params);

        BHParser parser = new BHParser();
        return parser.parseLetter(ret);
	}

	/**
	 * Devices below API 17 ask the server for static smilies instead of the default set.
	 */
	public ChatSettings getChatSettings(String sid) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
			params.add(new Param("static_smilies", true));
		}

        String ret = doGet("/chat/settings", params);
        BHParser parser = new BHParser();
        return parser.parseChatSettings(ret);
	}

	/**
	 * Fetches a lady's chat messages with no timestamp filter.
	 */
	public List<ChatMessage> getChatMessages(String sid, String ladyId) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

        String ret = doGet("/chat/" + ladyId + "/messages", params);

        BHParser parser = new BHParser();
        return parser.parseChatMessages(ret);
	}

	/**
	 * Same request as the two-argument overload, but adds filters[last_timestamp] so that polling
	 * can ask only for messages after a known point.
	 */
	public List<ChatMessage> getChatMessages(String sid, String ladyId, int last_timestamp) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		params.add(new Param("filters[last_timestamp]", last_timestamp));
		
        String ret = doGet("/chat/" + ladyId + "/messages", params);

        BHParser parser = new BHParser();
        return parser.parseChatMessages(ret);
	}
	
	/**
	 * Posts one message and returns the server's parsed copy of it.
	 */
	public ChatMessage sendChatMessage(String sid, String ladyId, String text) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		params.add(new Param("message", text));

        String ret = doPost("/chat/" + ladyId + "/messages", params);
        
        BHParser parser = new BHParser();
        return parser.parseMessage(ret);
	}

	/**
	 * The two preference flags are sent as integers under nested update keys; the response body is
	 * ignored.
	 */
	public void postMenSettings(String sid, int news, int info) throws IOException, BHException, InterruptedException{
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		params.add(new Param("updates[email_preferences][newsletters]", news));
		params.add(new Param("updates[email_preferences][personal_notifications]", info));

		doPost("/men/me/settings", params);
	}

	/**
	 * Errors are not caught, unlike getLadyInterview, so a missing album surfaces as an exception.
	 */
	public List<PrivatePhoto> getLadyPrivatePhotos(String sid, String ladyId) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

        String ret = doGet("/ladies/" + ladyId + "/private_photo", params);

        BHParser parser = new BHParser();
        return parser.parsePrivatePhotos(ret);
	}

	/**
	 * A 400 response gives an empty interview list instead of an error.
	 */
	public List<InterviewItem> getLadyInterview(String sid, String ladyId) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));

		try {
	        String ret = doGet("/ladies/" + ladyId + "/interview", params);
	        BHParser parser = new BHParser();
	        return parser.parseInterviewItems(ret);
		} catch (BHException e) {
			if (e.getType() == ExceptionType.WrongRequest){
				return new ArrayList<InterviewItem>();
			} 
			throw e;
		}
	}

	/**
	 * Convenience form that sends the event with no stream id.
	 */
	public void chatEvent(String sid, String ladyId, Event evt) throws IOException, BHException, InterruptedException {
		chatEvent(sid, ladyId, null, evt);
	}

	/**
	 * The event code is the enum's name. stream_id is attached only when a non-empty streamId is
	 * given, for events that refer to a media stream.
	 */
	public void chatEvent(String sid, String ladyId, String streamId, Event evt) throws IOException, BHException, InterruptedException {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("sid", sid));
		params.add(new Param("evt_code", evt.toString()));

		if (!TextUtils.isEmpty(streamId)) {
			params.add(new Param("evt_data[stream_id]", streamId));
		}

        doPost("/chat/" + ladyId + "/events", params);
	}

	/**
	 * Returns the parsed video session data. A 400 response yields a one-entry map {"404": "404"}
	 * that callers can test for. Any other BHException returns null instead of propagating, so
	 * callers must handle three outcomes: real data, the 404 marker, or null.
	 */
	public Map<String, String> getVideo(String sid, String ladyId) throws IOException, BHException, InterruptedException {

		try {
			List<Param> params = new ArrayList<Param>();
			params.add(new Param("sid", sid));

	        String ret = doGet("/chat/" + ladyId + "/video", params);
			// Logs the raw response body at debug level.
			Log.d("ZenlaVan", "video: " + ret);
	        BHParser parser = new BHParser();
	        return parser.parseVideo(ret);
		} catch (BHException e){
			if (e.getType() == ExceptionType.WrongRequest){
				Map<String, String> videoStatus = new HashMap<String, String>();
				videoStatus.put("404", "404");
				return videoStatus;
			}
			return null;
		}
	}

	/**
	 * Mirrors getVideo: 400 gives an empty LadyVideo meaning the lady has no video, and any other
	 * BHException gives null.
	 */
	public LadyVideo getLadyVideo(String sid, String ladyId) throws IOException, BHException, InterruptedException {

		try {
			List<Param> params = new ArrayList<Param>();
			params.add(new Param("sid", sid));

			String ret = doGet("/ladies/"+ ladyId + "/videos", params);
			Log.d("ZenlaVan", "video: " + ret);
			BHParser parser = new BHParser();
			return parser.parseLadyVideo(ret);
		} catch (BHException e){
			if (e.getType() == ExceptionType.WrongRequest){
				LadyVideo noVideo = new LadyVideo();
				Log.d("ZenlaVan", "video: noVideo");
				return noVideo;
			}
			return null;
		}
	}
	
	/**
	 * The letter id goes in the path; the response body is ignored.
	 */
	public void deleteLetter(String sid, String id) throws IOException, InterruptedException{
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		
        doPost("/mail/delete/" + id, pr);
	}
	
	
	/**
	 * Orders the item with the given id; the response body is ignored.
	 */
	public void orderPhotos(String sid, String id) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("id", id));
		
        doPost("/services/exclusive_photos/order", pr);
	}
	/**
	 * Same shape as orderPhotos, against the video order endpoint.
	 */
	public void orderVideo(String sid, String id) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("id", id));
		
        doPost("/services/video/order", pr);
	}
	
	/**
	 * Reports a store purchase receipt to the server. A null signature is sent as an empty string
	 * so the parameter is always present. A 2xx response means success. On a 400 response, the
	 * last response body is read for a "code" field: "2" still counts as success, any other code
	 * as failure. Other errors are rethrown.
	 */
	public boolean verifyPurchase(String sid, String text, String signature) throws IOException, InterruptedException {
		if (signature == null){
			signature = "";
		}
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("text", text));
		pr.add(new Param("signature", signature));

		try {
	        doPost("/payments/googleplay/success", pr);
			return true;
		} catch (BHException e){
			if (e.getType() == ExceptionType.WrongRequest){

				// The 400 body is not passed through the exception, so it is read back from the
				// base client's record of the last response.
				JSONResult res = JSONResult.parseResult(getLastResponce());

				Map<String, String> fields = res.getFileds();

				String code = fields.get("code");

				if (code.equals("2")){
					return true;
				} else {
					return false;
				}

			} 
			
			throw e;
		}
	}


	/**
	 * Polls for the next invitation after last_timestamp; what is returned when there is none
	 * depends on parseChatInvitation.
	 */
	public ChatInvitation getNextInvitation(String sid, long last_timestamp) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("last_timestamp", last_timestamp));
		
        String ret = doGet("/chat/invites", pr);
        BHParser parser = new BHParser();
        return parser.parseChatInvitation(ret);
	}

	/**
	 * Only the invitation's id is used, to build the accept path.
	 */
	public void acceptInvitation(String sid, ChatInvitation inv) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		
        doPost("/chat/invites/" + inv.getId() + "/accept", pr);
	}

	/**
	 * Mirrors acceptInvitation on the decline path.
	 */
	public void declineInvitation(String sid, ChatInvitation inv) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		
        doPost("/chat/invites/" + inv.getId() + "/decline", pr);
	}

	public List<ActiveChat> getActiveChats(String sid) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		
        String ret = doGet("/chat/list", pr);
        BHParser parser = new BHParser();
        return parser.parseChatList(ret);
	}

	/**
	 * The flag picks between two endpoints, add or delete, with the same parameters, instead of
	 * sending the state as a value.
	 */
	public void setLadyFavorite(String sid, String ladyId, boolean mark) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("lady_id", ladyId));
		
		if (mark){
			doPost("/men/me/favorites/add", pr);
		} else {
			doPost("/men/me/favorites/delete", pr);
		}
	}

	public List<SupportTicket> getSupportTickets(String sid) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		
        String ret = doGet("/support/threads", pr);
        BHParser parser = new BHParser();
        return parser.parseSupportTickets(ret);
	}

	/**
	 * Opens a support thread. category and language are sent as integer codes. When a file is
	 * given, it is sent as upload[] together with an empty comment[] entry, which keeps the two
	 * arrays the same length.
	 */
	public void postThread(String sid, int category, String subject, int language, String text, File file) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("category", category));
		pr.add(new Param("subject", subject));
		pr.add(new Param("language", language));
		pr.add(new Param("text", text));

		if (file != null){
			pr.add(new Param("upload[]", file));
			pr.add(new Param("comment[]", ""));
		}
		
		doPost("/support/threads", pr);
	}

	/**
	 * The thread id is put into the path.
	 */
	public SupportTicket getConcreteTicket(String sid, long id) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		
        String ret = doGet("/support/threads/" + id, pr);
        BHParser parser = new BHParser();
        return parser.parseSupportTicket(ret);
	}

	/**
	 * Replies to an existing thread, pairing an optional upload with an empty comment as
	 * postThread does.
	 */
	public void postThreadReply(String sid, long id, String text, File file) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("text", text));

		if (file != null){
			pr.add(new Param("upload[]", file));
			pr.add(new Param("comment[]", ""));
		}
		
		doPost("/support/threads/" + id, pr);
	}

	/**
	 * Uploads a file for the chat with the given recipient and returns the attachment parsed from
	 * the response.
	 */
	public ChatFileAttachment postChatFile(String sid, File file, String to) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("file", file));
		pr.add(new Param("to", to));
		
		String ret = doPost("/chat/attachments", pr);
        BHParser parser = new BHParser();
		ChatFileAttachment attachment = parser.parseChatFiles(ret);
		
		return attachment;
	}

	// /services/chat-attachments/receive
	public String postLadyPhoto(String sid, int attachmentId) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("attachment_id", attachmentId));
		
		String ret = doPost("/services/chat-attachments/receive", pr);

        BHParser parser = new BHParser();
        return parser.parseLadyPhoto(ret);
	}

	/**
	 * Returns the ladies that have chat history, as the parser reads them.
	 */
	public List<String> getChatHistoryLadies(String sid) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		
		String ret = doGet("/chat/history/ladies", pr);

        BHParser parser = new BHParser();
        return parser.parseChatHistoryLadies(ret);
	}

	public String[] getChatHistoryDates(String sid, Integer ladyId) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		// A null or negative ladyId leaves the lady filter out, so -1 asks for the days across all
		// ladies.
		if (ladyId != null && ladyId >= 0){
			pr.add(new Param("filters[lady]", ladyId));
		}
		
		String ret = doGet("/chat/history/days", pr);

        BHParser parser = new BHParser();
        return parser.parseChatHistoryDays(ret);
	}

	/**
	 * The day is used as a path segment; this overload sends no paging, so the server's default
	 * page applies.
	 */
	public List<HistoryChat> getChatHistoryList(String sid, String day, int ladyId) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("lady", ladyId));
		
		String ret = doGet("/chat/history/list/" + day, pr);

        BHParser parser = new BHParser();
        return parser.parseChatHistoryList(ret);
	}
	
	/**
	 * Same request as the three-argument overload, with explicit paging.
	 */
	public List<HistoryChat> getChatHistoryList(String sid, String day, int ladyId, int offset, int limit) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("lady", ladyId));
		pr.add(new Param("offset", offset));
		pr.add(new Param("limit", limit));
		
		String ret = doGet("/chat/history/list/" + day, pr);

        BHParser parser = new BHParser();
        return parser.parseChatHistoryList(ret);
	}
	

	/**
	 * messageId is converted with Long.valueOf before any request is made, so a non-numeric id
	 * throws NumberFormatException and nothing is sent.
	 */
	public List<ChatMessage> getChatHistoryItem(String sid, int ladyId, String messageId, long time) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("counterpart_id", ladyId));
		pr.add(new Param("message_id", Long.valueOf(messageId)));
		pr.add(new Param("time_of_chat", time));
		
		String ret = doGet("/chat/history/item", pr);

        BHParser parser = new BHParser();
        return parser.parseChatMessagesArray(ret);
	}
	
	/**
	 * Pages through testimonials with offset and limit.
	 */
	public List<Testimonal> getTestimonals(String sid, int offset, int limit) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("offset", offset));
		pr.add(new Param("limit", limit));
		
		String ret = doGet("/testimonials", pr);

        BHParser parser = new BHParser();
        return parser.parseTestimonals(ret);
	}

	/**
	 * The testimonial id is put into the path.
	 */
	public TestimonalDetails getTestimonalDetetails(String sid, int id) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));

		String ret = doGet("/testimonials/" + id, pr);

		BHParser parser = new BHParser();
		return parser.parseTestimonal(ret);
	}


	/**
	 * Submits a claim with every attachment as a separate upload[] part, in list order. An empty
	 * or null list sends none. The raw response body is returned unparsed.
	 */
	public String postAntiScamClaim(String sid, AntiScamClaim info) throws IOException, InterruptedException {
		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("email", info.getEmail()));
		pr.add(new Param("phonenumber", info.getPhoneNumber()));
		pr.add(new Param("date", info.getDate()));
		pr.add(new Param("message", info.getMessage()));

		if (info.getAttachments() != null && info.getAttachments().size() > 0){
			for (int i = 0; i < info.getAttachments().size(); i++){
				pr.add(new Param("upload[]", info.getAttachments().get(i)));
			}
		}
		
		return doPost("/antiscam-claim-submit", pr);
	}

	/**
	 * Registers the push token. previous_token is added only when known, so the first registration
	 * sends the token alone.
	 */
	public void postFirebaseToken(String sid, String token, String previousToken) throws IOException, InterruptedException {

		List<Param> pr = new ArrayList<Param>();
		pr.add(new Param("sid", sid));
		pr.add(new Param("token", token));
		if (previousToken != null){
			pr.add(new Param("previous_token", previousToken));
		}

		doPost("/men/me/tokens", pr);
	}

}
