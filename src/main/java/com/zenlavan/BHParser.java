/*
 * Turns the server's JSON response strings into the app's model objects, one public method per
 * response shape. Most methods build a JSONObject or JSONArray from the text, read required fields
 * with the get accessors, read optional ones only after a has check, and turn any JSONException
 * into a BHException of type ParserError. Nested nodes go through shared private helpers: one for
 * href and description file pairs, one for lady summaries and one for chat messages.
 * processMessage rewrites game and webcam control messages for both invitations and chats. A few
 * methods differ: one uses Gson, several chat-history and file methods return null instead of
 * throwing, and the chat list skips entries it cannot read. The parser keeps no state between
 * calls.
 */
package com.zenlavan;

import android.os.Build;
import android.util.Log;

import com.zenlavan.model.ActiveChat;
import com.zenlavan.model.Attachment;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.ChatFileAttachment;
import com.zenlavan.model.ChatInvitation;
import com.zenlavan.model.ChatMessage;
import com.zenlavan.model.ChatSettings;
import com.zenlavan.model.ChatSmilie;
import com.zenlavan.model.CreditHistory;
import com.zenlavan.model.EmailPreferences;
import com.zenlavan.model.FileUploadResult;
import com.zenlavan.model.HistoryChat;
import com.zenlavan.model.InterviewItem;
import com.zenlavan.model.Lady;
import com.zenlavan.model.LadyFullProfile;
import com.zenlavan.model.LadyPhotos;
import com.zenlavan.model.LadyVideo;
import com.zenlavan.model.Letter;
import com.zenlavan.model.LetterShortInfo;
import com.zenlavan.model.ManFullProfile;
import com.zenlavan.model.ManStatus;
import com.zenlavan.model.PrivatePhoto;
import com.zenlavan.model.SupportTicket;
import com.zenlavan.model.Testimonal;
import com.zenlavan.model.TestimonalDetails;
import com.zenlavan.model.TicketMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BHParser {

    /**
     * Returns true only when logged_in reads as the text true. A missing key or unparsable input
     * raises ParserError, so false always means the server answered with some other value.
     */
    public boolean parseLoggedIn(String json) throws BHException {
        boolean result = false;
        try {
            JSONObject node = new JSONObject(json);
            // Android's getString turns a JSON boolean into its text, so both true and "true" pass
            // this comparison.
            result = node.getString("logged_in").equals("true");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * sid is required; if the key is absent the call fails with ParserError instead of returning
     * null.
     */
    public String parseSid(String json) throws BHException {
        String result = null;
        try {
            JSONObject node = new JSONObject(json);
            result = node.getString("sid");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * Every profile key is required, so one absent key makes the whole profile fail with
     * ParserError. Numeric fields such as heightcm and weightkg are kept as text because getString
     * converts numbers to strings.
     */
    public ManFullProfile parseManFullProfile(String json) throws BHException {
        ManFullProfile result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new ManFullProfile();
            result.setFirstName(root.getString("firstname"));
            result.setLastName(root.getString("lastname"));
            result.setEmailAddress(root.getString("emailaddress"));
            result.setCountry(root.getString("country"));
            result.setUsState(root.getString("usstate"));
            result.setProvince(root.getString("province"));
            result.setAddress(root.getString("address"));
            result.setCity(root.getString("city"));
            result.setZip(root.getString("zip"));
            result.setCityCode(root.getString("citycode"));
            result.setPhoneNumberCountryCode(root.getString("phonenumber_country_code"));
            result.setPhoneNumberNumber(root.getString("phonenumber_number"));
            result.setBirthday(root.getString("birthday"));
            result.setHeightCm(root.getString("heightcm"));
            result.setWeightKg(root.getString("weightkg"));
            result.setHairColor(root.getString("haircolor"));
            result.setEyeColor(root.getString("eyecolor"));
            result.setMaritalStatus(root.getString("maritalstatus"));
            result.setReligion(root.getString("religion"));
            result.setDrinking(root.getString("drinking"));
            result.setSmoking(root.getString("smoking"));
            result.setEducation(root.getString("education"));
            result.setLanguageRating2(root.getString("languagerating2"));
            result.setLanguageRating3(root.getString("languagerating3"));
            result.setProfession(root.getString("profession"));
            result.setInterests(root.getString("interests"));
            result.setKharacter(root.getString("kharacter"));
            result.setLookingForAgeStarting(root.getString("lookingforagestarting"));
            result.setLookingForAgeEnding(root.getString("lookingforageending"));
            result.setLookingForType(root.getString("lookingfortype"));

        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * Only the keys "1", "2" and "3" are looked up, so any other key is ignored and the map holds
     * zero to three entries. A present key whose value is not an object, or lacks href or
     * description, fails the whole call.
     */
    public Map<Integer, BHFile> parseFilesList(String json) throws BHException {
        Map<Integer, BHFile> result;
        try {
            JSONObject root = new JSONObject(json);
            result = new HashMap<Integer, BHFile>();
            if (root.has("1")) {
                result.put(1, parseFileInternal(root.getJSONObject("1")));
            }
            if (root.has("2")) {
                result.put(2, parseFileInternal(root.getJSONObject("2")));
            }
            if (root.has("3")) {
                result.put(3, parseFileInternal(root.getJSONObject("3")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * Shared by file lists, photo sets, uploads and private photos; both href and description must
     * be present, or the JSONException goes up to the caller's handler.
     */
    private BHFile parseFileInternal(JSONObject node) throws JSONException {
        BHFile result = new BHFile();
        result.setHref(node.getString("href"));
        result.setDescription(node.getString("description"));
        return result;
    }

    /**
     * credits and the inbox object are required; active_dialogs_count is optional and stays unset
     * when absent.
     */
    public ManStatus parseManStatus(String json) throws BHException {
        ManStatus result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new ManStatus();
            result.setCredits(root.getInt("credits"));
            JSONObject inbox = root.getJSONObject("inbox");
            if(inbox.has("active_dialogs_count")) {
                result.setActiveDialogsCount(inbox.getInt("active_dialogs_count"));
            }
            result.setInboxUnread(inbox.getInt("unread"));
            result.setInboxTotal(inbox.getInt("total"));
            result.setInboxUnread(inbox.getInt("unread"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * When email_preferences is missing, the result is an EmailPreferences with both settings
     * unset, not an error. When it is present, both integer keys are required.
     */
    public EmailPreferences parseMenSettings(String json) throws BHException {
        EmailPreferences result;
        try {
            JSONObject root = new JSONObject(json);
            result = new EmailPreferences();
            if(root.has("email_preferences")) {
                JSONObject emailPrefs = root.getJSONObject("email_preferences");
                result.setNewsletters(emailPrefs.getInt("newsletters"));
                result.setPersonalNotifications(emailPrefs.getInt("personal_notifications"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * The whole response is the invitation object itself, not a wrapper around it.
     */
    public ChatInvitation parseChatInvitation(String json) throws BHException {
        ChatInvitation result;
        try {
            JSONObject root = new JSONObject(json);
            result = parseInvitationInternal(root);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * Replaces control messages with readable text. A message starting with one of the listed
     * prefixes becomes "N invites you to Live Chat" when a lady named N is known, or null when no
     * lady is given. Any other message is returned unchanged.
     */
    private static String processMessage(String message, Lady lady)
    {
        // The first three prefixes end with '#' but the webcam ones do not, so any message that
        // merely begins with WEBCAM_ACCEPT or WEBCAM_REQUEST also matches.
        String[] prefixes = new String[]{"GAME_JOIN#", "GAME_JOIN_ACCEPT#", "GAME_JOIN_REFUSE#", "WEBCAM_ACCEPT", "WEBCAM_REQUEST"};

        for (String prefix : prefixes)
        {
            if (message.startsWith(prefix))
            {
                // Chat messages pass null here, so a control message inside a chat ends up with a
                // null message text.
                if (lady != null)
                {
                    return lady.getName() + " invites you to Live Chat";
                }
                return null;
            }
        }
        return message;
    }

    /**
     * The lady is parsed before the message because processMessage reads her name back from the
     * result. Swapping these two steps would turn every control message into null.
     */
    private ChatInvitation parseInvitationInternal(JSONObject root) throws JSONException {
        ChatInvitation result;
        result = new ChatInvitation();
        result.setId(root.getString("id"));
        result.setLady(parseLadyInternal(root.getJSONObject("lady")));
        result.setMessage(processMessage(root.getString("message"), result.getLady()));
        result.setStamp(root.getInt("stamp"));
        return result;
    }

    /**
     * Expects an object with a result array. A single bad element fails the whole list instead of
     * being skipped.
     */
    public List<Lady> parseLadies(String json) throws BHException {
        List<Lady> result;
        try {
            JSONObject root = new JSONObject(json);
            JSONArray ladies = root.getJSONArray("result");
            result = new ArrayList<Lady>();
            for(int i = 0; i < ladies.length(); i++) {
                Lady lady = parseLadyInternal(ladies.getJSONObject(i));
                result.add(lady);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }

        return result;
    }

    /**
     * Each field is read with opt and a default, so a missing id or stamp gives 0, a missing text
     * gives an empty string and a missing more gives false. Only unparsable input, a missing
     * result array or an element that is not an object raises the exception.
     */
    public List<Testimonal> parseTestimonals(String json) throws BHException {
        List<Testimonal> testimonals = new ArrayList<>();

        try {

            JSONObject root = new JSONObject(json);

            JSONArray testimonalJSONArray = root.getJSONArray("result");

            for (int i = 0; i < testimonalJSONArray.length(); i++) {
                JSONObject testimonalJSONObject = testimonalJSONArray.getJSONObject(i);
                Testimonal testimonal = new Testimonal();

                testimonal.setId(testimonalJSONObject.optInt("id", 0));
                testimonal.setStamp(testimonalJSONObject.optInt("stamp", 0));
                testimonal.setName(testimonalJSONObject.optString("name", ""));
                testimonal.setMore(testimonalJSONObject.optBoolean("more", false));
                testimonal.setExcerpt(testimonalJSONObject.optString("excerpt", ""));
                testimonal.setImage(testimonalJSONObject.optString("image", ""));

                testimonals.add(testimonal);
            }

        } catch (JSONException jsonException) {

            // Unlike most methods here, this one logs through Log.e and passes the exception
            // message into the BHException.
            Log.e("BHParser", "JSONException: " + jsonException.getMessage(), jsonException);

            throw new BHException(ExceptionType.ParserError, jsonException.getMessage());
        }

        return testimonals;
    }

    /**
     * opt accessors never throw, so once the text parses as an object this returns details even
     * when every key is missing. Absent name and content become empty strings.
     */
    public TestimonalDetails parseTestimonal(String json) throws BHException {
        TestimonalDetails testimonalDetails = new TestimonalDetails();

        try {

            JSONObject root = new JSONObject(json);

            testimonalDetails.setId(root.optInt("id", 0));
            testimonalDetails.setStamp(root.optInt("stamp", 0));
            testimonalDetails.setName(root.optString("name"));
            testimonalDetails.setHtml(root.optString("content"));

        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError, e.getMessage());
        }

        return testimonalDetails;
    }

    /**
     * Gson maps the keys onto CreditHistory's fields directly. Malformed input raises Gson's
     * unchecked exception instead of BHException, which is why no throws clause is declared.
     */
    public CreditHistory parseCreditHistory(String json) {
        return new Gson().fromJson(json, CreditHistory.class);
    }

    /**
     * Both residences and countries must be arrays of strings. Their items are appended to the two
     * lists of a fresh LadiesResidences in the order they arrive.
     */
    public LadiesResidences parseResidences(String json) throws BHException {
        LadiesResidences residences = new LadiesResidences();
        try {
            JSONObject root = new JSONObject(json);

            JSONArray residencesJson = root.getJSONArray("residences");
            for(int i = 0; i < residencesJson.length(); i++) {
                residences.residences.add(residencesJson.getString(i));
            }

            JSONArray countriesJson = root.getJSONArray("countries");
            for(int i = 0; i < countriesJson.length(); i++) {
                residences.countries.add(countriesJson.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return residences;
    }

    /**
     * Builds the summary lady used by lists, invitations and active chats. id, name, age,
     * residence, is_online and small_photo are required, while favorite is optional.
     */
    private Lady parseLadyInternal(JSONObject node) throws JSONException {
        Lady lady = new Lady();
        lady.setId(node.getString("id"));
        lady.setName(node.getString("name"));
        lady.setAge(node.getString("age"));
        lady.setResidence(node.getString("residence"));
        lady.setOnline(node.getString("is_online").equals("true"));
        // On devices older than Ice Cream Sandwich, has_webcam is never read, so the webcam flag
        // stays unset and a missing key is tolerated there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lady.setWebcam(node.getString("has_webcam").equals("true"));
        }
        lady.setPhoto(node.getString("small_photo"));
        if(node.has("favorite")) {
            lady.setFavorite(node.getString("favorite").equals("true"));
        }

        return lady;
    }

    /**
     * All fields from id to zodiac are required. verified, interests, self_description,
     * searching_for and favorite are set only when present.
     */
    public LadyFullProfile parseLadyFullProfile(String json) throws BHException {
        LadyFullProfile result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new LadyFullProfile();
            result.setId(root.getString("id"));
            result.setFirstName(root.getString("firstname"));
            result.setResidence(root.getString("residence"));
            result.setAge(root.getString("age"));
            result.setBirthday(root.getString("birthday"));
            result.setHeight(root.getString("height"));
            result.setWeight(root.getString("weight"));
            result.setHairColor(root.getString("hair_color"));
            result.setEyesColor(root.getString("eyes_color"));
            result.setDrinking(root.getString("drinking"));
            result.setSmoking(root.getString("smoking"));
            result.setOccupation(root.getString("occupation"));
            result.setEducation(root.getString("education"));
            result.setMaritalStatus(root.getString("marital_status"));
            result.setEnglish(root.getString("english"));
            result.setReligion(root.getString("religion"));
            result.setIs_online(root.getBoolean("is_online"));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                result.setHas_webcam(root.getString("has_webcam").equals("true"));
            }
            result.setReligion(root.getString("religion"));
            result.setPlansChildren(root.getString("plans_children"));
            result.setZodiac(root.getString("zodiac"));


            // children is read as text and parsed a second time, so it works whether the server
            // sends an array or a string that holds one. Text that is not an array fails the whole
            // profile.
            JSONArray children = new JSONArray(root.getString("children"));
            String childrenData = "";

            // Builds one readable line. Every child but the last ends with ", " and the last ends
            // with a space. For example, [{"sex":1,"age":5},{"sex":0,"age":3}] gives "son, 5 y.o.,
            // daughter, 3 y.o. ". setChildren is called after every item, so the final call leaves
            // the full text.
            if(children.length() > 0){
                for(int i = 0; i < children.length(); i++) {
                    if (children.length() == 1) {
                        JSONObject child = children.getJSONObject(i);
                        // Only a JSON number 0 equals Integer 0 here and yields daughter. Any
                        // other value, including the text "0", yields son.
                        if (!child.get("sex").equals(0))
                            childrenData += ("son, " + child.get("age") + " y.o. ");
                        else childrenData += ("daughter, " + child.get("age") + " y.o. ");
                        result.setChildren(childrenData);
                    } else {
                        // The last item, like a single child, gets no trailing comma.
                        if (children.length() == (i + 1)) {
                            JSONObject child = children.getJSONObject(i);
                            if (!child.get("sex").equals(0))
                                childrenData += ("son, " + child.get("age") + " y.o. ");
                            else childrenData += ("daughter, " + child.get("age") + " y.o. ");
                            result.setChildren(childrenData);
                        } else {
                            JSONObject child = children.getJSONObject(i);
                            if (!child.get("sex").equals(0))
                                childrenData += ("son, " + child.get("age") + " y.o., ");
                            else childrenData += ("daughter, " + child.get("age") + " y.o., ");
                            result.setChildren(childrenData);
                        }
                    }
                }
            }else{
                // An empty array gives the fixed text No children, so the field is always set.
                result.setChildren("No children");
            }

            if(root.has("verified")) {
                result.setVerified(root.getString("verified").equals("true"));
            }
            if(root.has("interests")) {
                result.setInterests(root.getString("interests"));
            }
            if(root.has("self_description")) {
                result.setSelfDescription(root.getString("self_description"));
            }
            if(root.has("searching_for")) {
                result.setSearchingFor(root.getString("searching_for"));
            }
            if(root.has("favorite")) {
                result.setFavorite(root.getBoolean("favorite"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * Both avatar keys are optional, but extra and more_available are required.
     */
    public LadyPhotos parseLadyPhotos(String json) throws BHException {
        LadyPhotos result = null;

        try {
            JSONObject root = new JSONObject(json);
            result = new LadyPhotos();
            if(root.has("avatar_small")) {
                result.setSmallAvatar(parseFileInternal(root.getJSONObject("avatar_small")));
            }
            if(root.has("avatar")) {
                result.setAvatar(parseFileInternal(root.getJSONObject("avatar")));
            } else {
                // When only the small avatar exists, it is used as the main avatar too. When both
                // are missing, the avatar is whatever getSmallAvatar returns while still unset.
                result.setAvatar(result.getSmallAvatar());
            }

            JSONArray extra = root.getJSONArray("extra");
            for(int i = 0; i < extra.length(); i++) {
                BHFile image = parseFileInternal(extra.getJSONObject(i));
                result.getExtra().add(image);
            }
            result.setMoreAvailable(root.getString("more_available").equals("true"));

            // exclusive_previews is read only when more_available is true, and in that case it
            // becomes required.
            if (result.isMoreAvailable())
            {
                JSONArray pv = root.getJSONArray("exclusive_previews");
                for (int i = 0; i < pv.length(); ++i)
                {
                    BHFile image = parseFileInternal(pv.getJSONObject(i));
                    result.getExclusivePreviews().add(image);
                }
            }

            Log.d("photodebug", "Got lady photos: " + json);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }

        return result;
    }

    /**
     * uploaded and file are both required. uploaded is true only when its text is true, and the
     * file node goes through the shared href and description helper.
     */
    public FileUploadResult parseFileUploadResult(String data) throws BHException {
        FileUploadResult result = null;
        try {
            JSONObject root = new JSONObject(data);
            result = new FileUploadResult();
            result.setUploaded(root.getString("uploaded").equals("true"));
            result.setAttachment(parseFileInternal(root.getJSONObject("file")));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * Expects an object with a result array. Any element that fails makes the whole list fail.
     */
    public List<LetterShortInfo> parseShortLetters(String json) throws BHException {
        List<LetterShortInfo> result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new ArrayList<LetterShortInfo>();
            JSONArray letters = root.getJSONArray("result");
            for(int i = 0; i < letters.length(); i++) {
                LetterShortInfo info = parseShortLetterInternal(letters.getJSONObject(i));
                result.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    private LetterShortInfo parseShortLetterInternal(JSONObject node) throws JSONException {
        LetterShortInfo result = new LetterShortInfo();
        result.setId(node.getString("id"));
        // Incoming letters carry lady_id, while others fall back to the from field. If neither key
        // exists, the letter fails.
        if(node.has("lady_id"))
            result.setLadyId(node.getString("lady_id"));
        else
            result.setLadyId(node.getString("from"));
        result.setTo(node.getString("to"));
        result.setLadyName(node.getString("girl_name"));
        result.setLadyPhoto(node.getString("girl_photo_small"));
        result.setSubject(node.getString("subject"));
        result.setStamp(node.getInt("stamp"));
        result.setRead(node.getBoolean("is_read"));
        result.setText(node.getString("text_stub"));
        result.setType(node.getString("type"));
        return result;
    }

    /**
     * Both smilies and ex_smilies must be present as arrays, even when empty. Each item needs code
     * and href.
     */
    public ChatSettings parseChatSettings(String json) throws BHException {
        ChatSettings result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new ChatSettings();
            JSONArray smilies = root.getJSONArray("smilies");
            for(int i = 0; i < smilies.length(); i++) {
                ChatSmilie smilie = parseChatSmilieInternal(smilies.getJSONObject(i));
                result.getSmilies().add(smilie);
            }
            JSONArray exSmiles = root.getJSONArray("ex_smilies");
            for(int i = 0; i < exSmiles.length(); i++) {
                ChatSmilie smilie = parseChatSmilieInternal(exSmiles.getJSONObject(i));
                result.getExSmiles().add(smilie);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    private ChatSmilie parseChatSmilieInternal(JSONObject node) throws JSONException {
        ChatSmilie result = new ChatSmilie();
        result.setCode(node.getString("code"));
        result.setHref(node.getString("href"));
        return result;
    }

    /**
     * Expects an object wrapping the messages in result. parseChatMessagesArray handles a bare
     * array instead, and parseMessage handles a single object under message.
     */
    public List<ChatMessage> parseChatMessages(String json) throws BHException {
        List<ChatMessage> result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new ArrayList<ChatMessage>();
            JSONArray messages = root.getJSONArray("result");
            for(int i = 0; i < messages.length(); i++) {
                ChatMessage message = parseChatMessageInternal(messages.getJSONObject(i));
                result.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    public List<ChatMessage> parseChatMessagesArray(String json) throws BHException {
        List<ChatMessage> result = null;
        try {
            result = new ArrayList<ChatMessage>();
            JSONArray messages = new JSONArray(json);
            for(int i = 0; i < messages.length(); i++) {
                ChatMessage message = parseChatMessageInternal(messages.getJSONObject(i));
                result.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    public ChatMessage parseMessage(String json) throws BHException {
        ChatMessage message = null;
        try {
            JSONObject root = new JSONObject(json);
            message = parseChatMessageInternal(root.getJSONObject("message"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return message;
    }

    /**
     * Returns a map with exactly the keys id, rtsp, rtmp and hls. The source object and all three
     * stream keys are required.
     */
    public Map<String,String> parseVideo(String json) throws BHException {
        Map<String,String> result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new HashMap<String, String>();
            result.put("id",root.getString("id"));
            JSONObject source = root.getJSONObject("source");
            result.put("rtsp",source.getString("rtsp"));
            result.put("rtmp",source.getString("rtmp"));
            result.put("hls",source.getString("hls"));
            } catch (JSONException e) {
                e.printStackTrace();
                throw new BHException(ExceptionType.ParserError);
            }
        return result;
    }

    /**
     * Only the first element of the array is used, and any further videos are ignored.
     */
    public LadyVideo parseLadyVideo(String json) throws BHException {
        LadyVideo result = null;
        try {
            result = new LadyVideo();
            // Payment counts as needed unless the server explicitly says otherwise.
            result.setPaymentNeeded(true);
            JSONArray videos = new JSONArray(json);
            // An empty array returns null, so callers must handle a null video as well as a
            // ParserError.
            if(videos.length() > 0) {
                JSONObject root = videos.getJSONObject(0);
                if(root.has("id")) {
                    result.setId(root.getString("id"));
                }
                if (root.has("is_payment_needed")) {
                    result.setPaymentNeeded(root.getBoolean("is_payment_needed"));
                }
                JSONObject source;
                if (root.has("source")) {
                    source = root.getJSONObject("source");
                    // each higher resolution present overrides the previous one
                    if (source.has("360")) {
                        JSONObject quality = source.getJSONObject("360");
                        result.setSrc(quality.getString("src"));
                        result.setThumbSrc(quality.getString("thumb_src"));
                        result.setWidth(quality.getInt("width"));
                        result.setHeight(quality.getInt("height"));
                    }
                    if (source.has("480")) {
                        JSONObject quality = source.getJSONObject("480");
                        result.setSrc(quality.getString("src"));
                        result.setThumbSrc(quality.getString("thumb_src"));
                        result.setWidth(quality.getInt("width"));
                        result.setHeight(quality.getInt("height"));
                    }
                    if (source.has("720")) {
                        JSONObject quality = source.getJSONObject("720");
                        result.setSrc(quality.getString("src"));
                        result.setThumbSrc(quality.getString("thumb_src"));
                        result.setWidth(quality.getInt("width"));
                        result.setHeight(quality.getInt("height"));
                    }
                    if (source.has("1080")) {
                        JSONObject quality = source.getJSONObject("1080");
                        result.setSrc(quality.getString("src"));
                        result.setThumbSrc(quality.getString("thumb_src"));
                        result.setWidth(quality.getInt("width"));
                        result.setHeight(quality.getInt("height"));
                    }
                }
            } else {
                result = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * id, from, to, message, is_system and time are all required. time is read as an int. No lady
     * is passed, so control messages become null text.
     */
    private ChatMessage parseChatMessageInternal(JSONObject node) throws JSONException {
        ChatMessage result = new ChatMessage();
        result.setId(node.getString("id"));
        result.setFromId(node.getString("from"));
        result.setToId(node.getString("to"));
        result.setMessage(processMessage(node.getString("message"), null));
        result.setSystem(node.getBoolean("is_system"));
        result.setTimestamp(node.getInt("time"));
        return result;
    }

    /**
     * Each photo must carry both a preview and a full photo node, each with href and description.
     */
    public List<PrivatePhoto> parsePrivatePhotos(String json) throws BHException {
        List<PrivatePhoto> result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new ArrayList<PrivatePhoto>();
            JSONArray photos = root.getJSONArray("result");
            for(int i = 0; i < photos.length(); i++) {
                PrivatePhoto privatePhoto = parsePrivatePhotoInternal(photos.getJSONObject(i));
                result.add(privatePhoto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    private PrivatePhoto parsePrivatePhotoInternal(JSONObject node) throws JSONException {
        PrivatePhoto result = new PrivatePhoto();
        result.setPreview(parseFileInternal(node.getJSONObject("preview")));
        result.setPhoto(parseFileInternal(node.getJSONObject("photo")));
        return result;
    }

    /**
     * Expects a bare array of objects whose q and a keys hold the question and answer.
     */
    public List<InterviewItem> parseInterviewItems(String json) throws BHException {
        List<InterviewItem> result = null;
        try {
            JSONArray root = new JSONArray(json);
            result = new ArrayList<InterviewItem>();
            for(int i = 0; i < root.length(); i++) {
                InterviewItem item = parseInterviewItemInternal(root.getJSONObject(i));
                result.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    private InterviewItem parseInterviewItemInternal(JSONObject node) throws JSONException {
        InterviewItem result = new InterviewItem();
        result.setQuestion(node.getString("q"));
        result.setAnswer(node.getString("a"));
        return result;
    }

    /**
     * The big photo is used unless the key is missing or JSON null, in which case the small photo
     * is required.
     */
    public Letter parseLetter(String json) throws BHException {
        Letter result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new Letter();
            result.setId(root.getString("id"));
            result.setSubject(root.getString("subject"));
            result.setLadyName(root.getString("girl_name"));
            if(root.isNull("girl_photo_big")) {
                result.setLadyPhoto(root.getString("girl_photo_small"));
            } else {
                result.setLadyPhoto(root.getString("girl_photo_big"));
            }
            result.setStamp(root.getInt("stamp"));
            result.setLadyId(root.getString("lady_id"));
            result.setMessage(root.getString("message"));
            result.setRead(root.getBoolean("is_read"));
            // Attachments are read only when has_attachments is true. Otherwise the letter's
            // attachment list is never set.
            if(root.getBoolean("has_attachments")) {
                JSONArray attachments = root.getJSONArray("attachments");
                List<BHFile> files = new ArrayList<BHFile>();
                for(int i = 0; i < attachments.length(); i++) {
                    JSONObject node = attachments.getJSONObject(i);
                    BHFile file = new BHFile(node.getString("href"));
                    file.setDescription(node.getString("description"));
                    files.add(file);
                }
                result.setAttachment(files);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * The result comes from the logged_in field with the same rule as parseLoggedIn: true only
     * when its text is true, and ParserError when the key is absent.
     */
    public boolean parsePurchaseResult(String json) throws BHException {
        boolean result = false;
        try {
            JSONObject node = new JSONObject(json);
            result = node.getString("logged_in").equals("true");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * Only a failure to read the outer array raises ParserError. Individual chats are handled one
     * by one below.
     */
    public List<ActiveChat> parseChatList(String json) throws BHException {
        List<ActiveChat> result = null;
        try {
            JSONArray root = new JSONArray(json);
            result = new ArrayList<ActiveChat>();
            for(int i = 0; i < root.length(); i++) {
                ActiveChat activeChat = null;
                // Catching every Exception per element means an element that is not an object, or
                // that lacks id, lady or message, is logged and skipped. The remaining chats keep
                // their order.
                try {
                    activeChat = parseChatInternal(root.getJSONObject(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(activeChat != null)
                    result.add(activeChat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * As with invitations, the lady is set before the message so processMessage can put her name
     * into control messages.
     */
    private ActiveChat parseChatInternal(JSONObject node) throws JSONException {
        ActiveChat ac = new ActiveChat();

        ac.setId(node.getString("id"));
        ac.setLady(parseLadyInternal(node.getJSONObject("lady")));
        ac.setMessage(processMessage(node.getString("message"), ac.getLady()));

        return ac;
    }

    /**
     * login is required and password is optional, so the map holds one or two entries.
     */
    public Map<String, String> parseRegResult(String json) throws BHException {
        Map<String, String> result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = new HashMap<String, String>();
            result.put("login", root.getString("login"));
            if(root.has("password")) {
                result.put("password", root.getString("password"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    public List<SupportTicket> parseSupportTickets(String json) throws BHException {
        List<SupportTicket> result = null;
        try {
            JSONObject root = new JSONObject(json);
            JSONArray tickets = root.getJSONArray("result");
            result = new ArrayList<SupportTicket>();

            for(int i = 0; i < tickets.length(); i++) {
                // Each ticket is turned back into text and parsed again by the public
                // single-ticket method. That method's BHException is not caught here, so one bad
                // ticket fails the whole list.
                SupportTicket record = parseSupportTicket(tickets.getJSONObject(i).toString());
                result.add(record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * All scalar fields are required, with ticket_id, stamp and stamp_last_message read as longs.
     * Messages are attached only when message_list exists.
     */
    public SupportTicket parseSupportTicket(String json) throws BHException {
        SupportTicket result = new SupportTicket();
        try {
            JSONObject root = new JSONObject(json);
            result.setId(root.getInt("id"));
            result.setTicketId(root.getLong("ticket_id"));
            result.setUserId(root.getString("user_id"));
            result.setUserName(root.getString("user_name"));
            result.setRead(root.getBoolean("is_read"));
            result.setCategory(root.getString("category"));
            result.setSubject(root.getString("subject"));
            result.setText(root.getString("text"));
            result.setStamp(root.getLong("stamp"));
            result.setStampLastMessage(root.getLong("stamp_last_message"));
            result.setPriority(root.getInt("priority"));
            if (root.has("message_list"))
                result.setTicketMessages(parseMessageList(root));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BHException(ExceptionType.ParserError);
        }
        return result;
    }

    /**
     * Errors are logged instead of thrown. When an item fails partway, the messages parsed before
     * it are still returned and the ticket keeps the partial list.
     */
    private List<TicketMessage> parseMessageList(JSONObject json) {

        List<TicketMessage> messageList= new ArrayList<TicketMessage>();

        try {
            JSONArray root = json.getJSONArray("message_list");
            for (int i = 0; i < root.length(); i++) {
                TicketMessage ticketMessageRecord = new TicketMessage();
                JSONObject item = (JSONObject)root.get(i);
                ticketMessageRecord.setId(item.getString("id"));
                ticketMessageRecord.setThreadId(item.getString("thread_id"));
                ticketMessageRecord.setUserId(item.getString("user_id"));
                ticketMessageRecord.setUserName(item.getString("user_name"));
                ticketMessageRecord.setText(item.getString("text"));
                ticketMessageRecord.setStamp(item.getLong("stamp"));


                // Every message must carry an attachments array, even an empty one. Each
                // attachment needs path and descr.
                JSONArray attached = item.getJSONArray("attachments");
                List<Attachment> attachments = new ArrayList<Attachment>();
                for (int j = 0; j < attached.length(); j++) {
                    Attachment attachment = new Attachment();
                    attachment.setPath(attached.getJSONObject(j).getString("path"));
                    attachment.setDescription(attached.getJSONObject(j).getString("descr"));
                    attachments.add(attachment);
                }
                ticketMessageRecord.setAttachments(attachments);
                messageList.add(ticketMessageRecord);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * Returns null instead of throwing when the text does not parse or any of type, id, path,
     * width or height is missing, so callers must check for null.
     */
    public ChatFileAttachment parseChatFiles(String json)
    {
        try {
            JSONObject root = new JSONObject(json);
            ChatFileAttachment file = new ChatFileAttachment();

            file.setType(root.getString("type"));
            file.setId(root.getInt("id"));
            file.setPath(root.getString("path"));
            file.setWidth(root.getInt("width"));
            file.setHeight(root.getInt("height"));
            return file;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the path value, or null when parsing fails or path is absent.
     */
    public String parseLadyPhoto(String json)
    {
        String result = null;
        try {
            JSONObject root = new JSONObject(json);
            result = root.getString("path");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each entry needs an integer id and a name. The result is a list of the toString forms of
     * Lady objects built from them, not the Lady objects themselves.
     */
    public List<String> parseChatHistoryLadies(String json)
    {
        List<String> result = null;
        try {
            JSONArray rootArray = new JSONArray(json);
            JSONObject node = null;
            Lady lady = null;
            result = new ArrayList<String>();
            for(int i = 0; i < rootArray.length(); i++)
            {
                lady = new Lady();
                node = rootArray.getJSONObject(i);
                lady.setId(String.valueOf(node.getInt("id")));
                lady.setName(node.getString("name"));
                result.add(lady.toString());
            }
        } catch(JSONException e)
        {
            e.printStackTrace();
            // Any failure discards the items already parsed and returns null, never a partial
            // list.
            result = null;
        }
        return result;
    }

    /**
     * Strips the outer brackets and splits on the quote-comma-quote sequence instead of parsing
     * JSON. For example, ["a","b"] gives {"a", "b"}, and [] gives no days. Items must therefore
     * contain no escaped quotes and no "," sequence between quotes.
     */
    public String[] parseChatHistoryDays(String json) {
        if (json.equals("[]")) {
            return new String[0];
        }
        return json.replace("[\"","").replace("\"]","").split("\",\"");
    }

    /**
     * Every listed key is required. gid is read as an int, stamp_inv as a long, and the time
     * fields stay as text.
     */
    public List<HistoryChat> parseChatHistoryList(String json)
    {
        List<HistoryChat> result = null;
        try {
            JSONArray rootArray = new JSONArray(json);
            JSONObject node = null;
            result = new ArrayList<HistoryChat>();
            HistoryChat chat = null;
            for(int i = 0; i < rootArray.length(); i++)
            {
                node = rootArray.getJSONObject(i);
                chat = new HistoryChat();
                chat.setDvcTime(node.getString("dvctime"));
                chat.setGid(node.getInt("gid"));
                chat.setGname(node.getString("gname"));
                chat.setLastMess(node.getString("last_mess"));
                chat.setStampInv(node.getLong("stamp_inv"));
                chat.setTotalTime(node.getString("totaltime"));
                chat.setUid(node.getString("uid"));
                chat.setUname(node.getString("uname"));
                chat.setVideoTime(node.getString("videotime"));
                result.add(chat);
            }
        } catch(JSONException e)
        {
            e.printStackTrace();
            // As with the history ladies, one bad entry returns null for the whole list.
            result = null;
        }
        return result;
    }
    
    /**
     * Holder filled by parseResidences. Both lists start empty, so a parsed result never has null
     * lists.
     */
    public static final class LadiesResidences {
        public List<String> residences = new ArrayList<String>();
        public List<String> countries = new ArrayList<String>();
    }
}
