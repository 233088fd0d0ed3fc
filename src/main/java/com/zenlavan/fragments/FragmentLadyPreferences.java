/*
 * Shows a woman's profile as four switchable panels (profile fields, photo previews, a video and
 * interview answers), filled from the fragment's arguments once the host activity exists.
 * onCreateView only finds the tab checkboxes and content containers; onActivityCreated reads the
 * arguments, picks the starting tab, hides tabs whose data is empty and builds each panel. Tapping
 * a photo or the video either opens it or, when not yet paid for, asks for confirmation and runs a
 * BHAction that orders it and reloads the data. The fields photoToShow and arePhotosBought carry
 * state from an order back into the rebuilt photo grid.
 */
package com.zenlavan.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.customview.SmartTextView;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.InterviewItem;
import com.zenlavan.model.LadyFullProfile;
import com.zenlavan.model.LadyPhotos;
import com.zenlavan.model.LadyVideo;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.dialogs.ActionListener;
import com.torrivia.baseapp.dialogs.Dialogs;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentLadyPreferences extends Fragment {
    /**
     * Row shades for striped lists: A is fully transparent, B is black at alpha 24 of 255, giving
     * a light grey over the row's parent.
     */
    private static final int COLOR_SIMPLE_ITEM_A = Color.argb(0, 0, 0, 0);
    private static final int COLOR_SIMPLE_ITEM_B = Color.argb(24, 0, 0, 0);
    private static final int COLOR_BIG_ITEM_NAME = Color.argb(24, 0, 0, 0);
    private static final int COLOR_BIG_ITEM_VALUE = Color.argb(0, 0, 0, 0);

    /**
     * Attached to each preview ImageView so the shared click listener knows which URL was tapped
     * and its index in the grid.
     */
    static class PhotoTag {
        public String url;
        public int position;

        public PhotoTag(String url, int position) {
            this.url = url;
            this.position = position;
        }
    }

    public enum Tab {Profile, Photos, Videos, Interview}

    /**
     * Keys of the arguments Bundle; onActivityCreated reads each of them, so callers must store
     * values under these exact strings.
     */
    public static final String PARAM_TAB = "PARAM_TAB";
    public static final String PARAM_PROFILE = "PARAM_PROFILE";
    public static final String PARAM_PHOTOS = "PARAM_PHOTOS";
    public static final String PARAM_VIDEOS = "PARAM_VIDEOS";
    public static final String PARAM_INTERVIEW = "PARAM_INTERVIEW";
    public static final String PARAM_ARE_PHOTOS_BOUGHT = "PARAM_PHOTOS_BOUGHT";
    public static final String PARAM_NUM_EXTRAS = "PARAM_NUM_EXTRAS";
    public static final String PARAM_PHOTO_TO_SHOW = "PARAM_PHOTO_TO_SHOW";

    private LayoutInflater inflater;
    private HostActivity hostActivity;

    private CheckBox profileTab;
    private CheckBox photosTab;
    private CheckBox videosTab;
    private CheckBox interviewTab;

    private LinearLayout profileContent;
    private LinearLayout photosContent;
    private LinearLayout videosContent;
    private LinearLayout interviewContent;

    private LadyFullProfile ladyFullProfile;
    private List<BHFile> photoUrls;
    private LadyVideo ladyVideo;
    private List<InterviewItem> interviewItems;
    private Tab startTab;
    /**
     * Decides what a preview tap does: false asks to buy, true shows the photo; becomes true after
     * a successful order.
     */
    private boolean arePhotosBought = false;
    /**
     * Added to a tapped preview's position to find the same photo in the list loaded after buying.
     */
    private int numExtras = 0;
    /**
     * Index of a photo whose preview is clicked automatically once the grid is built; -1 means
     * none.
     */
    private int photoToShow = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lady_profile_preferences, container, false);

        profileTab = (CheckBox) rootView.findViewById(R.id.profile_tab);
        photosTab = (CheckBox) rootView.findViewById(R.id.photos_tab);
        videosTab = (CheckBox) rootView.findViewById(R.id.videos_tab);
        interviewTab = (CheckBox) rootView.findViewById(R.id.interview_tab);

        profileContent = (LinearLayout) rootView.findViewById(R.id.content_profile);
        photosContent = (LinearLayout) rootView.findViewById(R.id.content_photos);
        videosContent = (LinearLayout) rootView.findViewById(R.id.content_videos);
        interviewContent = (LinearLayout) rootView.findViewById(R.id.content_interview);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views from onCreateView are already set here, so listeners and content can be
        // attached; hostActivity is first set at this point.
        inflater = LayoutInflater.from(getActivity());
        hostActivity = (HostActivity) getActivity();

        profileTab.setOnClickListener(tabClickListener);
        photosTab.setOnClickListener(tabClickListener);
        videosTab.setOnClickListener(tabClickListener);
        interviewTab.setOnClickListener(tabClickListener);

        // getArguments() must be non-null; PARAM_PHOTOS and PARAM_INTERVIEW must hold lists,
        // because size() is called on them below.
        startTab = (Tab) getArguments().getSerializable(PARAM_TAB);
        ladyFullProfile = (LadyFullProfile) getArguments().getSerializable(PARAM_PROFILE);
        photoUrls = (List<BHFile>) getArguments().getSerializable(PARAM_PHOTOS);
        ladyVideo = (LadyVideo) getArguments().getSerializable(PARAM_VIDEOS);
        interviewItems = (List<InterviewItem>) getArguments().getSerializable(PARAM_INTERVIEW);
        arePhotosBought = getArguments().getBoolean(PARAM_ARE_PHOTOS_BOUGHT);
        numExtras = getArguments().getInt(PARAM_NUM_EXTRAS, 0);
        photoToShow = getArguments().getInt(PARAM_PHOTO_TO_SHOW, -1);

        // Any start value other than Profile, Photos or Videos, including a missing one (null),
        // opens the interview tab.
        if (startTab == Tab.Profile) {
            tabClickListener.onClick(profileTab);
        } else if (startTab == Tab.Photos) {
            tabClickListener.onClick(photosTab);
        } else if(startTab == Tab.Videos){
            tabClickListener.onClick(videosTab);
        } else {
            tabClickListener.onClick(interviewTab);
        }
        if(interviewItems.size() == 0)
            interviewTab.setVisibility(View.GONE);

        initProfile();
        if(photoUrls.size() == 0){
            photosTab.setVisibility(View.GONE);
        } else {
            initPhotos();
        }
        // A null video hides the Videos tab and skips initVideos, which would otherwise
        // dereference ladyVideo.
        if(ladyVideo == null){
            videosTab.setVisibility(View.GONE);
        } else {
            initVideos();
        }
        initInterview();
    }

    @Override
    public void onDestroy() {
        // Both checks are needed: hostActivity stays null if the fragment is destroyed before
        // onActivityCreated ran.
        if (hostActivity != null && hostActivity.getImageDownloader() != null) {
            hostActivity.getImageDownloader().clearImageListeners();
        }

        super.onDestroy();
    }

    /**
     * Rows are appended in call order, so the order here is the order on screen; the big items are
     * added after striping and keep their own colours.
     */
    private void initProfile() {
        initProfileSimpleItem("ID", ladyFullProfile.getId());
        initProfileSimpleItem("Age", ladyFullProfile.getAge());
        initProfileSimpleItem("Birthday", ladyFullProfile.getBirthday());
        initProfileSimpleItem("Zodiac", ladyFullProfile.getZodiac());
        initProfileSimpleItem("Height", ladyFullProfile.getHeight());
        initProfileSimpleItem("Weight", ladyFullProfile.getWeight());
        initProfileSimpleItem("Hair color", ladyFullProfile.getHairColor());
        initProfileSimpleItem("Eyes color", ladyFullProfile.getEyesColor());
        initProfileSimpleItem("Smoking", ladyFullProfile.getSmoking());
        initProfileSimpleItem("Drinking", ladyFullProfile.getDrinking());
        initProfileSimpleItem("Occupation", ladyFullProfile.getOccupation());
        initProfileSimpleItem("Education", ladyFullProfile.getEducation());
        initProfileSimpleItem("Marital status", ladyFullProfile.getMaritalStatus());
        initProfileSimpleItem("English", ladyFullProfile.getEnglish());
        initProfileSimpleItem("Religion", ladyFullProfile.getReligion());
        initProfileSimpleItem("Children", ladyFullProfile.getChildren());
        initProfileSimpleItem("Plans children", ladyFullProfile.getPlansChildren());
        initProfileSimpleItem("Residence", ladyFullProfile.getResidence());
        // B is passed first, so even rows are shaded: with the 18 rows above, rows 0, 2, …, 16 get
        // grey and the odd rows stay transparent.
        setABColors(profileContent, COLOR_SIMPLE_ITEM_B, COLOR_SIMPLE_ITEM_A);

        initProfileBigItem("Interests", ladyFullProfile.getInterests());
        initProfileBigItem("Self-description", ladyFullProfile.getSelfDescription());
        initProfileBigItem("Searching for", ladyFullProfile.getSearchingFor());
    }

    /**
     * Colours every current child of the container by its index, even indexes with a and odd with
     * b; children added later are not touched.
     */
    private void setABColors(LinearLayout container, int a, int b) {
        int numChildren = container.getChildCount();
        for (int i = 0; i < numChildren; ++i) {
            View child = container.getChildAt(i);
            child.setBackgroundColor(i % 2 == 0 ? a : b);
        }
    }

    private void initProfileSimpleItem(String name, String value) {
        View rootView = inflater.inflate(R.layout.item_preferences_profile_simple, profileContent, false);
        TextView nameView = (TextView) rootView.findViewById(R.id.name);
        TextView valueView = (TextView) rootView.findViewById(R.id.value);

        // The colon is appended here, so callers pass bare labels such as "Age".
        nameView.setText(name + ":");
        valueView.setText(value);

        profileContent.addView(rootView);
    }

    private void initProfileBigItem(String name, String value) {
        View rootView = inflater.inflate(R.layout.item_preferences_profile_big, profileContent, false);
        TextView nameView = (TextView) rootView.findViewById(R.id.name);
        // The value goes into a SmartTextView, unlike the simple rows, for the longer free-text
        // fields.
        SmartTextView valueView = (SmartTextView) rootView.findViewById(R.id.value);

        nameView.setText(name + ":");
        valueView.setText(value);

        nameView.setBackgroundColor(COLOR_BIG_ITEM_NAME);
        valueView.setBackgroundColor(COLOR_BIG_ITEM_VALUE);

        profileContent.addView(rootView);
    }

    /**
     * Lays previews into rows of four, starting a new row right after the fourth; with 8 photos
     * this leaves a third row that is added but empty, and with 0 photos one empty row.
     */
    private void initPhotos() {
        int index = 0;
        int inLine = 0;
        LinearLayout line = initPhotosLine();
        View photoToClick = null;
        for (BHFile fileUrl : photoUrls) {
            View photoView = initPhotosItem(fileUrl.getHref(), index);
            line.addView(photoView);
            // Checked per item, so photoToShow matches the index within the current photoUrls
            // list.
            if (photoToShow >= 0 && index == photoToShow) {
                // Reset at once so a later rebuild does not trigger the same photo again.
                photoToShow = -1;
                photoToClick = photoView;
            }
            index += 1;
            inLine += 1;
            // four previews per row
            if (inLine == 4) {
                inLine = 0;
                line = initPhotosLine();
            }
        }
        // The click is issued only after the loop, once every preview and row has been added.
        if (photoToClick != null) {
            photoToClick.callOnClick();
        }
    }

    private LinearLayout initPhotosLine() {
        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // row itself rather than photosContent.
        View rootView = inflater.inflate(R.layout.item_preferences_photo_line, photosContent, false);
        photosContent.addView(rootView);
        return (LinearLayout) rootView;
    }

    private View initPhotosItem(String url, int position) {
        View rootView = inflater.inflate(R.layout.item_preferences_photo_item, photosContent, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.photo);
        imageView.setTag(new PhotoTag(url, position));
        imageView.setOnClickListener(previewClickListener);

        // Drops any pending Picasso load bound to this ImageView before starting a new one; the
        // same drawable serves as placeholder and error image.
        Picasso.get().cancelRequest(imageView);
        Picasso.get().
                load(url).
                error(R.drawable.lady_item_default_icon).
                placeholder(R.drawable.lady_item_default_icon).
                into(imageView);

        return rootView;
    }

    private View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Declared final so the dialog's callback can use it after onClick returns.
            final PhotoTag tag = (PhotoTag) view.getTag();
            // Unpaid photos open a confirmation dialog; only its positive callback (onClick)
            // places the order, and the other two callbacks do nothing.
            if (!arePhotosBought) {
                Dialogs.confirmReverseButtonOrder(hostActivity, "View Exclusive Photos",
                        String.format("10 credits will be deducted from your account for viewing %s's exclusive photos",
                                ladyFullProfile.getFirstName()),
                        "Yes", "No", new ActionListener() {
                            @Override
                            public void onClick() {
                                orderExclusivePhotos(tag);
                            }

                            @Override
                            public void goToCredits() {

                            }

                            @Override
                            public void removeChatFragment() {

                            }
                        });
            } else {
                ((HostActivity) getActivity()).showPhoto(tag.url);
            }
        }
    };

    /**
     * Works like a radio group: unchecks and hides all four, then checks and shows the one tapped.
     * Any view other than the first three tabs selects the interview tab.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            profileTab.setChecked(false);
            photosTab.setChecked(false);
            videosTab.setChecked(false);
            interviewTab.setChecked(false);

            profileContent.setVisibility(View.GONE);
            photosContent.setVisibility(View.GONE);
            videosContent.setVisibility(View.GONE);
            interviewContent.setVisibility(View.GONE);

            if (view == profileTab) {
                profileTab.setChecked(true);
                profileContent.setVisibility(View.VISIBLE);
            } else if (view == photosTab) {
                photosTab.setChecked(true);
                photosContent.setVisibility(View.VISIBLE);
            } else if (view == videosTab) {
                videosTab.setChecked(true);
                videosContent.setVisibility(View.VISIBLE);
            } else {
                interviewTab.setChecked(true);
                interviewContent.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Orders the photos through the client; on success the order of steps in onResult matters.
     */
    private void orderExclusivePhotos(final PhotoTag tagClicked) {
        new BHAction<Void>(this) {
            @Override
            public Void doAction(BHClient client) throws IOException, InterruptedException {
                client.orderPhotos(getPreferences().getSid(), ladyFullProfile.getId());
                return null;
            }

            @Override
            public void onResult(Void data) {
                // Set before updatePhotos because initPhotos reads it while rebuilding the grid;
                // for example, tapping position 2 with numExtras 3 auto-clicks index 5 of the
                // reloaded list.
                photoToShow = tagClicked.position + numExtras;
                // With this true, the auto-click and later taps show the photo instead of asking
                // to buy again.
                arePhotosBought = true;
                // Sets the static flag on FragmentLadyProfile so that it can reload on resume.
                FragmentLadyProfile.flagNeedsRefreshOnResume = true;
                updatePhotos();
            }
        }.execute();
    }

    /**
     * Reloads the photo lists and rebuilds the grid from the new list.
     */
    private void updatePhotos() {
        new BHAction<LadyPhotos>(this) {
            @Override
            public LadyPhotos doAction(BHClient client) throws IOException, InterruptedException {
                return client.getLadyPhotos(getPreferences().getSid(), ladyFullProfile.getId());
            }

            @Override
            public void onResult(LadyPhotos data) {
                // Clearing first is required: initPhotos only appends rows, so the old grid would
                // stay above the new one.
                photosContent.removeAllViews();
                // When isMoreAvailable is true the exclusive previews become the grid, otherwise
                // the extra list does.
                if(data.isMoreAvailable())
                photoUrls = data.getExclusivePreviews();
                else photoUrls = data.getExtra();
                initPhotos();
            }
        }.execute();
    }

    /**
     * Builds the single video card: name label, Glide-loaded thumbnail and a play button, both
     * sending taps to onVideoImageClick.
     */
    private void initVideos() {
        Log.d("video", "testVideo");
        View videoView = inflater.inflate(R.layout.item_preferences_video, videosContent, false);
        TextView nameView = (TextView) videoView.findViewById(R.id.name);
        ImageView imageView = (ImageView) videoView.findViewById(R.id.imageViewVideo);
        ImageButton playButton = (ImageButton) videoView.findViewById(R.id.playButton);
        nameView.setText(ladyFullProfile.getFirstName()+"'s Video");
        Glide
                .with(this)
                .load(ladyVideo.getThumbSrc())
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoImageClick();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoImageClick();
            }
        });

        videosContent.addView(videoView);
    }
    private void onVideoImageClick() {
        // A source equal to the literal text "null" is treated as not yet paid for, and leads to
        // the purchase dialog instead of playback.
        if (ladyVideo.getSrc().equals("null")) {
            Log.d("video","order Video" + ladyVideo.getSrc());
                Dialogs.confirm(hostActivity, "View Video",
                        String.format("10 credits will be deducted from your account for viewing %s’s video",
                                ladyFullProfile.getFirstName()),
                        "Yes", "No", new ActionListener() {
                            @Override
                            public void onClick() {
                                orderVideo();
                            }

                            @Override
                            public void goToCredits() {

                            }

                            @Override
                            public void removeChatFragment() {

                            }
                        });
        } else {
            Log.d("video", "play Video " + ladyVideo.getSrc());
            // Any other source string is passed straight to the host activity for playback.
            hostActivity.showVideo(ladyVideo.getSrc());
        }
    }
    /**
     * Orders the video, then fetches the video record again within the same doAction.
     */
    private void orderVideo() {
        new BHAction<Map<String,Object>>(this) {
            @Override
            public Map<String,Object> doAction(BHClient client) throws IOException, InterruptedException {
                // The reloaded LadyVideo is returned under the key "video", which onResult uses to
                // read it back.
                Map<String,Object> data = new HashMap<>();
                client.orderVideo(getPreferences().getSid(), ladyVideo.getId());
                data.put("video",client.getLadyVideo(getPreferences().getSid(), ladyFullProfile.getId()));
                return data;
            }

            @Override
            public void onResult(Map<String,Object> data) {
                // The reloaded video is kept, so a later tap plays it without ordering again.
                Toast.makeText(getContext(),"Access to the video is open",Toast.LENGTH_LONG).show();
                // The cast relies on doAction having stored a LadyVideo under "video"; the new
                // source is then played at once.
                ladyVideo = (LadyVideo)data.get("video");
                hostActivity.showVideo(ladyVideo.getSrc());
            }
        }.execute();
    }

    /**
     * Adds one row per question and answer in list order, then stripes them the same way as the
     * profile rows, shading even rows.
     */
    private void initInterview() {
        for (InterviewItem interview : interviewItems){
            Log.i("OVC",interview.getQuestion());
            initInterviewItem(interview.getQuestion(), interview.getAnswer());
        }
        setABColors(interviewContent, COLOR_SIMPLE_ITEM_B, COLOR_SIMPLE_ITEM_A);
    }

    private void initInterviewItem(String name, String value) {
        View rootView = inflater.inflate(R.layout.item_preferences_interview_simple, interviewContent, false);
        TextView nameView = (TextView) rootView.findViewById(R.id.name);
        TextView valueView = (TextView) rootView.findViewById(R.id.value);

        // The question is shown as given, without the colon that profile labels get.
        nameView.setText(name);
        valueView.setText(value);

        interviewContent.addView(rootView);
    }
}
