/*
 * Lets the user pick one image from the device and upload it, then puts the host activity back to
 * its start state; skipping the step ends the same way. onCreateView finds the two views, and
 * onActivityCreated wires their clicks once the host activity exists. pickPhoto opens the image
 * picker, and onActivityResult reads the chosen image's bytes into a FileUpload and hands it to
 * uploadPhoto.
 */
package com.zenlavan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.FileUpload;
import com.torrivia.baseapp.dialogs.Dialogs;
import com.torrivia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class FragmentUploadPhoto extends Fragment {

	private ImageButton uploadPhoto;
	/**
	 * onActivityResult matches this code, so only results from this fragment's picker are handled.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	private HostActivity hostActivity;
	private TextView skipThisStep;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_upload_photo, container, false);
		uploadPhoto = (ImageButton) view.findViewById(R.id.upload_photo);
		skipThisStep = (TextView) view.findViewById(R.id.skip_this_step);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here rather than in onCreateView because they use hostActivity,
		// which is only available once the activity exists; the cast throws if any other activity
		// hosts this fragment.
		hostActivity = (HostActivity) getActivity();
		uploadPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
			}
		});
		skipThisStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the back stack and then calls init on the host, the same ending as a
				// successful upload.
				hostActivity.clearBackstack();
				hostActivity.init();
			}
		});
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a different request code is ignored without any message.
		if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			try {
				InputStream iStream =   hostActivity.getContentResolver().openInputStream(selectedImage);
				FileUpload fileUpload = new FileUpload();
				fileUpload.setContent(Utils.getBytes(iStream));
				uploadPhoto(fileUpload);
			} catch (Exception e) {
				e.printStackTrace();
				Dialogs.showText(hostActivity, "Error! Try later please");
			}
		}
	}
	
	private void uploadPhoto(final FileUpload fileUpload) {
		// The upload call in doAction sends the session id from preferences; onResult then resets
		// the host the same way as skipping.
		new BHAction<Void>(this) {
			
			@Override
			public Void doAction(BHClient localClient) throws IOException, BHException, InterruptedException {
				localClient.uploadPhoto(getPreferences().getSid(), fileUpload, 1);
				return null;
			}
			
			@Override
			public void onResult(Void result) {
				hostActivity.clearBackstack();
				hostActivity.init();
			}
		}.execute();
	}

}
