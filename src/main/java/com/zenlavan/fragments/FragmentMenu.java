/*
 * Builds the app's main menu: a header with the user's photo and name, a search button, and a
 * column of buttons. Each button only forwards its click to a matching show method on the host
 * activity. The views are looked up when the view is created, and click handlers are set once the
 * activity exists, since every handler calls into it. The header starts with an empty name and is
 * filled in later by updateUserData, which sets the name and loads one photo from the given map
 * with Picasso.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.ManFullProfile;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class FragmentMenu extends Fragment {

    /**
     * Set in onActivityCreated and read by every click handler when it fires.
     */
    private HostActivity hostActivity;
    private ImageView userIcon;
    private TextView userName;
    private ImageButton search;
    private Button settings;
    private Button inbox;
    private Button ladies;
    private Button favorites;
    private Button credites;
    private Button support;
    private Button faq;
    private Button chatHistory;
    private Button antiScam;
    private Button testimonals;
    private Button creditsHistory;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks the views up. Listeners wait for onActivityCreated, when the host activity is
        // known.
        View root = inflater.inflate(R.layout.fragment_menu, container, false);
        userIcon = (ImageView) root.findViewById(R.id.user_icon);
        userName = (TextView) root.findViewById(R.id.user_name);
        search = (ImageButton) root.findViewById(R.id.search);
        inbox = (Button) root.findViewById(R.id.menu_inbox);
        ladies = (Button) root.findViewById(R.id.menu_ladies);
        favorites = (Button) root.findViewById(R.id.menu_favorites);
        credites = (Button) root.findViewById(R.id.menu_credits);
        support = (Button) root.findViewById(R.id.menu_support);
        faq = (Button) root.findViewById(R.id.menu_faq);
        chatHistory = (Button) root.findViewById(R.id.menu_chat_history);
        settings = (Button) root.findViewById(R.id.menu_settings);
        antiScam = (Button) root.findViewById(R.id.menu_anti_scam);
        testimonals = (Button) root.findViewById(R.id.menu_testimonals);
        creditsHistory = (Button) root.findViewById(R.id.menu_credits_history);
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = (HostActivity) getActivity();
        // The photo and the name both open the user's own profile.
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showMyProfile();
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showMyProfile();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showSearch();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showSettings();
            }
        });
        inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showInbox();
            }
        });
        ladies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showLadies();
            }
        });
        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showFavorites();
            }
        });
        credites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showCredits();
            }
        });
        // Forwards the click like the other buttons, written here as a lambda.
        creditsHistory.setOnClickListener(v -> {
            hostActivity.showCreditsHistoryFragment();
        });
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               hostActivity.showSupport();
            }
        });
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showFAQ();
            }
        });
        chatHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showChatHistory();
            }
        });
        antiScam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showAntiScam();
            }
        });
        testimonals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.showTestimonals();
            }
        });
        // The name stays empty until updateUserData supplies the profile.
        userName.setText("");
    }

    /**
     * Must be called after onCreateView, since it writes to the views found there. A profile with
     * the first and last names A and B shows "A B". A null or empty map leaves the current photo
     * as it is.
     */
    public void updateUserData(ManFullProfile profile, Map<Integer, BHFile> files) {
        userName.setText(profile.getFirstName() + " " + profile.getLastName());
        if (files != null && files.keySet().size() > 0) {
            // Takes the first key in the map's iteration order, so which photo is shown depends on
            // the kind of map passed in.
            Integer id = files.keySet().iterator().next();
            // Cancels any load still pending for this ImageView, so an older photo cannot replace
            // the new one.
            Picasso.get().cancelRequest(userIcon);
            // The default photo shows while the image loads and stays if the load fails.
            Picasso.get()
                    .load(files.get(id).getHref())
                    .error(R.drawable.default_man_photo)
                    .placeholder(R.drawable.default_man_photo).into(userIcon);
        }
    }
}
