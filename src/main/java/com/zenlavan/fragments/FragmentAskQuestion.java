/*
 * Shows a support-question form with a question type, language, subject, message and an optional
 * attached file, and posts it as a thread. Views are found in onCreateView, and spinners and
 * button handlers are set up in onViewCreated. Browse asks for storage permission on Android M and
 * later, then opens a content picker whose result is stored in the file field. Send requires a
 * non-blank message. It posts in the background, shows a toast on success and pops the fragment
 * off the back stack.
 */
package com.zenlavan.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.FileUtil;
import com.zenlavan.R;

import java.io.File;
import java.io.IOException;

public class FragmentAskQuestion extends Fragment {

    /**
     * Request codes that match the picker result and the permission result in the callbacks below.
     */
    private static final int REQUEST_CONTENT_RESULT = 0;
    private static final int REQUEST_PERMISSION_CODE = 1;

    private Spinner spQuestionType;
    private Spinner spLanguage;
    private EditText etSubject;
    private EditText etMessage;
    private Button btBrowse;
    private TextView tvAttachedFile;
    private Button btSend;

    /**
     * Stays null if no file was picked, and is replaced by each later pick, so at most one file is
     * sent.
     */
    private File file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ask_question, container, false);
        spQuestionType = (Spinner) v.findViewById(R.id.sp_question_type);
        spLanguage = (Spinner) v.findViewById(R.id.sp_language);
        etSubject = (EditText) v.findViewById(R.id.et_subject);
        etMessage = (EditText) v.findViewById(R.id.et_message);
        btBrowse = (Button) v.findViewById(R.id.bt_browse);
        btSend = (Button) v.findViewById(R.id.bt_send);
        tvAttachedFile = (TextView) v.findViewById(R.id.tv_attached_file);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayAdapter<String> questionTypeAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item, getResources().getStringArray(R.array.questionTypes));
        spQuestionType.setAdapter(questionTypeAdapter);

        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item, getResources().getStringArray(R.array.langs));
        spLanguage.setAdapter(languageAdapter);

        btBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is trimmed before the check, so whitespace-only input counts as
                // empty and is not sent. Subject and spinners are not checked.
                if (!TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                    postThread();
                } else {
                    Toast.makeText(getContext(), "Enter message", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Below Android M, runtime permission does not exist, so the picker opens directly. On M and
     * later it opens only once READ_EXTERNAL_STORAGE is held; otherwise it asks first.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission
                (Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_CODE);
        } else {
            createPickIntent();
        }
    }

    /**
     * Opens the picker only when this fragment's request is granted. A denial or a cancelled
     * request with empty arrays does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createPickIntent();
        }
    }

    private void createPickIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("*/*");
        startActivityForResult(pickIntent, REQUEST_CONTENT_RESULT);
    }

    /**
     * Checks the result code first and then the request code, so a cancelled picker changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                if(requestCode == REQUEST_CONTENT_RESULT) {
                    // The label shows only the last path segment, the file name, while the full
                    // resolved path is kept in file.
                    tvAttachedFile.setText(Uri.parse(FileUtil.getPath(getContext(), data.getData()))
                            .getLastPathSegment());
                    file = new File(FileUtil.getPath(getContext(), data.getData()));
                }
                break;
            }
        }
    }

    private void postThread() {
        // Sends the session id, both spinner ids, subject, message and the optional file. On
        // success it leaves this screen through the back stack.
        new BHAction<Void>(this) {

            @Override
            public Void doAction(BHClient bhClient) throws IOException, InterruptedException {
                // With an ArrayAdapter, the item id is the position, so the ids sent are the indexes
                // into questionTypes and langs. For example, the third entry sends 2.
                new BHClient(FragmentAskQuestion.this.getContext()).postThread(getPreferences().getSid(), (int) spQuestionType.getSelectedItemId(),
                        etSubject.getText().toString(), (int) spLanguage.getSelectedItemId(),
                        etMessage.getText().toString(), file);
                return null;
            }

            @Override
            public void onResult(Void result) {
                Toast.makeText(FragmentAskQuestion.this.getContext(), "Ticket created", Toast.LENGTH_LONG).show();
                FragmentAskQuestion.this.getFragmentManager().popBackStackImmediate();
            }
        }.execute();
    }
}
