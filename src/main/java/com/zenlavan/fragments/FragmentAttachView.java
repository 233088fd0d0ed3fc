/*
 * Inflates the attachment view layout and keeps a reference to its HostActivity once the activity
 * exists. The argument keys are public so callers can pass a letter and a reply flag.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.Letter;

public class FragmentAttachView extends Fragment {
    /**
     * Public argument keys that callers use to pass a letter and a reply flag to this fragment.
     */
    public static final String PARAM_LETTER = "PARAM_LETTER";
    public static final String PARAM_REPLAY = "PARAM_REPLAY";
    private Button close;
    private LinearLayout contentLayout;
    private Button reply;

    private TextView name;
    private TextView date;
    private TextView subject;
    private TextView text;

    private ImageView photo;
    private Letter letter;
    private boolean replyFlag;

    private HostActivity hostActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attach_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires this fragment to be attached to a HostActivity. Doing it in
        // onActivityCreated means getActivity() is already set.
        hostActivity = (HostActivity) getActivity();
    }

}
