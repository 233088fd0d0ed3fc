/*
 * Shows one support ticket's messages and posts replies with an optional file. newInstance puts
 * the ticket id in the arguments. onResume reads it, builds messagesAction and starts a Timer that
 * posts that action through a Handler every PERIOD until onPause. Browse passes through a storage
 * permission check and a file chooser, and onActivityResult stores the pick in the file field.
 * Send posts the text and that file, then clears both and runs messagesAction at once. The id,
 * file and messagesAction fields are shared by these paths.
 */
package com.zenlavan.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.FileUtil;
import com.zenlavan.R;
import com.zenlavan.adapters.TicketMessageAdapter;
import com.zenlavan.model.SupportTicket;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentTicket extends Fragment {

    /**
     * Matched in onRequestPermissionsResult. The file pick uses REQUEST_CONTENT_RESULT, which
     * onActivityResult checks.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;
    private static final String ARG_TICKET_ID = "ticket id";
    private static final int REQUEST_CONTENT_RESULT = 0;
    private Button btBrowse;
    private Button btSend;
    private EditText etMessage;
    private TextView tvAttachedFile;
    RecyclerView rvMessages;
    Timer timer;
    private final long PERIOD = 5000l;
    BHAction<SupportTicket> messagesAction;
    private Handler handler = new Handler();
    long id;
    /**
     * Set by a successful pick and reset to null after a reply is posted. Its current value is
     * passed to postThreadReply as it stands.
     */
    File file;

    /**
     * Use this factory to create the fragment. Building it with the bare constructor leaves the
     * arguments null, and onResume's getArguments().getLong would then throw NullPointerException.
     */
    public static FragmentTicket newInstance(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_TICKET_ID, id);
        FragmentTicket fragment = new FragmentTicket();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ticket, container, false);
        rvMessages = (RecyclerView) view.findViewById(R.id.rv_messages);
        etMessage = (EditText) view.findViewById(R.id.et_message);
        btBrowse = (Button) view.findViewById(R.id.bt_browse);
        btSend = (Button) view.findViewById(R.id.bt_send);
        tvAttachedFile = (TextView) view.findViewById(R.id.tv_attached_file);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvMessages.setLayoutManager(new LinearLayoutManager(getContext()));
        TicketMessageAdapter adapter = new TicketMessageAdapter();
        rvMessages.setAdapter(adapter);
        btBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is used only for the emptiness check, so whitespace-only input
                // shows the toast. postThreadReply reads the untrimmed text from the field.
                String text = etMessage.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    postThreadReply();
                } else {
                    Toast.makeText(getContext(), "Enter message", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume. Both the fetch and the reply use this field.
        id = getArguments().getLong(ARG_TICKET_ID);
        initMessageAction();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    private void initMessageAction() {
        messagesAction = new BHAction<SupportTicket>(this) {
            @Override
            public SupportTicket doAction(BHClient client) throws IOException, InterruptedException {
                return new BHClient(getContext()).getConcreteTicket(getPreferences().getSid(), id);
            }

            @Override
            public void onResult(SupportTicket result) {
                super.onResult(result);
                TicketMessageAdapter adapter = (TicketMessageAdapter) rvMessages.getAdapter();
                adapter.setList(result.getTicketMessages());
                // From the first success on, this action instance runs its later polls in
                // background mode. A new resume starts again with a fresh action.
                messagesAction.setBackground(true);
            }
        };
    }

    private void startTimer() {
        // Stopping first keeps a repeated startTimer from running two polling timers.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        messagesAction.execute();
                    }
                });
            }
        }, 0, PERIOD);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The runtime check applies only from API 23. Older versions grant the permission at
            // install, so the chooser opens directly.
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_CODE);
            } else {
                createPickIntent();
            }
        } else {
            createPickIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Continues only if the first permission was granted. A denial or an empty result does
        // nothing, and the user must tap Browse again.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createPickIntent();
        }
    }

    private void createPickIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type lets the chooser offer content of any MIME type.
        pickIntent.setType("*/*");
        Intent chooserIntent = Intent.createChooser(pickIntent, "Pick a file");
        startActivityForResult(chooserIntent, REQUEST_CONTENT_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here and leaves any earlier attachment in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CONTENT_RESULT:
                // FileUtil.getPath turns the returned content Uri into a path. The label shows its
                // last segment, so "/a/b/report.pdf" shows "report.pdf", and the file field uses
                // the same full path.
                tvAttachedFile.setText(Uri.parse(FileUtil.getPath(getContext(),
                        data.getData())).getLastPathSegment());
                file = new File(FileUtil.getPath(getContext(), data.getData()));
                break;
        }
    }

    private void postThreadReply() {
        new BHAction<Void>(this) {
            @Override
            public Void doAction(BHClient client) throws IOException, InterruptedException {
                // The message text and the file are read at posting time. Clearing the input is
                // routed through runOnUiThread so it happens on the main thread, whichever thread
                // doAction runs on.
                new BHClient(getContext()).postThreadReply(getPreferences().getSid(), id,
                        etMessage.getText().toString(), file);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etMessage.setText("");
                        hideKeyboard(getActivity());
                        etMessage.clearFocus();
                    }
                });
                return null;
            }

            @Override
            public void onResult(Void result) {
                super.onResult(result);
                // Refreshes the thread right after a reply instead of waiting for the next timer
                // tick. It relies on onResume having built messagesAction.
                messagesAction.execute();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The attachment label and the file field are cleared together, so the
                        // next reply starts with no file.
                        tvAttachedFile.setText("");
                        file = null;
                    }
                });
            }

        }.execute();
    }

    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // The flag 0 asks for a plain hide with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
