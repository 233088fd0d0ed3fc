/*
 * Shows a static splash layout: the fragment only inflates fragment_spash_screen into the
 * container without attaching it, and keeps no state or behaviour of its own.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavan.R;

public class FragmentSpashScreen extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spash_screen, container, false);
    }
}
