/*
 * Shows one lady's profile: a photo pager with a favorite star drawn over the current image, her
 * name, id, age and location, and buttons that open a detail screen on a chosen tab, start a chat
 * or write a letter. loading() runs four REST requests, packs the results into a map under
 * "photos", "video", "profile" and "interview", and pushes it into the model subject. The
 * subscription made in onActivityCreated renders that map on the main thread. Because the subject
 * replays its latest value, a load started from create() before any view exists is still rendered
 * once the view subscribes. The detail buttons run a separate fetch and pass along the photo lists
 * and the bought flag worked out during rendering.
 */
package com.zenlavan.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.ExceptionType;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.PhotosAdapter;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.InterviewItem;
import com.zenlavan.model.LadyFullProfile;
import com.zenlavan.model.LadyVideo;
import com.zenlavan.rest.RestApi;
import com.zenlavan.rest.RestApiProvider;
import com.zenlavan.rest.responses.GetLadyPhotosResponse;
import com.zenlavan.rest.responses.GetLadyProfileResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.dialogs.Dialogs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Implements the adapter's download listener so the star can be moved once an image's real size is
 * known.
 */
public class FragmentLadyProfile extends Fragment implements PhotosAdapter.OnPhotoDownloadedListener {

    /**
     * Argument keys; create() stores only the lady id, and the other two are read with defaults of
     * false and -1 when absent.
     */
    public static final String PARAM_LADY_ID = "PARAM_LADY_ID";
    public static final String PARAM_OPEN_PHOTOS = "PARAM_OPEN_PHOTOS";
    public static final String PARAM_OPEN_PHOTO_ID = "PARAM_OPEN_PHOTO_ID";

    /**
     * Being static, this is shared by every instance: whichever profile resumes first reloads and
     * clears it.
     */
    public static boolean flagNeedsRefreshOnResume = false;

    private View fieldsView;
    private View verificationView;

    private ViewPager viewPager;
    /**
     * Backing list of the PhotosAdapter, holding the profile's "extra" files; it is cleared and
     * refilled in place so the adapter keeps seeing the same list.
     */
    private List<BHFile> photosUrls = new ArrayList<>();
    /**
     * Holds the bought extra files or else the exclusive previews, and is handed to the detail
     * screen.
     */
    private List<BHFile> exclusivePreviesUrls = new ArrayList<>();

    private PhotosAdapter photosAdapter;

    private TextView nameTextView;
    private TextView idTextView;
    private TextView yearsTextView;
    private TextView locationTextView;
    private View chatWithMe;
    private View emailMe;
    private CheckBox star;

    private Button profile;
    private Button photos;
    private Button videos;
    private Button interview;

    private HostActivity hostActivity;
    private String ladyId;

    private boolean areExclusivePhotosBought = false;
    /**
     * One-shot request to open the photos tab after the first render.
     */
    private boolean shouldOpenPhotos = false;

    /**
     * Photo index to open on the detail screen; -1 means none, and it is reset after one use.
     */
    private int photoToShow = -1;

    /**
     * With loadData true the fetch starts at once, before any view exists; the result waits in the
     * model subject until onActivityCreated subscribes.
     */
    public static FragmentLadyProfile create(HostActivity hostActivity, String ladyId, boolean loadData) {
        FragmentLadyProfile fragment = new FragmentLadyProfile();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString(PARAM_LADY_ID, ladyId);
        if (loadData) {
            fragment.loading(hostActivity, ladyId);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lady_profile, container, false);
        // Cancels any pending Picasso requests carrying the "ladyList" tag, leaving the loader
        // free for this screen's photos.
        Picasso.get().cancelTag("ladyList");
        viewPager = view.findViewById(R.id.photos);
        profile = view.findViewById(R.id.profile);
        photos = view.findViewById(R.id.photos_list);
        videos = view.findViewById(R.id.videos_list);
        interview = view.findViewById(R.id.interview);
        nameTextView = view.findViewById(R.id.name);
        idTextView = view.findViewById(R.id.id);
        yearsTextView = view.findViewById(R.id.years);
        locationTextView = view.findViewById(R.id.location);
        chatWithMe = view.findViewById(R.id.chat_button);
        emailMe = view.findViewById(R.id.email_button);
        verificationView = view.findViewById(R.id.verification);
        fieldsView = view.findViewById(R.id.fields);
        star = view.findViewById(R.id.star);
        return view;
    }

