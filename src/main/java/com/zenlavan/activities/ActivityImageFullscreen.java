/*
 * Shows one image full screen in a zoomable view and lets the user download it. Glide loads the
 * image from the path passed in the intent extra. Taps around the image close the screen, and taps
 * on the image itself are consumed. The download button first checks the storage permission. If it
 * is granted, the download starts at once. Otherwise the permission is requested, with a rationale
 * dialog first when the platform asks for one, and onRequestPermissionsResult restarts the
 * download from the path field saved in onCreate.
 */
package com.zenlavan.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenlavan.DownloadManagerUtils;
import com.zenlavan.R;
import com.zenlavan.customview.TouchImageView;
import com.bumptech.glide.Glide;

public class ActivityImageFullscreen extends Activity {
    /**
     * Intent extra key for the image location. Glide loads this value, and Uri.parse later uses it
     * to derive the saved file name.
     */
    public static final String EXTRA_PATH = "FILE_PATH";
    /**
     * Kept as a field because onRequestPermissionsResult gets no download argument and must reuse
     * the path read in onCreate.
     */
    private String path;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_image_fullscrean);
        path = getIntent().getStringExtra(EXTRA_PATH);
        final TouchImageView img = (TouchImageView) findViewById(R.id.iv_big_image);
        findViewById(R.id.holder_big_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area around the image closes the viewer.
                finish();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes clicks on the image so they don't reach the holder
            }
        });
        // Glide.with(this) ties the request to this activity's lifecycle, so the load is dropped
        // when the screen is destroyed.
        Glide.with(ActivityImageFullscreen.this)
                .load(path)
                .into(img);

        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryDownloadFile(path);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any soft keyboard still open whenever this screen comes to the front.
        hideKeyboard(this);
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE this only requests it, and the answer arrives in
     * onRequestPermissionsResult. On either path the download id goes to
     * HostActivity.enqueueDownload.
     */
    private void tryDownloadFile(String downloadPath) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //Show an explanation to the user *asynchronously* -- don't block
                //this thread waiting for the user's response! After the user
                //sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.explanation_dialog_title)
                        .setMessage(R.string.explanation_dialog_description)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Makes the same request as the no-rationale branch with the same
                                // request code, so both paths end in the
                                // PERMISSION_REQUEST_WRITE_STORAGE case of
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(ActivityImageFullscreen.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_WRITE_STORAGE);
                            }
                        })
                        .show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_WRITE_STORAGE);
            }
        } else {
            // The permission is already held, so the download starts with no callback round trip.
            HostActivity.enqueueDownload(doDownloadFile(downloadPath));
        }
    }

    /**
     * Shows a toast and starts the download. The saved file name is the last path segment, so
     * "/files/img/photo.jpg" becomes "photo.jpg". The returned value is the id that callers pass
     * to HostActivity.enqueueDownload.
     */
    private long doDownloadFile(String downloadPath) {
        Toast.makeText(this, R.string.download_started, Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(downloadPath);
        return DownloadManagerUtils.downloadFile(this, downloadPath, uri.getLastPathSegment());
    }

    /**
     * Hides the soft keyboard for the given activity. When no view has focus, it falls back to a
     * new View that is not attached to any window, so getWindowToken() still has an object to be
     * called on.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = activity.getCurrentFocus();
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Links the requestPermissions calls to their case in onRequestPermissionsResult. A result
     * with any other code is ignored.
     */
    private static final int PERMISSION_REQUEST_WRITE_STORAGE = 1025;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the path field because the callback carries no path of its own.
                    HostActivity.enqueueDownload(doDownloadFile(path));
                } else {
                    // Reached both on denial and on a cancelled request with empty arrays.
                    Toast.makeText(this, R.string.could_not_download_file, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
