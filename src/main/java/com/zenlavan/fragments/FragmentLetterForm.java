/*
 * Builds and sends a letter to one profile, with optional image attachments. onCreateView binds
 * the views and starts an empty attachment list, and then onActivityCreated fills the header from
 * the fragment arguments and wires the two buttons. Attaching runs tryOpenPickPhotoDialog, then a
 * permission request if needed, then openPickPhotoDialog and the gallery picker; onActivityResult
 * passes the picked path to createImage, which adds a preview row to contentLayout. Sending runs a
 * BHAction that validates subject and message, builds a Letter from the fields and the path tags
 * on those rows, sends it through BHClient, and then hides the keyboard and clears the host
 * overlay.
 */
package com.zenlavan.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.FileUtil;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.LadyFullProfile;
import com.zenlavan.model.LadyPhotos;
import com.zenlavan.model.Letter;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.dialogs.Dialogs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentLetterForm extends Fragment
{
	/**
	 * Argument keys read in onActivityCreated; the profile and photos must both be present, since
	 * both are dereferenced there without null checks.
	 */
	public static final String PARAM_FULL_LADY_PROFILE = "PARAM_FULL_LADY_PROFILE";
	public static final String PARAM_LADY_PHOTOS = "PARAM_LADY_PHOTOS";
	/**
	 * When this key is absent, getString yields null and that null is what sendLetter passes to
	 * sendMail.
	 */
	public static final String PARAM_LETTER_ID = "PARAM_LETTER_ID"; // if replace on letter

	/**
	 * Holds one preview row per attached image, and each row's tag is its file path; sendLetter
	 * builds the attachment list from these tags.
	 */
	protected LinearLayout contentLayout;

	private ImageView photo;
	private TextView name;
	private TextView lid;
	private Button attach;
	private Button send;

	private EditText subject;
	private EditText message;

	private HostActivity hostActivity;

	private LadyFullProfile ladyFullProfile;
	private LadyPhotos ladyPhotos;
	private String letterId;

	/**
	 * Filled in onActivityResult; openPickPhotoDialog reads its size to decide whether to show the
	 * credit notice before picking.
	 */
	private List<File> attachedFiles;

	/**
	 * 3 * 1024 * 1024 = 3,145,728 bytes; createImage refuses any file longer than this.
	 */
	private static final long MAX_FILE_SIZE = 3 * 1024 * 1024;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_letter_form, container, false);

		photo = view.findViewById(R.id.photo);
		name = view.findViewById(R.id.name);
		lid = view.findViewById(R.id.lid);
		attach = view.findViewById(R.id.attach);
		send = view.findViewById(R.id.send);

		subject = view.findViewById(R.id.subject);
		message = view.findViewById(R.id.message);

		contentLayout = view.findViewById(R.id.attaches);

		attachedFiles = new ArrayList<>();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		hostActivity = (HostActivity) getActivity();
		ladyFullProfile = (LadyFullProfile) getArguments().getSerializable(PARAM_FULL_LADY_PROFILE);
		ladyPhotos = (LadyPhotos) getArguments().getSerializable(PARAM_LADY_PHOTOS);
		letterId = getArguments().getString(PARAM_LETTER_ID);

		// Cancels any earlier Picasso load bound to this view before starting a new one; the
		// default icon shows while loading and on error.
		Picasso.get().cancelRequest(photo);
		Picasso.get().load(ladyPhotos.getAvatar().getHref()).error(R.drawable.lady_item_default_icon).placeholder(R.drawable.lady_item_default_icon).into(photo);
		name.setText(ladyFullProfile.getFirstName());
		lid.setText("ID: " + ladyFullProfile.getId());

		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				sendLetter();
			}
		});

		attach.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tryOpenPickPhotoDialog();
			}
		});
	}

	@Override public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		// Only successful gallery picks are handled, so a cancelled pick leaves the rows and the
		// list unchanged.
		if (resultCode == Activity.RESULT_OK && reqCode == SELECT_ATTACH)
		{
			Log.d("", "resultcode = " + reqCode);
			Uri uri = data.getData();
			Log.d("", "uri: " + uri);
			// The preview path comes from the MediaStore DATA column; a null view means the image
			// was refused or failed, so no row is added.
			View view = createImage(getRealPathFromURI(getActivity(), uri));
			if (view != null)
			{
				contentLayout.addView(view);
			}
			// The path for attachedFiles is resolved separately through FileUtil.getPath.
			String path = FileUtil.getPath(getContext(), data.getData());
			attachedFiles.add(new File(path));
		}
	}

	/**
	 * Request code matched in onRequestPermissionsResult to resume the pick once storage access is
	 * granted.
	 */
	private static final int PERMISSION_REQUEST_READ_STORAGE = 132;

	private void tryOpenPickPhotoDialog()
	{
		int check = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
		if (check != PackageManager.PERMISSION_GRANTED)
		{
			// When the system asks for a rationale, the request is made only after the user taps
			// OK in the explanation dialog.
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
			{
				new AlertDialog.Builder(getContext()).setTitle(R.string.explanation_read_dialog_title)
						.setMessage(R.string.explanation_read_dialog_description)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								dialogInterface.dismiss();
								ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
										PERMISSION_REQUEST_READ_STORAGE);
							}
						})
						.show();
			}
			else
			{
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_READ_STORAGE);
			}
		}
		else
		{
			openPickPhotoDialog();
		}
	}

	private void openPickPhotoDialog()
	{
		// Only before the first attachment is the credit notice shown; its "Confirm" button (set
		// as the negative one) opens the picker, and "No, thanks" cancels.
		if (attachedFiles.size() == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("You can add one photo for free.\n" + "10 credits will be deducted from your account for each additional photo.")
					.setNegativeButton("Confirm", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							Intent in = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(in, SELECT_ATTACH);
						}
					})
					.setPositiveButton("No, thanks", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();

		}
		else
		{
			// Later attachments open the gallery picker straight away.
			Intent in = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(in, SELECT_ATTACH);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMISSION_REQUEST_READ_STORAGE:
			{
				// Only one permission is requested, so only the first result is checked; a denial
				// or an empty result does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					openPickPhotoDialog();
				}
			}
		}
	}

	/**
	 * Queries the content resolver for the DATA column and returns its value from the first row;
	 * this throws if that column is absent, and the finally block closes the cursor either way.
	 */
	protected String getRealPathFromURI(Context context, Uri contentUri)
	{
		Cursor cursor = null;
		try
		{
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Request code for the gallery picker, checked in onActivityResult.
	 */
	private static final int SELECT_ATTACH = 1;

	private void sendLetter()
	{
		new BHAction<Void>(this)
		{
			@Override public boolean prepare()
			{
				boolean result = true;
				// Uses & rather than &&, so checkRequired runs on both fields even when the
				// subject fails.
				result = result & checkRequired(subject);
				result = result & checkRequired(message);
				return result;
			}

			@Override public Void doAction(BHClient client) throws IOException, BHException, InterruptedException
			{
				Letter letter = new Letter();
				letter.setLadyId(ladyFullProfile.getId());
				letter.setSubject(getText(subject));
				letter.setMessage(getText(message));

				List<BHFile> filesList = new ArrayList<>();

				// Attachments are read from the rows still in contentLayout, so a row removed with
				// its delete button is not sent; a child counts only if its tag is a String.
				for (int i = 0; i < contentLayout.getChildCount(); i++)
				{
					View view = contentLayout.getChildAt(i);
					String path = null;

					if (view.getTag() instanceof String)
					{
						path = (String) view.getTag();
						filesList.add(new BHFile(path));
					}
				}
				// With no rows, the letter's attachment is left unset rather than set to an empty
				// list.
				if (!filesList.isEmpty())
				{
					letter.setAttachment(filesList);
				}

				client.sendMail(getPreferences().getSid(), letter, letterId);
				return null;
			}

			@Override
			public void onResult(Void result)
			{
				// Runs after a successful send: it hides the soft keyboard opened for the message
				// field and then closes the form through the host.
				InputMethodManager imm = (InputMethodManager) message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
				hostActivity.clearOverlay();
			}
		}.execute();
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
	 * sample size so a 500x500 preview doesn't load the full image.
	 */
	private Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		int height = options.outHeight;
		int width = options.outWidth;

		int scale = 1;

		// RGB_565 stores 2 bytes per pixel and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// Scale comes first from height, and the width rule then replaces it if the width would
		// still be too wide; for 3000 wide by 2000 high at 500x500, height gives round(4.0) = 4,
		// the width 3000 / 4 = 750 exceeds 500, so the scale becomes round(6.0) = 6.
		if (height > reqHeight)
		{
			scale = Math.round((float) height / (float) reqHeight);
		}

		int expectedWitdh = width / scale;

		if (expectedWitdh > reqWidth)
		{
			scale = Math.round((float) width / (float) reqWidth);
		}

		options.inSampleSize = scale;
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Returns a preview row tagged with the path, or null when the file doesn't exist, when it is
	 * over MAX_FILE_SIZE (a dialog is shown), when decoding yields no bitmap, or when any
	 * exception is thrown (a dialog is also shown).
	 */
	protected View createImage(String path)
	{
		try
		{
			View view = null;
			LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			File file = new File(path);
			if (file.exists())
			{
				if (file.length() > MAX_FILE_SIZE)
				{
					Dialogs.showText(getActivity(), "Size of the attached image can not exceed 3 mb.");
					return null;
				}
				Log.d("", "create local image with " + path);
				Bitmap bitmap = decodeSampledBitmapFromFile(path, 500, 500);

				if (bitmap != null)
				{
					view = inflater.inflate(R.layout.attach_image, null);
					ImageView postImage = view.findViewById(R.id.postImage);
					Log.d("", "mybitmap: " + bitmap.getWidth() + " " + bitmap.getHeight());
					postImage.setImageBitmap(bitmap);
				}
			}

			if (view != null)
			{
				ImageView deleteImage = view.findViewById(R.id.deleteImage);
				// The delete button carries its own row as a tag, so its click handler can remove
				// that row from contentLayout.
				deleteImage.setTag(view);
				view.setTag(path);

				deleteImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						View parentView = (View) view.getTag();
						contentLayout.removeView(parentView);
					}
				});
			}
			return view;
		}
		catch (Exception e)
		{
			Log.d("", e.toString());
			Dialogs.showText(getActivity(), "The image can not be attached.");
			return null;
		}
	}

}