    /**
     * Guards against overlapping loads; it is reset by both onResult and onCancel of the loading
     * action.
     */
    private boolean modelIsLoading = false;
    /**
     * Maybe.empty() means nothing loaded yet, and Maybe.just(map) holds a finished load. Since a
     * BehaviorSubject replays its latest value, a recreated view renders again without refetching.
     */
    private BehaviorSubject<Maybe<Map<String, Object>>> model = BehaviorSubject.createDefault(Maybe.empty());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ladyId = getArguments().getString(PARAM_LADY_ID);
        shouldOpenPhotos = getArguments().getBoolean(PARAM_OPEN_PHOTOS, false);
        if (shouldOpenPhotos)
            photoToShow = getArguments().getInt(PARAM_OPEN_PHOTO_ID, -1);

        // Assumes the host activity is a HostActivity; any other host fails on this cast.
        hostActivity = (HostActivity) getActivity();
        // The adapter is given photosUrls itself, so later refills only need notifyDataSetChanged.
        photosAdapter = new PhotosAdapter(hostActivity, photosUrls, this);
        viewPager.setAdapter(photosAdapter);

        // Kept hidden until the first render fills them.
        fieldsView.setVisibility(View.INVISIBLE);
        verificationView.setVisibility(View.INVISIBLE);

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLadyPreferences(FragmentLadyPreferences.Tab.Profile);
            }
        });
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLadyPreferences(FragmentLadyPreferences.Tab.Photos);
            }
        });
        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLadyPreferences(FragmentLadyPreferences.Tab.Videos);
            }
        });
        interview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLadyPreferences(FragmentLadyPreferences.Tab.Interview);
            }
        });
        chatWithMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.startChat(ladyId);
            }
        });
        emailMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showLetterForm(ladyId, null);
            }
        });
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        // Moves the star with the current page while it is dragged, so it stays on that page's
        // image.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int currentPage = viewPager.getCurrentItem();
                int leftOffs = 0, topOffs = 0;
                // position is the leftmost visible page, and positionOffsetPixels is measured from
                // it. Swiping back from page 2 puts position at 1, so adding the pager width turns
                // the offset into the current page's shift. Example with width 1080, halfway back:
                // -540 + 1080 = 540 px to the right. Swiping forward, position equals the current
                // page and the shift runs from 0 to -1080.
                if (position < currentPage)
                    leftOffs = viewPager.getMeasuredWidth();
                updateStarPos(currentPage, (-positionOffsetPixels + leftOffs), topOffs);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Fetches only when nothing is cached; a load already started by create() is not repeated,
        // because modelIsLoading blocks it.
        if (model.getValue().isEmpty().blockingGet())
            loading(hostActivity, ladyId);

        // The subscription is cleared in onDestroyView, and the next onActivityCreated subscribes
        // again and receives the replayed value.
        disposables.addAll(model
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Maybe<Map<String, Object>>>() {
                    @Override
                    public void accept(Maybe<Map<String, Object>> modelMaybe) throws Throwable {
                        Log.d("PROF_LOAD", "result: " + System.currentTimeMillis());
                        // Skips the initial empty placeholder.
                        if (modelMaybe.isEmpty().blockingGet())
                            return;
                        Map<String, Object> lady = modelMaybe.blockingGet();
                        // An empty map is how loading() reports a failed fetch, so the screen is
                        // left.
                        if (lady.isEmpty()) {
                            hostActivity.back();
                            return;
                        }

                        GetLadyPhotosResponse resultFile = (GetLadyPhotosResponse) lady.get("photos");
                        List<LadyVideo> resultVideo = (List<LadyVideo>) lady.get("video");
                        Log.i("OVC", lady.get("interview").toString());
                        List<InterviewItem> interviewItems = (List<InterviewItem>) lady.get("interview");
                        if ((interviewItems == null) || (interviewItems.isEmpty()))
                            interview.setVisibility(View.GONE);
                        else
                            interview.setVisibility(View.VISIBLE);

                        // Extras present with nothing more available count as bought, and the
                        // extras themselves become the exclusive list; otherwise the list falls
                        // back to the previews, if any.
                        if (resultFile.extra != null && resultFile.extra.size() > 0 && !resultFile.moreAvailable) {
                            exclusivePreviesUrls.clear();
                            exclusivePreviesUrls.addAll(resultFile.extra);
                            areExclusivePhotosBought = true;
                        } else {
                            areExclusivePhotosBought = false;
                            exclusivePreviesUrls.clear();
                            if (resultFile.exclusivePreviews != null)
                                exclusivePreviesUrls.addAll(resultFile.exclusivePreviews);
                        }

                        Log.d("ZenlaVan-LadyProfile", "LadyPhotos.extra.size = " + (resultFile.extra == null ? 0 : resultFile.extra.size()));
                        // The photos button hides only when nothing more is available and there
                        // are no extras. For example, moreAvailable true with zero extras still
                        // shows it.
                        if (!resultFile.moreAvailable &&
                                (resultFile.extra == null || resultFile.extra.size() <= 0)
                        ) {
                            photos.setVisibility(View.GONE);
                        } else {
                            photos.setVisibility(View.VISIBLE);
                        }

                        if (resultVideo != null && !resultVideo.isEmpty())
                            videos.setVisibility(View.VISIBLE);
                        else
                            videos.setVisibility(View.GONE);

                        // Refilled in place, then the adapter is told to rebuild its pages.
                        photosUrls.clear();
                        if (resultFile.extra != null)
                            photosUrls.addAll(resultFile.extra);
                        photosAdapter.notifyDataSetChanged();

                        GetLadyProfileResponse response = (GetLadyProfileResponse) lady.get("profile");
                        Log.i("OVC", "D D " + Boolean.toString(response.isOnline));

                        // The chat button is offered only while the profile reports her online.
                        if (!response.isOnline)
                            chatWithMe.setVisibility(View.GONE);
                        else
                            chatWithMe.setVisibility(View.VISIBLE);

                        nameTextView.setText(response.firstname);
                        idTextView.setText(ladyId);
                        yearsTextView.setText(response.age.toString());
                        locationTextView.setText(response.residence);

                        fieldsView.setVisibility(View.VISIBLE);
                        verificationView.setVisibility(response.verified ? View.VISIBLE : View.INVISIBLE);

                        star.setChecked(response.favorite);

                        // The flag is cleared before the click, so the photos tab opens only once
                        // even if the model emits again. The click goes through the same listener
                        // as a user tap.
                        if (shouldOpenPhotos) {
                            shouldOpenPhotos = false;
                            photos.callOnClick();
                        }
                        Log.d("PROF_LOAD", "render: " + System.currentTimeMillis());
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flagNeedsRefreshOnResume) {
            flagNeedsRefreshOnResume = false;
            loading(hostActivity, ladyId);
        }
    }

    @Override
    public void onPhotoDownloaded() {
        // Posting defers the update until after the pager's pending layout pass, so the measured
        // sizes are current.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updateStarPos(viewPager.getCurrentItem(), 0, 0);
            }
        });
    }

    /**
     * Places the star at the top-right corner of the image shown on page pos, shifted by leftOffs
     * during swipes. The image is centred, so its right edge is at half the pager width plus half
     * the image width. Example: pager 1080x1200, image 800x600, star 60 wide gives x = 540 + 400 -
     * 60 - 10 = 870 and y = (1200 - 600) / 2 + 10 = 310.
     */
    private void updateStarPos(int pos, int leftOffs, int topOffs) {
        View page = photosAdapter.getPhotoView(pos);
        if (page != null) {
            ImageView imageView = page.findViewById(R.id.photo);
            Point imageActualSize = photosAdapter.getImageActualSize(imageView);
            // With no known image size, it falls back to 10 px in from the pager's top-right
            // corner.
            if (imageActualSize.x == 0 || imageActualSize.y == 0) {
                star.setX(viewPager.getMeasuredWidth() - star.getMeasuredWidth() - 10);
                star.setY(10);
                return;
            }
            star.setX((viewPager.getMeasuredWidth() / 2) + (imageActualSize.x / 2) - star.getMeasuredWidth() - 10 + leftOffs);
            star.setY(((viewPager.getMeasuredHeight() - imageActualSize.y) / 2) + 10);
        } else {
            Log.e("ZenlaVan-LadyProfile", "viewPager.getChildAt(" + pos + ") == null");
        }
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so isChecked() already holds the
     * new state to send. If the action is cancelled, onCancel flips the box back.
     */
    private void toggleFavorite() {
        new BHAction<Void>(this) {
            @Override
            public Void doAction(BHClient client) throws IOException, InterruptedException {
                String sid = getPreferences().getSid();
                client.setLadyFavorite(sid, ladyId, star.isChecked());
                return null;
            }

            @Override
            public void onCancel() {
                star.setChecked(!star.isChecked());
            }
        }.execute();
    }

    /**
     * Starts the fetch unless one is already running; the result or an empty map on failure
     * reaches the model through onResult.
     */
    private void loading(HostActivity hostActivity, String ladyId) {
        if (modelIsLoading)
            return;
        modelIsLoading = true;
        new BHAction<Map<String, Object>>(hostActivity) {
            boolean notFound = false;

            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Map<String, Object> result = new HashMap<>();
                try {
                    long time = System.currentTimeMillis();
                    RestApi api = RestApiProvider.provide();
                    // All four requests are turned into Futures before the first get() blocks, so
                    // no request waits for another's result.
                    Future<GetLadyPhotosResponse> fPhotos = api.getLadyPhotos(ladyId, getPreferences().getSid()).toFuture();
                    Future<List<LadyVideo>> fVideos = api.getLadyVideos(ladyId, getPreferences().getSid()).toFuture();
                    Future<GetLadyProfileResponse> fProfile = api.getLadyProfile(ladyId, getPreferences().getSid()).toFuture();
                    Future<List<InterviewItem>> fInterview = api.getLadyInterview(ladyId, getPreferences().getSid()).toFuture();

                    // Warms Picasso's cache with the first extra photo and logs how long it took
                    // once it succeeds.
                    if (fPhotos.get().extra != null && !fPhotos.get().extra.isEmpty()) {
                        Picasso.get().load(fPhotos.get().extra.get(0).getHref()).fetch(new Callback() {
                            @Override
                            public void onSuccess() {
                                Log.d("PROF_LOAD", "picasso time:" + (System.currentTimeMillis() - time));
                            }


                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    }
                    // Also prefetches the first exclusive preview.
                    if (fPhotos.get().exclusivePreviews != null && !fPhotos.get().exclusivePreviews.isEmpty()) {
                        Picasso.get().load(fPhotos.get().exclusivePreviews.get(0).getHref()).fetch();
                    }

                    result.put("video", fVideos.get());
                    result.put("photos", fPhotos.get());
                    result.put("profile", fProfile.get());
                    // A failed interview request alone is tolerated: an empty list is stored, so
                    // the interview button hides instead of the whole load failing.
                    try {
                        result.put("interview", fInterview.get());
                    } catch (ExecutionException e) {
                        result.put("interview", new ArrayList<InterviewItem>());
                        e.printStackTrace();
                    }
                    Log.d("PROF_LOAD", "time:" + (System.currentTimeMillis() - time));

                } catch (Throwable e) {
                    e.printStackTrace();
                    result.clear();
                }
                return result;
            }

            @Override
            public void onResult(Map<String, Object> result) {
                modelIsLoading = false;
                model.onNext(Maybe.just(result));
            }

            // When cancelled, the loading flag is reset and the screen is left.
            @Override
            public void onCancel() {
                modelIsLoading=false;
                hostActivity.back();
            }
        }.execute();
    }

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() rather than dispose() keeps the container usable, so the next onActivityCreated
        // can add a new subscription.
        disposables.clear();
    }

    /**
     * Fetches the full profile, video and interview in sequence through BHClient, then opens the
     * detail screen on initialTab. It passes along the exclusive list, the bought flag and the
     * photo count from the last render.
     */
    private void showLadyPreferences(final FragmentLadyPreferences.Tab initialTab) {
        new BHAction<Map<String, Object>>(this) {
            boolean notFound = false;

            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Map<String, Object> result = new HashMap<>();
                try {
                    LadyFullProfile lady = client.getLadyFullProfile(getPreferences().getSid(), ladyId);
                    LadyVideo video = client.getLadyVideo(getPreferences().getSid(), ladyId);
                    List<InterviewItem> interviewItems = client.getLadyInterview(getPreferences().getSid(), ladyId);
                    result.put("profile", lady);
                    result.put("video", video);
                    result.put("interview", interviewItems);
                    System.out.println(result);

                } catch (BHException e) {
                    // A WrongRequest error is read as a deleted profile and triggers the notice
                    // below; other BHExceptions also empty the map but go back silently.
                    if (e.getType() == ExceptionType.WrongRequest)
                        notFound = true;
                    result.clear();
                }
                return result;
            }

            @Override
            public void onResult(Map<String, Object> result) {
                if (result.isEmpty()) {
                    if (notFound) {
                        Dialogs.showText(getHostActivity(), "Sorry, this profile was deleted from our website.\nYou can not send your letter to this lady.");
                    }
                    hostActivity.back();
                    return;
                }

                LadyFullProfile lady = (LadyFullProfile) result.get("profile");
                LadyVideo video = (LadyVideo) result.get("video");
                List<InterviewItem> interviewItems = (List<InterviewItem>) result.get("interview");

                hostActivity.showLadyPreferences(initialTab, lady, exclusivePreviesUrls, video, interviewItems, areExclusivePhotosBought, photoToShow, photosUrls.size());
                // The requested photo is used once, so later tab clicks open with no preselected
                // photo.
                photoToShow = -1;
            }
        }.execute();
    }
}
