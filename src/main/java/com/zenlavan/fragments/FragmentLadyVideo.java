/*
 * Plays the video named by the "VideoURL" argument, with a MediaController whose hide() is ignored
 * until isClose is set by a Back release or by onDestroyView.
 */
package com.zenlavan.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenlavan.R;

public class FragmentLadyVideo extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private VideoView videoView;
    private MediaController mediaController;

    /**
     * While false, hide() shows the controls again instead of removing them.
     */
    boolean isClose=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lady_video, container, false);

        videoView = view.findViewById(R.id.videoView);
        String videoURL = getArguments().getString("VideoURL");

        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);

        mediaController = new MediaController(getContext()){
            // Keeps the controls visible until the fragment is closing
            @Override
            public void hide(){
                if(isClose){
                    super.hide();
                }
                else {
                    // A timeout of 0 keeps the controls up until hide() is called.
                    super.show(0);
                }
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Every key is consumed. Only Back does anything, once on its release: it marks
                // the fragment as closing, so hide() can work, and then goes back.
                if ((getActivity() != null) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    isClose=true;
                    getActivity().onBackPressed();
                }
                return true;
            }

        };

        // start() may be called before the video is prepared; VideoView plays once preparation
        // finishes.
        videoView.setVideoURI(Uri.parse(videoURL));
        videoView.setMediaController(mediaController);
        videoView.requestFocus(0);
        videoView.start();

        Log.d("video", videoURL);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before hide() so that the overridden hide() actually removes the controls.
        isClose=true;
        mediaController.hide();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

}
