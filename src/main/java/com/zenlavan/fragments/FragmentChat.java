/*
 * Runs the chat screen for one lady id. onActivityCreated reads the arguments and calls init,
 * which loads her profile, photos, chat settings and history, and then starts a thread that asks
 * for newer messages every 5 s using a timestamp cursor. Sent text appears in the list at once and
 * gets its server fields when the request returns. Attached photos upload one by one, and each
 * upload is followed by an attachment message. A video request either opens a streaming session
 * that plays her stream or, on a "404" reply, starts a thread that keeps retrying; once her video
 * plays, the user may publish their own camera. Paired flags make each video_end or broadcast_end
 * go out only after its start event, and a timer checks credits and offers the credits screen when
 * they run out.
 */
package com.zenlavan.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.BHMessageParser;
import com.zenlavan.BHUtils;
import com.zenlavan.ExceptionType;
import com.zenlavan.FileUtil;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.AttachedPhotoAdapter;
import com.zenlavan.adapters.ChatMessagesAdapter;
import com.zenlavan.model.ChatFileAttachment;
import com.zenlavan.model.ChatMessage;
import com.zenlavan.model.ChatSettings;
import com.zenlavan.model.ChatSmilie;
import com.zenlavan.model.Event;
import com.zenlavan.model.LadyFullProfile;
import com.zenlavan.model.LadyPhotos;
import com.zenlavan.model.ManStatus;
import com.norvanix.fpwcsapi.Norvanix;
import com.norvanix.fpwcsapi.bean.Connection;
import com.norvanix.fpwcsapi.bean.Data;
import com.norvanix.fpwcsapi.bean.StreamStatus;
import com.norvanix.fpwcsapi.constraints.Constraints;
import com.norvanix.fpwcsapi.session.Session;
import com.norvanix.fpwcsapi.session.SessionEvent;
import com.norvanix.fpwcsapi.session.SessionOptions;
import com.norvanix.fpwcsapi.session.Stream;
import com.norvanix.fpwcsapi.session.StreamOptions;
import com.norvanix.fpwcsapi.session.StreamStatusEvent;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.dialogs.ActionListener;
import com.torrivia.baseapp.dialogs.Dialogs;
import com.torrivia.baseapp.views.GifView;
import com.torrivia.downloader.ImageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class FragmentChat
        extends Fragment implements AttachedPhotoAdapter.IAttachmentListener, BHMessageParser.IRefresher {

    /**
     * Argument key for the lady id. onActivityCreated reads it, and every request and chat event
     * of this screen sends it.
     */
    public static final String PARAM_LADY_ID = "PARAM_LADY_ID";
    /**
     * Argument flag. When it is true, init fetches everything but sends no enter event.
     */
    public static final String PARAM_SKIP_ENTER = "PARAM_SKIP_ENTER";
    /**
     * Bundle key that keeps mCurrentPhotoPath through recreation while the camera app is in front.
     */
    private static final String STATE_PHOTO_PATH = "STATE_PHOTO_PATH";

    /**
     * Tag values set on oneChatView and twoChatsView. The click handlers compare against them to
     * tell whether that video mode is on.
     */
    private static final String CHAT_ACTIVE = "active";
    private static final String CHAT_INACTIVE = "inactive";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int TAKE_PHOTO_INTENT = 3;
    private static final int PICK_GALLERY_INTENT = 2;
    /**
     * Milliseconds between frames of the three-image loading animation.
     */
    private static final long LOADING_TIMEOUT = 300;
    private static final long VIDEO_CHECK_TIMEOUT = 500;
    /**
     * Permission request codes. onRequestPermissionsResult maps each one back to the action that
     * asked: take a picture, toggle two-way video, or open the gallery.
     */
    private static final int PHOTO_PERMISSIONS = 4;
    private static final int CAMERA_PERMISSIONS = 1;
    private static final int FILE_PERMISSIONS = 5;

    private ImageView photoImageView;
    private TextView nameTextView;
    private TextView idTextView;
    private TextView locationTextView;
    private TextView yearsTextView;
    private Button endButton;
    private ListView list;
    private EditText inputEditText;
    private Button sendButton;
    private Button videoChatButton;
    private View prepareLayout, topInitLayout;
    private LinearLayout loadingLayout;
    private ImageView loadingImageView;
    private LinearLayout smilesContainer;

    private RelativeLayout topVideoLayout;
    private SurfaceViewRenderer localStream, remoteStream;
    private ImageView photoOnVideoImageView;
    private ImageView oneChatView, twoChatsView;

    /**
     * Set while the camera and microphone permission dialog is shown, so the onPause that the
     * dialog causes does not tear the video down. onResume clears it.
     */
    private boolean isRequestPause;

    private ImageView ivAddPhoto;
    private LinearLayout holderPhotos;
    private RecyclerView rvPhotos;

    /**
     * Files waiting to be sent, shared with AttachedPhotoAdapter, which can remove entries and
     * then calls attachmentRemoved. The list is emptied after the last upload.
     */
    private List<File> attachedFiles;
    /**
     * Absolute path of the file handed to the camera app as its output. createImageFile sets it
     * and galleryAddPic reads it back.
     */
    private String mCurrentPhotoPath;
    private File tempFile;
    private String ladyId;
    /**
     * Backing list of the chat adapter. init, polling, sending and the video notice append to it,
     * and refreshMessages(int,int) can replace an entry.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Polling cursor: the timestamp of the newest message taken so far, sent with each poll. It is
     * reset to 0 in init and set from the history.
     */
    private int lastMessageTime;
    private ChatMessagesAdapter chatMessagesAdapter;
    /**
     * Loop condition of the polling thread. It is volatile because that thread reads it while the
     * main thread writes it.
     */
    private volatile boolean refreshing = false;
    /**
     * Number of running actions that pause polling. The polling loop posts a refresh only while
     * this is zero.
     */
    private final AtomicInteger pauseRefreshing = new AtomicInteger();
    private boolean skipEnter;
    /**
     * Set by casting getActivity in onActivityCreated, so this fragment must be hosted by a
     * HostActivity.
     */
    private HostActivity hostActivity;
    /**
     * Created on the main thread in onActivityCreated. The loading timer, the polling thread and
     * the video thread post their UI work through it.
     */
    private Handler handler;
    /**
     * Blocks a second video request while one is pending. It is cleared in onResult and in
     * onResume.
     */
    private boolean isVideoRequested;
    /**
     * Streaming session of the current video. It is created in parseVideoResponse and disconnected
     * on pause, on failure, or when one-way video is turned off.
     */
    private Session session;
    /**
     * Id of the remote stream to play, taken from the "id" key of the video reply.
     */
    private String streamId;
    /**
     * Her incoming stream and the user's own outgoing stream. Both are set to null after stop, so
     * later checks see that no stream is running.
     */
    private Stream playStream, publishStream;
    /**
     * Runs the credit check. onPause cancels it.
     */
    private Timer timer;
    private Timer loadingTimer;
    private Timer videoCheckTimer;
    /**
     * True once video_start has been queued. It ensures video_end is only sent after a start.
     */
    private boolean videoStartEventSent;
    private long startVideoCheckTime;
    private String videoUrl, hlsUrl;

    /**
     * True once broadcast_start has been queued for the own stream. sendEndBroadcastEvent clears
     * it.
     */
    private boolean broadcastStartEventSent = false;
    /**
     * Random id of the own outgoing stream. It is sent with broadcast_start so the server can
     * match the broadcast.
     */
    private String publishStreamId;
    /**
     * Task that posts checkBalance to the main thread. onCreateView creates and schedules it.
     */
    TimerTask doAsynchronousTask;

    /**
     * Keeps the screen on while video runs by adding a window flag. It does nothing when no
     * activity is attached.
     */
    private void enableWakeLock(){
        if (getActivity() != null)
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clears the keep-screen-on flag. Clearing a flag that is not set has no effect, so every
     * teardown path can call it.
     */
    private void disableWakeLock(){
        if (getActivity() != null)
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Cancels any earlier animation timer first, so only one runs. The new timer fires at once and
     * then every LOADING_TIMEOUT ms.
     */
    private void startLoadingTimer(){
        stopLoadingTimer();
        loadingTimer = new Timer();
        loadingTimer.schedule(new LoadingTimer(),0L,LOADING_TIMEOUT);
    }

    /**
     * Cancel stops further ticks and purge drops the cancelled task. Setting the field to null
     * lets a later start create a fresh Timer.
     */
    private void stopLoadingTimer(){
        if (loadingTimer != null){
            loadingTimer.cancel();
            loadingTimer.purge();
            loadingTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts the frame change to the main-thread handler
     * and touches no view itself.
     */
    private final class LoadingTimer extends TimerTask{
        @Override
        public void run() {
            handler.post(LoadingRunnable);
        }
    }

    /**
     * Steps the tag 1 to 2 to 3 and back to 1, showing the matching image. onCreateView sets the
     * tag to 1. Any other value falls to the default branch, so tag 3 gives tag 1 and frame 1.
     */
    private Runnable LoadingRunnable = new Runnable() {
        @Override
        public void run() {
            switch ((Integer) loadingImageView.getTag()) {
                case 1:
                    loadingImageView.setTag(2);
                    loadingImageView.setImageResource(R.drawable.video_loading2);
                    break;
                case 2:
                    loadingImageView.setTag(3);
                    loadingImageView.setImageResource(R.drawable.video_loading3);
                    break;
                default:
                    loadingImageView.setTag(1);
                    loadingImageView.setImageResource(R.drawable.video_loading1);
            }
        }
    };

    /**
     * Called by the adapter after it removes a file from the shared list. The photo strip is
     * hidden once the list is empty.
     */
    @Override
    public void attachmentRemoved() {
        if (attachedFiles.size() == 0)
            holderPhotos.setVisibility(View.GONE);
    }

    /**
     * Called by the message parser. It fetches messages of the last 30 minutes in seconds and
     * swaps the listed one whose text holds "id=" plus urlId. For example, now = 1,700,000,000 s
     * gives a fetch from 1,699,998,200.
     */
    @Override
    public void refresh(int urlId) {
        refreshMessages((int) (Calendar.getInstance().getTime().getTime() / 1000) - 30 * 60, urlId);
    }

    /**
     * With no "id" in the reply this does nothing. Otherwise it shows the video area with the
     * loading view, sets one-way on and two-way off and hidden, and connects a session that plays
     * that stream.
     */
    private void parseVideoResponse(final Map<String,String> result){
        streamId = result.get("id");
        if (!TextUtils.isEmpty(streamId)){
            startLoadingTimer();
            oneChatView.setTag(CHAT_ACTIVE);
            oneChatView.setImageResource(R.drawable.one_active_chat);
            twoChatsView.setTag(CHAT_INACTIVE);
            twoChatsView.setImageResource(R.drawable.two_inactive_chat);
            twoChatsView.setVisibility(View.GONE);
            topInitLayout.setVisibility(View.GONE);
            topVideoLayout.setVisibility(View.VISIBLE);
            prepareLayout.setVisibility(View.VISIBLE);
            enableWakeLock();
            // The session draws her stream into remoteStream and the own camera into localStream.
            SessionOptions sessionOptions = new SessionOptions(BHClient.VIDEO_WSS_URL);
            sessionOptions.setRemoteRenderer(remoteStream);
            sessionOptions.setLocalRenderer(localStream);
            session = Norvanix.createSession(sessionOptions);
            session.on(new SessionEvent() {
                @Override
                public void onConnected(Connection connection) {
                    // Streams can only be made from the connected session, so playing starts in
                    // onConnected and not right after connect is called.
                    StreamOptions streamOptions = new StreamOptions(streamId);
                    playStream = session.createStream(streamOptions);
                    playStream.on(new StreamStatusEvent() {
                        @Override
                        public void onStreamStatus(final Stream stream, final StreamStatus status) {
                            // Stream status callbacks arrive off the main thread, so view changes
                            // are posted with runOnUiThread, through the host kept from
                            // onActivityCreated since a callback may come after the detach.
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (status){
                                        case PLAYING:
                                            // Two-way video is offered only once her stream plays
                                            // and the device has a camera.
                                            twoChatsView.setVisibility(checkCamera() ? View.VISIBLE : View.GONE);
                                            sendStartVideoEvent();
                                            prepareLayout.setVisibility(View.GONE);
                                            remoteStream.setVisibility(View.VISIBLE);
                                            break;
                                        case FAILED:
                                            // On failure the views, timers and events are reset,
                                            // and then the session is closed. If disconnect runs
                                            // again, the flags it checks keep the end events from
                                            // going out twice.
                                            disconnect();
                                            if (session != null) session.disconnect();
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    // The own stream is only created here, not published. Publishing waits until
                    // the user agrees to the two-way prompt in twoChatsClick.
                    playStream.play();
                    createPublishStream();
                }

                @Override
                public void onDisconnection(Connection connection) {
                    // A dropped session gives the same reset as a failed stream.
                    disconnect();
                }

                @Override
                public void onAppData(Data data) {

                }
                @Override
                public void onRegistered(Connection connection) {
                }
            });
            // Connecting starts the chain: onConnected then creates and plays the remote stream.
            session.connect(new Connection());
        }
    }

    /**
     * All view and stream changes run on the UI thread because this is also called from session
     * and stream callbacks, which may come after the detach. End events go out only if the
     * matching start event was sent.
     */
    private void disconnect(){
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Puts back the profile header in place of the video area, then stops the
                // animation and sends video_end if video_start was sent.
                topInitLayout.setVisibility(View.VISIBLE);
                topVideoLayout.setVisibility(View.GONE);
                stopLoadingTimer();
                if (videoStartEventSent)
                    sendEndVideoEvent();
                disableWakeLock();
                // Both streams are stopped and set to null, so twoChatsClick and the next
                // disconnect find nothing left to stop.
                if (playStream != null) {
                    playStream.stop();
                    playStream = null;
                }
                if (publishStream != null) {
                    publishStream.stop();
                    publishStream = null;
                }
                hideLocalStream();
                // The own stream may still have been publishing, so its end event is sent here too
                // if its start went out.
                if (broadcastStartEventSent){
                    sendEndBroadcastEvent();
                }
                System.gc();
            }
        });
    }

    /**
     * Returns true as soon as one camera faces front or back, so it is false only with zero
     * cameras or only cameras of other facings.
     */
    private boolean checkCamera(){
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberCameras = Camera.getNumberOfCameras();
        boolean found = false;
        for (int i = 0; i < numberCameras; i++) {
            Camera.getCameraInfo(i, info);
            // front or back facing camera found
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ||
                    info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Needs a connected session. Each call makes a new random id, so a restarted broadcast reports
     * a new guid in broadcast_start.
     */
    private void createPublishStream(){
        publishStreamId = getGuid();
        StreamOptions streamOptions = new StreamOptions(publishStreamId);
        streamOptions.setConstraints(new Constraints(false, true));
        publishStream = session.createStream(streamOptions);
        publishStream.on(new StreamStatusEvent() {
            @Override
            public void onStreamStatus(final Stream stream, final StreamStatus streamStatus) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any stop, unpublish or failure hides the own preview and sends
                        // broadcast_end once. PUBLISHING sends broadcast_start and swaps the
                        // loading view for the preview.
                        switch (streamStatus){
                            case LOCAL_STREAM_STOPPED:
                            case UNPUBLISHED:
                            case FAILED:
                                hideLocalStream();
                                if (broadcastStartEventSent){
                                    sendEndBroadcastEvent();
                                }
                                break;
                            case PUBLISHING:
                                sendStartBroadcastEvent();
                                loadingLayout.setVisibility(View.GONE);
                                localStream.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * INVISIBLE, not GONE, keeps the preview's space in the layout. The two-way icon goes back to
     * its off image, but the tag is left unchanged.
     */
    private void hideLocalStream(){
        loadingLayout.setVisibility(View.GONE);
        localStream.setVisibility(View.INVISIBLE);
        twoChatsView.setImageResource(R.drawable.two_inactive_chat);
    }

    /**
     * Binds the views, sets up the two video toggles and the keyboard watcher, and starts the
     * credit timer. Listeners that need the arguments or the host are set later in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A failure to start the streaming library is only printed, and the view is still built.
        try {
            Norvanix.init(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        photoImageView = (ImageView) view.findViewById(R.id.photo);
        nameTextView = (TextView) view.findViewById(R.id.name);
        yearsTextView = (TextView) view.findViewById(R.id.years);
        idTextView = (TextView) view.findViewById(R.id.id);
        locationTextView = (TextView) view.findViewById(R.id.location);
        endButton = (Button) view.findViewById(R.id.end_button);
        list = (ListView) view.findViewById(R.id.list);
        inputEditText = (EditText) view.findViewById(R.id.input);
        smilesContainer = (LinearLayout) view.findViewById(R.id.smiles_container);
        sendButton = (Button) view.findViewById(R.id.send);
        videoChatButton = (Button) view.findViewById(R.id.video_button);
        topInitLayout = view.findViewById(R.id.topInitlayout);
        topVideoLayout = (RelativeLayout) view.findViewById(R.id.topVideolayout);
        prepareLayout = view.findViewById(R.id.prepareLayout);
        photoOnVideoImageView = (ImageView) view.findViewById(R.id.photoOnVideo);
        loadingImageView = (ImageView) view.findViewById(R.id.loading);
        // First frame tag for LoadingRunnable. Its switch needs an Integer tag.
        loadingImageView.setTag(1);
        oneChatView = (ImageView) view.findViewById(R.id.oneChat);
        // Turning one-way off closes the session, restores the header and sends video_end if it
        // was started. Turning it on only changes the icon; the video button must be used to
        // request video again.
        oneChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag().equals(CHAT_ACTIVE)){
                    view.setTag(CHAT_INACTIVE);
                    oneChatView.setImageResource(R.drawable.one_inactive_chat);
                    if (session != null) session.disconnect();
                    topInitLayout.setVisibility(View.VISIBLE);
                    topVideoLayout.setVisibility(View.GONE);
                    disableWakeLock();
                    stopLoadingTimer();
                    if (videoStartEventSent)
                        sendEndVideoEvent();
                    System.gc();
                } else {
                    view.setTag(CHAT_ACTIVE);
                    oneChatView.setImageResource(R.drawable.one_active_chat);
                }
            }
        });
        twoChatsView = (ImageView) view.findViewById(R.id.twoChats);
        // On Android 6 and up, both camera and microphone must be granted. If not, a request is
        // made and the result handler calls twoChatsClick when all are granted.
        twoChatsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                            (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=  PackageManager.PERMISSION_GRANTED)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                                CAMERA_PERMISSIONS);
                        // Marks the coming pause as caused by the permission dialog, so onPause
                        // keeps the video running.
                        isRequestPause = true;
                    } else {
                        twoChatsClick();
                    }
                } else
                    twoChatsClick();
            }
        });
        // Starting state: one-way on. The two-way tag stays unset until parseVideoResponse sets
        // it.
        oneChatView.setTag(CHAT_ACTIVE);
        oneChatView.setImageResource(R.drawable.one_active_chat);
        remoteStream = (SurfaceViewRenderer) view.findViewById(R.id.remote_stream);
        remoteStream.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        localStream = (SurfaceViewRenderer) view.findViewById(R.id.local_stream);
        localStream.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadinglayout);
        ivAddPhoto = (ImageView) view.findViewById(R.id.img_attach_file);
        rvPhotos = (RecyclerView) view.findViewById(R.id.rv_photos);
        holderPhotos = (LinearLayout) view.findViewById(R.id.holder_photos);
        attachedFiles = new ArrayList<>();
        // Hides the attached-photo strip while the soft keyboard is open.
        registerGlobalLayoutListener(inputEditText);

        // Local handler that shadows the field, which is still null at this point. Made on the
        // main thread, so checkBalance runs there.
        final Handler handler = new Handler();
        timer = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkBalance();
                        } catch (Exception e) {
                            Log.e("balance", "getting balance error: ");
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // First credit check at once, then every 20 s.
        timer.schedule(doAsynchronousTask, 0, 20000);
        return view;
    }

    /**
     * Fetches the full account status. Below 1 credit it shows a prompt whose confirm opens the
     * credits screen, passing the chat fragment tag.
     */
    private void checkBalance() {
        new BHAction<ManStatus>(this) {
            @Override
            public ManStatus doAction(BHClient client) throws IOException, InterruptedException {
                return client.getManStatus(getPreferences().getSid(), ManStatus.TYPE_FULL);
            }

            @Override
            public void onResult (ManStatus manStatus) {
                Log.d("balance", "balance = " + manStatus.getCredits());
                if (manStatus.getCredits() < 1) {
                    Dialogs.confirm(getActivity(), null, " Sorry, you don't have enough credits", "Buy credits!", "No, thanks", new ActionListener() {
                        @Override
                        public void onClick() {
                            hostActivity.showCredits(BHUtils.FragmentTAGS.FRAGAMENT_CHAT);
                        }

                        @Override
                        public void goToCredits() {
                            hostActivity.showCredits(BHUtils.FragmentTAGS.FRAGAMENT_CHAT);
                        }

                        @Override
                        public void removeChatFragment() {
                        }
                    });
                }
            }
        }.execute(false);
    }

    /**
     * Counts the keyboard as open when the hidden strip at the bottom is taller than 15% of the
     * root height. For example, root 2000 px and r.bottom 1200 give 800 > 300, so the strip is
     * hidden; r.bottom 1900 gives 100, so it shows again if files are attached.
     */
    private void registerGlobalLayoutListener(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);

                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    holderPhotos.setVisibility(View.GONE);
                } else {
                    if (attachedFiles.size() > 0)
                        holderPhotos.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * When two-way is on, this stops and drops the own stream and hides the preview; the stream
     * callback then sends broadcast_end. When it is off, the user must accept the per-minute cost
     * first.
     */
    private void twoChatsClick(){
        if (twoChatsView.getTag().equals(CHAT_ACTIVE)){
            twoChatsView.setTag(CHAT_INACTIVE);
            if (publishStream != null){
                publishStream.stop();
                publishStream = null;
            }
            hideLocalStream();
        } else {
            // The dialog needs an attached activity, and this can be reached from a permission
            // result after the fragment has gone.
            if (!isAdded())
                return;
            Dialogs.confirmReverseButtonOrder(getActivity(), "Confirmation",
                    "Two-way Live Video Chat costs 5 credits per minute. Agree to continue?", "Yes", "No", new ActionListener() {
                @Override
                public void onClick() {
                    twoChatsView.setTag(CHAT_ACTIVE);
                    twoChatsView.setImageResource(R.drawable.two_active_chat);
                    loadingLayout.setVisibility(View.VISIBLE);
                    // A new own stream is made only while a session exists. When there is none,
                    // publishStream stays null and nothing is published.
                    if (session != null)
                        createPublishStream();
                    if (publishStream != null)
                        publishStream.publish();
                }

                @Override
                public void goToCredits() {
                }

                @Override
                public void removeChatFragment() {
                }
            });
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Camera and microphone are asked together, so every entry must be granted before two-way
        // video is toggled.
        if (requestCode == CAMERA_PERMISSIONS) {
            boolean isGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                isGranted = isGranted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            if (isGranted) {
                twoChatsClick();
            }
        } else if (requestCode == PHOTO_PERMISSIONS) {
            boolean isGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                isGranted = isGranted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            if (isGranted) {
                takePicture();
            }
        } else if (requestCode == FILE_PERMISSIONS) {
            // Only one permission was asked for this code, so only the first entry is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageFromGallery();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both arguments are read here, so the fragment must be created with an arguments bundle.
        ladyId = getArguments().getString(PARAM_LADY_ID);
        skipEnter = getArguments().getBoolean(PARAM_SKIP_ENTER, false);
        // Restores the camera output path if the activity was recreated while the camera app was
        // open.
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        hostActivity = (HostActivity) getActivity();

        handler = new Handler();

        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endChat();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        videoChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag ignores taps until this request's onResult clears it.
                if (!isVideoRequested){
                    isVideoRequested = true;
                    new BHAction<Map<String,String>>(FragmentChat.this){
                        @Override
                        public Map<String,String> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                            // Polling is paused while this request runs: the count of running
                            // actions is raised here and lowered in onFinished, so polling resumes
                            // only when the last of overlapping actions ends.
                            pauseRefreshing.incrementAndGet();

                            Log.d("ZenlaVan", "video request");
                            client.chatEvent(getPreferences().getSid(), ladyId, Event.video_request);
                            return client.getVideo(getPreferences().getSid(), ladyId);
                        }

                        @Override
                        public void onResult(Map<String,String> result) {
                            isVideoRequested = false;
                            if ((result != null) && !result.isEmpty()){
                                // A "404" key means her video is not available yet. A notice is
                                // added to the chat and a thread keeps asking in the background.
                                if (result.containsKey("404")){
                                    String name = nameTextView.getText().toString();
                                    String text = String.format("Your Live Video request has been sent to %s. As soon as she accepts it you'll be able to view her live video. Meanwhile, you are using  Live Chat mode (text only) of the current chat session, and you are welcome to exchange messages with %s now.", name, name);
                                    // The notice gets the current time in seconds, like server
                                    // message timestamps, and empty sender and recipient.
                                    messages.add(new ChatMessage(text, (int) (System.currentTimeMillis() / 1000), "", ""));
                                    chatMessagesAdapter.notifyDataSetChanged();
                                    list.setSelection(chatMessagesAdapter.getCount() - 1);
                                    // Tells any older retry thread to stop, so only the newest one
                                    // can open video.
                                    if(videoThread != null)
                                        videoThread.isAlive = false;
                                    videoThread = new VideoThread();
                                    videoThread.start();
                                } else {
                                    parseVideoResponse(result);
                                }
                            }
                        }

                        @Override
                        public void onFinished(){
                            pauseRefreshing.decrementAndGet();
                        }
                    }.execute();
                }
            }
        });
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPickPhotoDialog();
            }
        });
        rvPhotos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvPhotos.setAdapter(new AttachedPhotoAdapter(attachedFiles, this));
        init();
    }

    /**
     * Gallery is always offered, and Camera only when checkCamera finds a camera. Each choice
     * checks its permissions before it acts.
     */
    private void openPickPhotoDialog() {
        AlertDialog.Builder sourceBuilder = new AlertDialog.Builder(getContext())
                .setTitle("Add photo")
                .setMessage("Select source")
                .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkFilePermissions();
                    }
                });
        if (checkCamera())
            sourceBuilder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPhotoPermissions();
                }
            });
        sourceBuilder.create().show();
    }

    /**
     * Reading external storage needs a runtime grant on Android 6 and up. When it is missing, the
     * gallery opens from the permission result.
     */
    private void checkFilePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        FILE_PERMISSIONS);
            } else
                openImageFromGallery();
        }else
            openImageFromGallery();
    }

    /**
     * Lets the user pick one image. The result comes back to onActivityResult under
     * PICK_GALLERY_INTENT.
     */
    private void openImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, PICK_GALLERY_INTENT);
    }

    /**
     * The camera and writing to external storage must both be granted on Android 6 and up, or a
     * request is made and takePicture runs from its result.
     */
    private void checkPhotoPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                    (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PHOTO_PERMISSIONS);
            } else {
                takePicture();
            }
        } else {
            takePicture();
        }
    }

    /**
     * Does nothing when no camera app can handle the intent or the output file cannot be created.
     * The photo is written to a FileProvider URI under this app's authority.
     */
    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(hostActivity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(hostActivity,
                        "com.zenlavan.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Extra that asks some camera apps to open with the front camera.
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                // On Lollipop and older, the URI grant for EXTRA_OUTPUT is not passed on by
                // itself. So the URI goes into ClipData with read and write grant flags.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, TAKE_PHOTO_INTENT);
            }
        }
    }

    /**
     * Relies on mCurrentPhotoPath from the most recent createImageFile, which is kept in the saved
     * state while the camera app is open, in case the app is recreated. The scan broadcast makes
     * the photo visible to the media store. The photo strip is shown when the first file is
     * attached.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        hostActivity.sendBroadcast(mediaScanIntent);
        if (attachedFiles.size() == 0)
            holderPhotos.setVisibility(View.VISIBLE);
        attachedFiles.add(file);
        rvPhotos.getAdapter().notifyDataSetChanged();
    }

    /**
     * Any result other than OK is dropped. Gallery picks are added as files from their resolved
     * paths, and camera shots go through galleryAddPic.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PICK_GALLERY_INTENT) {
            if (attachedFiles.size() == 0)
                holderPhotos.setVisibility(View.VISIBLE);
            Uri uri = data.getData();
            // FileUtil turns the content URI into a file path, since uploads read attachments as
            // File objects.
            String path = FileUtil.getPath(getContext(), uri);
            attachedFiles.add(new File(path));
            rvPhotos.getAdapter().notifyDataSetChanged();
        } else if (requestCode == TAKE_PHOTO_INTENT) {
            galleryAddPic();
        }
    }

    /**
     * createTempFile adds a random part after the timestamp prefix, so two shots in the same
     * second get different names. The file goes into this app's external Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  //prefix
                ".jpg",         //suffix
                storageDir      //directory
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so galleryAddPic still knows the output file if the fragment is recreated while
        // the camera app is in front.
        outState.putString(STATE_PHOTO_PATH, mCurrentPhotoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        isRequestPause = false;
        isVideoRequested = false;
        try {
            timer.schedule(doAsynchronousTask, 0, 60000);
        } catch (IllegalStateException e) {
            // timer cancelled or task already scheduled
        }
    }

    /**
     * Unless the pause came from the permission dialog, the video is torn down: keep-screen-on
     * off, video_end if started, header shown, session closed. The credit timer is cancelled
     * either way.
     */
    @Override
    public void onPause(){
        if (!isRequestPause) {
            disableWakeLock();
            System.gc();
            if (videoStartEventSent) {
                sendEndVideoEvent();
            }
            topInitLayout.setVisibility(View.VISIBLE);
            topVideoLayout.setVisibility(View.GONE);
            if (session != null) session.disconnect();
        }
        timer.cancel();
        super.onPause();

    }

    /**
     * Clearing refreshing ends the polling thread, and a video poll is told to stop. The video end
     * event and loading timer are also closed here in case onPause did not run the teardown.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        refreshing = false;
        disableWakeLock();
        System.gc();
        topInitLayout.setVisibility(View.VISIBLE);
        topVideoLayout.setVisibility(View.GONE);
        if (videoStartEventSent) {
            sendEndVideoEvent();
        }
        stopLoadingTimer();
        if (videoThread != null)
            videoThread.isAlive = false;
    }

    public String getLadyId() {
        return ladyId;
    }

    /**
     * Sends the leave event, then closes the screen and refreshes the header. Polling is paused
     * until the action finishes.
     */
    private void endChat() {
        new BHAction<Void>(this){
            @Override
            public Void doAction(BHClient client) throws IOException, BHException, InterruptedException {
                pauseRefreshing.incrementAndGet();

                client.chatEvent(getPreferences().getSid(), ladyId, Event.leave);
                return null;
            }

            @Override
            public void onResult(Void result) {
                hostActivity.back();
                hostActivity.getHeader().refresh();
            }

            @Override
            public void onFinished(){
                pauseRefreshing.decrementAndGet();
            }
        }.execute();
    }

    /**
     * The flag is set inside doAction, when the request is actually made, so teardown sends
     * video_end only after this has run.
     */
    private void sendStartVideoEvent(){
        new BHAction<Void>(this){
            @Override
            public Void doAction(BHClient client) throws IOException, BHException, InterruptedException {
                videoStartEventSent = true;
                Log.d("ZenlaVan", "Sending video start event");
                client.chatEvent(getPreferences().getSid(), ladyId, Event.video_start);
                return null;
            }
        }.execute();
    }

    /**
     * The flag is cleared before the request is queued, so of the several teardown paths only the
     * first sends video_end.
     */
    private void sendEndVideoEvent(){
        videoStartEventSent = false;
        new BHAction<Void>(this){
            @Override
            public Void doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Log.d("ZenlaVan", "Sending video end event");
                client.chatEvent(getPreferences().getSid(), ladyId, Event.video_end);
                return null;
            }
        }.execute();
    }

    /**
     * Text and attachments go out separately. Empty text is dropped by sendMessageEvent, but
     * attached files still upload.
     */
    private void sendMessage() {
        sendMessageEvent(inputEditText.getText().toString().trim());
        if (attachedFiles.size() > 0)
            sendFileToChat(0);
    }

    /**
     * The message shows at once: prepare adds a local message and clears the input, and onResult
     * copies the server id, sender, recipient, system flag and time into that same object. prepare
     * returns false for empty text before anything is added.
     */
    private void sendMessageEvent(final String message) {
        new BHAction<ChatMessage>(this){
            private ChatMessage chatMessage;

            {
                setBackground(true);
            }

            @Override
            public boolean prepare() {
                if (message.length() == 0)
                    return false;

                chatMessage = new ChatMessage();
                chatMessage.setMessage(message);

                messages.add(chatMessage);
                chatMessagesAdapter.notifyDataSetChanged();
                list.setSelection(chatMessagesAdapter.getCount() - 1);

                inputEditText.setText("");

                return true;
            }

            @Override
            public ChatMessage doAction(BHClient client) throws IOException, BHException, InterruptedException {
                pauseRefreshing.incrementAndGet();
                return client.sendChatMessage(getPreferences().getSid(), ladyId, message);
            }

            @Override
            public void onResult(ChatMessage result) {
                if ((result != null) && (chatMessage != null)) {
                    chatMessage.setId(result.getId());
                    chatMessage.setFromId(result.getFromId());
                    chatMessage.setToId(result.getToId());
                    chatMessage.setSystem(result.isSystem());
                    chatMessage.setTimestamp(result.getTimestamp());
                    // The polling cursor stays, so the next poll still brings what the other side
                    // wrote before this message; this message itself is then known by its id.

                    chatMessagesAdapter.notifyDataSetChanged();
                    list.setSelection(chatMessagesAdapter.getCount() - 1);
                }
            }

            @Override
            public void onFinished(){
                pauseRefreshing.decrementAndGet();
            }
        }.execute();
    }

    /**
     * Uploads attachedFiles in order from index item. Each onResult starts the next upload, and
     * after the last one it empties the list and hides the strip. For example, 3 files upload as
     * 0, 1, 2, then the list is cleared.
     */
    private void sendFileToChat(final int item) {

        new BHAction<ChatFileAttachment>(this) {
            @Override
            public ChatFileAttachment doAction(BHClient client) throws IOException, InterruptedException {
                return new BHClient(FragmentChat.this.getContext()).postChatFile(getPreferences().getSid(),
                        attachedFiles.get(item), ladyId);
            }

            @Override
            public void onResult (ChatFileAttachment result) {
                super.onResult(result);
                if (item + 1 < attachedFiles.size()) {
                    sendFileToChat(item + 1);
                } else {
                    attachedFiles.clear();
                    rvPhotos.getAdapter().notifyDataSetChanged();
                    holderPhotos.setVisibility(View.GONE);
                }
                // Each finished upload is announced as a chat message. refreshMessages(int,int)
                // later finds such a message by its "id=" part.
                sendMessageEvent("[attachment id=" + result.getId() + " path=" + result.getPath() + "]");
            }
        }.execute();
    }

    /**
     * Builds "stream" plus 26 random hex digits, 32 characters in all. It is used as the id of the
     * own published stream.
     */
    private static String getGuid(){
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        sb.append("stream");
        for (int i = 0; i< 26;i++){
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /**
     * Runs with the host activity as owner. The flag is set inside doAction, when the request is
     * made, so broadcast_end waits for it.
     */
    private void sendStartBroadcastEvent(){
        new BHAction<String>(hostActivity){

            {
                setBackground(true);
            }

            @Override
            public String doAction(BHClient client) throws IOException, BHException, InterruptedException {
                broadcastStartEventSent = true;
                String guid = publishStreamId;
                Log.d("ZenlaVan", "video recording start. guid = " + guid);
                client.chatEvent(getPreferences().getSid(), ladyId, guid, Event.broadcast_start);
                return guid;
            }

            @Override
            public void onResult(String guid) {
            }
        }.execute();
    }

    private void sendEndBroadcastEvent(){
        // Cleared before the request is queued, so of the repeated stop callbacks and the
        // disconnect handling only the first sends broadcast_end.
        broadcastStartEventSent = false;
        new BHAction<Void>(hostActivity){
            @Override
            public Void doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Log.d("ZenlaVan", "video recording end");

                client.chatEvent(getPreferences().getSid(), ladyId, Event.broadcast_end);

                return null;
            }
        }.execute();
    }

    /**
     * Hides the view until the data arrives and resets the list and cursor. It notes whether
     * polling was already running, so a repeated init sends no second enter event.
     */
    private void init() {
        final boolean alreadyRefreshing = refreshing;

        getView().setVisibility(View.INVISIBLE);

        // Ends any running polling loop within one sleep. onResult starts a new one once the
        // history is loaded.
        refreshing = false;
        messages.clear();
        lastMessageTime = 0;

        new BHAction<Map<String, Object>>(this) {
            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                Map<String, Object> result = new HashMap<>();
                try {
                    LadyFullProfile ladyFullProfile = client.getLadyFullProfile(getPreferences().getSid(), ladyId);
                    LadyPhotos ladyPhotos = client.getLadyPhotos(getPreferences().getSid(), ladyId);
                    ChatSettings chatSettings = client.getChatSettings(getPreferences().getSid());

                    // enter is sent only on a first load, and only when the arguments do not ask
                    // to skip it.
                    if (!skipEnter && !alreadyRefreshing) {
                        client.chatEvent(getPreferences().getSid(), ladyId, Event.enter);
                    }
                    List<ChatMessage> chatMessages = client.getChatMessages(getPreferences().getSid(), ladyId);

                    result.put("ladyFullProfile", ladyFullProfile);
                    result.put("ladyPhotos", ladyPhotos);
                    result.put("chatSettings", chatSettings);
                    result.put("chatMessages", chatMessages);
                } catch (BHException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Background", "is: " + String.valueOf(hostActivity.isInBackground()));
                            if (!hostActivity.isInBackground())
                                hostActivity.back();
                        }
                    });
                    if (e.getType() == ExceptionType.WrongRequest)
                        Dialogs.showText(getHostActivity(), "Sorry, this profile was deleted from our website.\nYou can not send your letter to this lady.");
                    throw e;
                }
                return result;
            }

            @Override
            public void onResult(Map<String, Object> result) {
                // In background nothing is shown, the view stays invisible and polling does not
                // start.
                if (!hostActivity.isInBackground()) {
                    hostActivity.getHeader().refresh();

                    LadyFullProfile ladyFullProfile = (LadyFullProfile) result.get("ladyFullProfile");
                    LadyPhotos ladyPhotos = (LadyPhotos) result.get("ladyPhotos");
                    ChatSettings chatSettings = (ChatSettings) result.get("chatSettings");
                    List<ChatMessage> chatMessages = (List<ChatMessage>) result.get("chatMessages");


                    // The cursor starts at the newest history message, so the first poll asks only
                    // for later ones.
                    if (!chatMessages.isEmpty())
                        lastMessageTime = chatMessages.get(chatMessages.size() - 1).getTimestamp();

                    // The view can be destroyed while the request runs. The cursor is still set,
                    // but nothing else is done.
                    if (getView() == null)
                        return;

                    getView().setVisibility(View.VISIBLE);

                    // Polling starts before the adapter is set below. Its first refresh is posted
                    // to the handler, so it runs after this method returns.
                    startRefreshMessages();

                    nameTextView.setText(ladyFullProfile.getFirstName());
                    yearsTextView.setText("" + ladyFullProfile.getAge());
                    idTextView.setText("" + ladyFullProfile.getId());
                    locationTextView.setText(ladyFullProfile.getResidence());

                    videoChatButton.setVisibility((!ladyFullProfile.isHas_webcam()) ? View.GONE : View.VISIBLE);

                    Picasso.get().cancelRequest(photoImageView);
                    Picasso.get()
                            .load(ladyPhotos.getAvatar().getHref())
                            .error(R.drawable.lady_item_default_icon)
                            .placeholder(R.drawable.lady_item_default_icon)
                            .into(photoImageView);
                    photoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hostActivity.showLadyProfile(ladyId);
                        }
                    });
                    Picasso.get().cancelRequest(photoOnVideoImageView);
                    Picasso.get().load(ladyPhotos.getAvatar().getHref())
                            .error(R.drawable.lady_item_default_icon)
                            .placeholder(R.drawable.lady_item_default_icon)
                            .into(photoOnVideoImageView);

                    photoOnVideoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hostActivity.showLadyProfile(ladyId);
                        }
                    });

                    // Messages with empty text are skipped, as in polling.
                    for (ChatMessage chatMessage : chatMessages) {
                        if (!TextUtils.isEmpty(chatMessage.getMessage()))
                            messages.add(chatMessage);
                    }

                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // Padding rows go above and below the messages. They are added on each
                    // successful init.
                    list.addHeaderView(inflater.inflate(R.layout.item_message_padding, null));
                    list.addFooterView(inflater.inflate(R.layout.item_message_padding, null));

                    chatMessagesAdapter = new ChatMessagesAdapter(hostActivity, messages, ladyId, ladyFullProfile, chatSettings.getSmilies(), FragmentChat.this);
                    list.setAdapter(chatMessagesAdapter);

                    // Each smiley is shown only after its image has downloaded.
                    for (ChatSmilie chatSmilie : chatSettings.getSmilies()) {
                        addChatSmile(chatSmilie);
                    }
                }
            }

            // A cancelled load leaves the screen unless the app is in background.
            @Override
            public void onCancel() {
                if (!hostActivity.isInBackground()) {
                    hostActivity.back();
                }
            }

        }.execute();
    }

    /**
     * Adds a view for the smiley when its image file is ready, so the row follows download order.
     * Failures to read or decode the file are only logged.
     */
    private void addChatSmile(final ChatSmilie chatSmilie){
        hostActivity.getImageDownloader().addImageListener(chatSmilie.getHref(), new ImageListener() {
            @Override
            public void onDownloaded(String url) {
                // The download can finish after the fragment is detached. Then no view is made.
                if (getActivity() != null) {
                    try {
                        String fileName = hostActivity.getImageDownloader().getFileName(chatSmilie.getHref());
                        final GifView smileView = new GifView(getActivity(), new FileInputStream(fileName), true);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(5, 5, 5, 5);
                        smileView.setLayoutParams(lp);
                        smilesContainer.addView(smileView);
                        smileView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                smileClick(chatSmilie);
                            }
                        });
                    } catch (Exception e) {
                        BHUtils.logException(e);
                    }
                }
            }
        });
    }

    /**
     * Appends the code with a space on each side and moves the cursor to the end.
     */
    private void smileClick(ChatSmilie chatSmilie) {
        inputEditText.setText(inputEditText.getText().toString() + " " + chatSmilie.getCode() + " ");
        inputEditText.setSelection(inputEditText.getText().length());
    }

    /**
     * Background loop that posts refreshMessages to the main-thread handler every 5 s while
     * refreshing is true. While an action counted in pauseRefreshing runs it keeps sleeping
     * without posting. Setting refreshing to false (onDestroy, init) ends it within one sleep.
     */
    private void startRefreshMessages() {
        refreshing = true;
        new Thread() {
            @Override
            public void run() {
                while (refreshing) {
                    if (pauseRefreshing.get() == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshMessages();
                            }
                        });
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        BHUtils.logException(e);
                    }
                }
            }
        }.start();
    }

    /**
     * Runs only with an attached activity and a non-empty session id. The id is checked again
     * inside doAction, since the session may end while the action waits.
     */
    private void refreshMessages() {
        if ((getActivity() != null) && (!TextUtils.isEmpty(hostActivity.getBHPreferences().getSid()))) {
            new BHAction<List<ChatMessage>>(this) {
                {
                    setBackground(true);
                }

                @Override
                public List<ChatMessage> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                    if (!TextUtils.isEmpty(hostActivity.getBHPreferences().getSid())) {
                        return client.getChatMessages(getPreferences().getSid(), ladyId, lastMessageTime);
                    }
                    return null;
                }

                @Override
                public void onResult(List<ChatMessage> result) {
                    if ((result != null) && (result.size() > 0)) {
                        // For example, if the stored cursor is 100 and the batch ends at 120, new
                        // messages are added and the cursor becomes 120; a batch ending at 100 is
                        // dropped.
                        int newLastMessageTime = result.get(result.size() - 1).getTimestamp();
                        // A batch is taken only when its last timestamp is newer than the stored
                        // one. Otherwise the whole batch is dropped. Messages with empty text, and
                        // ones already listed, are never shown.
                        if (newLastMessageTime > lastMessageTime) {

                            for (ChatMessage chatMessage : result){
                                if (!TextUtils.isEmpty(chatMessage.getMessage()) && !isShown(chatMessage.getId()))
                                    messages.add(chatMessage);
                            }

                            lastMessageTime = newLastMessageTime;
                            chatMessagesAdapter.notifyDataSetChanged();
                            list.setSelection(chatMessagesAdapter.getCount() - 1);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Whether a message with this server id is already listed, like one's own message once
     * sendMessageEvent has given it its id.
     */
    private boolean isShown(String id) {
        // Linear scan over all listed messages. A null id never matches.
        for (ChatMessage message : messages) {
            if (id != null && id.equals(message.getId()))
                return true;
        }
        return false;
    }

    private void refreshMessages(final int lastMessageTime, final int id) {
        if ((getActivity() != null) && (!TextUtils.isEmpty(hostActivity.getBHPreferences().getSid()))) {
            new BHAction<List<ChatMessage>>(this) {
                {
                    setBackground(true);
                }

                @Override
                public List<ChatMessage> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                    if (!TextUtils.isEmpty(hostActivity.getBHPreferences().getSid())) {
                        return client.getChatMessages(getPreferences().getSid(), ladyId, lastMessageTime);
                    }
                    return null;
                }

                @Override
                public void onResult(List<ChatMessage> result) {
                    if ((result != null) && (result.size() > 0)) {
                        // Finds the first listed message whose text contains "id=" plus the given
                        // id; for example, id 42 looks for "id=42".
                        int index = -1;
                        for (ChatMessage chatMessage: messages) {
                            if (chatMessage.getMessage().contains("id=" + id)) {
                                index = messages.indexOf(chatMessage);
                                break;
                            }
                        }
                        // The listed entry is replaced with the first fetched message that has the
                        // same marker. If no listed entry matched, the list is left unchanged.
                        for (ChatMessage chatMessage : result){
                            if (!TextUtils.isEmpty(chatMessage.getMessage()) && chatMessage.getMessage().contains("id=" + id)) {
                                if (index != -1) {
                                    messages.set(index, chatMessage);
                                    chatMessagesAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                        // The polling cursor (the field, which the parameter lastMessageTime
                        // shadows) stays: the other fetched messages are not appended here, and
                        // the next poll brings them.
                    }
                }
            }.execute();
        }
    }


    /**
     * The current retry thread. It is kept so a new request or onDestroy can tell it to stop.
     */
    private VideoThread videoThread;
    /**
     * Asks for video in a loop. A "404" reply sleeps 5 s, an empty reply retries at once, and an
     * error logs and sleeps 5 s. Any other reply goes to parseVideoResponse on the main thread and
     * ends the loop.
     */
    private class VideoThread extends Thread{
        /**
         * Read at the top of each pass and again before a posted result is used, so a thread told
         * to stop (a newer request, onDestroy) opens no video.
         */
        public volatile boolean isAlive = true;

        @Override
        public void run() {
            long time = System.currentTimeMillis();

            // Has its own client, since this runs outside the action framework on its own thread.
            BHClient client = new BHClient(getActivity());
            while (isAlive){
                try {
                    Log.d("ZenlaVan", "trying");
                    final Map<String,String> result = client.getVideo(hostActivity.getBHPreferences().getSid(), ladyId);
                    Log.d("ZenlaVan", "isAlive: " + result.toString() + " " + (System.currentTimeMillis() - time));
                    if (!result.isEmpty()){
                        if (result.containsKey("404")){
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                BHUtils.logException(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("ZenlaVan", "go to handler");
                                    if (isAlive)
                                        parseVideoResponse(result);
                                }
                            });
                            break;
                        }
                    }
                    // Gives up 120000 ms, two minutes, after the thread started. This is checked
                    // after every attempt that does not end the loop.
                    if (System.currentTimeMillis() - time > 120000){
                        break;
                    }
                } catch (Exception e) {
                    Log.d("ZenlaVan", "e in video thread");
                    Log.d("ZenlaVan", e.toString());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        BHUtils.logException(e1);
                    }
                }
            }
            Log.d("ZenlaVan", "finis video thread");
        }
    }
}
