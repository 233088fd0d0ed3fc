/*
 * Shows a collapsible help screen. onCreateView inflates the layout, binds the header and answer
 * views with ButterKnife, and fills each answer TextView with styled text built in a
 * SpannableStringBuilder. Tapping a header runs an @OnClick handler that flips its answer holder
 * between GONE and VISIBLE through changeVisibility. Many answers carry ClickableSpans that ask
 * the hosting HostActivity to open another screen. Each of these checks isFromRegister at tap time
 * and calls showRegister instead when parent equals PARENT_REGISTER. The parent value arrives in
 * the arguments Bundle written by newInstance and is copied into the field in onResume, which also
 * swaps the root background for the register case.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;

public class FragmentFAQ extends Fragment {
    /**
     * Bundle key under which newInstance stores the parent code and onResume reads it back. Both
     * sides must use this same key, or getInt returns its default of 0, which reads as the
     * register case.
     */
    private static String ARG_PARENT = "parent";

    /**
     * Code for opening from the menu. Only PARENT_REGISTER is ever compared against, so any parent
     * value other than 0 makes the links open their real screens, exactly as this value does.
     */
    public static int PARENT_MENU = 1;
    /**
     * Code for opening from registration. With this value every link in the answers leads to
     * showRegister, and onResume gives the root the background_selector drawable.
     */
    public static int PARENT_REGISTER = 0;

    /**
     * Copy of the argument, made in onResume. It starts at 0, which equals PARENT_REGISTER, so
     * isFromRegister returns true until the first onResume runs. The link handlers read it when
     * tapped, not when their text is built, so they follow the latest value read.
     */
    private int parent;

    /**
     * Answer holders toggled by the header handlers below. ButterKnife assigns these in
     * onCreateView, so they are null before the view exists, and they must stay non-private for
     * the generated binder to reach them.
     */
    @BindView(R.id.faq_1_content)
    FrameLayout holder1Content;
    @BindView(R.id.faq_1_1_content)
    FrameLayout holder11Content;
    @BindView(R.id.faq_1_2_content)
    FrameLayout holder12Content;
    @BindView(R.id.faq_1_3_content)
    FrameLayout holder13Content;
    /**
     * TextViews like this one get their final text from a makeTv method called in fillLinkTexts.
     * setText replaces any text the layout gave them, so edits to these answers belong in the Java
     * strings.
     */
    @BindView(R.id.tv_1_3)
    TextView tv13;
    @BindView(R.id.faq_1_4_content)
    FrameLayout holder14Content;
    @BindView(R.id.faq_1_5_content)
    FrameLayout holder15Content;
    @BindView(R.id.tv_1_5)
    TextView tv15;
    /**
     * Bound to faq_1_6_content although the name says 18. open18Content toggles it when faq_1_6 is
     * tapped, and tv18 below, bound to tv_1_6, holds the forgot-password answer built by makeTv18.
     */
    @BindView(R.id.faq_1_6_content)
    FrameLayout holder18Content;
    @BindView(R.id.tv_1_6)
    TextView tv18;
    /**
     * Bound to faq_1_7_content and toggled by open17Content, which ButterKnife attaches to the
     * faq_1_7 header.
     */
    @BindView(R.id.faq_1_7_content)
    FrameLayout holder17Content;
    /**
     * Bound to faq_1_8_content. open110Content toggles it from faq_1_8, and tv110, bound to
     * tv_1_8, holds the profile-hiding answer with two support links built by makeTv110.
     */
    @BindView(R.id.faq_1_8_content)
    FrameLayout holder110Content;
    @BindView(R.id.tv_1_8)
    TextView tv110;
    /**
     * Bound to faq_1_9_content and toggled by open111Content. tv111, bound to tv_1_9, holds the
     * delete-profile answer built by makeTv111.
     */
    @BindView(R.id.faq_1_9_content)
    FrameLayout holder111Content;
    @BindView(R.id.tv_1_9)
    TextView tv111;
    @BindView(R.id.faq_2_content)
    FrameLayout holder2Content;
    @BindView(R.id.faq_2_1_content)
    FrameLayout holder21Content;
    @BindView(R.id.faq_2_1_1_content)
    FrameLayout holder211Content;
    @BindView(R.id.faq_2_1_2_content)
    FrameLayout holder212Content;
    @BindView(R.id.tv_2_1_2)
    TextView tv212;
    @BindView(R.id.faq_2_1_3_content)
    FrameLayout holder213Content;
    @BindView(R.id.faq_2_1_4_content)
    FrameLayout holder214Content;
    @BindView(R.id.tv_2_1_4)
    TextView tv214;
    @BindView(R.id.faq_2_1_5_content)
    FrameLayout holder215Content;
    @BindView(R.id.faq_2_1_6_content)
    FrameLayout holder216Content;
    @BindView(R.id.tv_2_1_6)
    TextView tv216;
    @BindView(R.id.faq_2_1_7_content)
    FrameLayout holder217Content;
    @BindView(R.id.tv_2_1_7)
    TextView tv217;
    @BindView(R.id.faq_2_2_content)
    FrameLayout holder22Content;
    @BindView(R.id.faq_2_2_1_content)
    FrameLayout holder221Content;
    @BindView(R.id.faq_2_2_2_content)
    FrameLayout holder222Content;
    @BindView(R.id.tv_2_2_2)
    TextView tv222;
    @BindView(R.id.faq_2_2_3_content)
    FrameLayout holder223Content;
    @BindView(R.id.tv_2_2_3)
    TextView tv223;
    @BindView(R.id.faq_2_2_4_content)
    FrameLayout holder224Content;
    @BindView(R.id.faq_2_2_5_content)
    FrameLayout holder225Content;
    @BindView(R.id.tv_2_2_5)
    TextView tv225;
    @BindView(R.id.faq_2_2_6_content)
    FrameLayout holder226Content;
    @BindView(R.id.tv_2_2_6)
    TextView tv226;
    @BindView(R.id.faq_2_2_7_content)
    FrameLayout holder227Content;
    @BindView(R.id.faq_2_2_8_content)
    FrameLayout holder228Content;
    @BindView(R.id.faq_2_2_9_content)
    FrameLayout holder229Content;
    @BindView(R.id.faq_2_3_content)
    FrameLayout holder23Content;
    @BindView(R.id.faq_2_3_1_content)
    FrameLayout holder231Content;
    /**
     * tv232 is bound to tv_2_3_1, and tv233 below is bound to tv_2_3_2, one step off from their
     * names. makeTv232 fills the webcam setup steps and makeTv233 the two-way video steps.
     */
    @BindView(R.id.tv_2_3_1)
    TextView tv232;
    @BindView(R.id.faq_2_3_2_content)
    FrameLayout holder232Content;
    @BindView(R.id.tv_2_3_2)
    TextView tv233;
    @BindView(R.id.faq_2_3_3_content)
    FrameLayout holder233Content;
    @BindView(R.id.faq_2_3_4_content)
    FrameLayout holder234Content;
    @BindView(R.id.faq_2_3_5_content)
    FrameLayout holder235Content;
    @BindView(R.id.faq_2_3_6_content)
    FrameLayout holder236Content;
    @BindView(R.id.faq_2_3_7_content)
    FrameLayout holder237Content;
    @BindView(R.id.faq_2_4_content)
    FrameLayout holder24Content;
    @BindView(R.id.faq_2_4_1_content)
    FrameLayout holder241Content;
    /**
     * tv242 is bound to tv_2_4_1, and tv243 below to tv_2_4_2. They receive the Inbox link answer
     * and the letter notification answer respectively.
     */
    @BindView(R.id.tv_2_4_1)
    TextView tv242;
    @BindView(R.id.faq_2_4_2_content)
    FrameLayout holder242Content;
    @BindView(R.id.tv_2_4_2)
    TextView tv243;
    @BindView(R.id.faq_2_4_3_content)
    FrameLayout holder243Content;
    @BindView(R.id.faq_2_4_4_content)
    FrameLayout holder244Content;
    @BindView(R.id.faq_2_4_5_content)
    FrameLayout holder245Content;
    @BindView(R.id.faq_2_4_6_content)
    FrameLayout holder246Content;
    @BindView(R.id.faq_2_4_7_content)
    FrameLayout holder247Content;
    /**
     * Bound to tv_2_4_7 and filled by makeTv248, whose text links to both the contact list and the
     * ladies list.
     */
    @BindView(R.id.tv_2_4_7)
    TextView tv248;
    @BindView(R.id.faq_2_4_8_content)
    FrameLayout holder248Content;
    @BindView(R.id.faq_2_4_9_content)
    FrameLayout holder249Content;
    @BindView(R.id.faq_2_4_10_content)
    FrameLayout holder2410Content;
    @BindView(R.id.faq_2_4_11_content)
    FrameLayout holder2411Content;
    @BindView(R.id.faq_2_4_12_content)
    FrameLayout holder2412Content;
    @BindView(R.id.faq_2_4_13_content)
    FrameLayout holder2413Content;
    @BindView(R.id.faq_3_content)
    FrameLayout holder3Content;
    @BindView(R.id.faq_3_1_content)
    FrameLayout holder31Content;
    @BindView(R.id.faq_3_2_content)
    FrameLayout holder32Content;
    @BindView(R.id.tv_3_2)
    TextView tv32;
    @BindView(R.id.faq_3_3_content)
    FrameLayout holder33Content;
    @BindView(R.id.tv_3_3)
    TextView tv33;
    @BindView(R.id.faq_3_4_content)
    FrameLayout holder34Content;
    @BindView(R.id.faq_3_5_content)
    FrameLayout holder35Content;
    @BindView(R.id.faq_3_6_content)
    FrameLayout holder36Content;
    @BindView(R.id.faq_3_7_content)
    FrameLayout holder37Content;
    @BindView(R.id.tv_3_7)
    TextView tv37;
    @BindView(R.id.faq_3_8_content)
    FrameLayout holder38Content;
    @BindView(R.id.faq_4_content)
    FrameLayout holder4Content;
    @BindView(R.id.faq_4_1_content)
    FrameLayout holder41Content;
    /**
     * tv43 through tv49 are bound to tv_4_1 through tv_4_7 in order. So makeTv43 fills the answer
     * under faq_4_1, and each later method fills the next id up to makeTv49 under faq_4_7.
     */
    @BindView(R.id.tv_4_1)
    TextView tv43;
    @BindView(R.id.faq_4_2_content)
    FrameLayout holder42Content;
    @BindView(R.id.tv_4_2)
    TextView tv44;
    @BindView(R.id.faq_4_3_content)
    FrameLayout holder43Content;
    @BindView(R.id.tv_4_3)
    TextView tv45;
    @BindView(R.id.faq_4_4_content)
    FrameLayout holder44Content;
    @BindView(R.id.tv_4_4)
    TextView tv46;
    @BindView(R.id.faq_4_5_content)
    FrameLayout holder45Content;
    @BindView(R.id.tv_4_5)
    TextView tv47;
    @BindView(R.id.faq_4_6_content)
    FrameLayout holder46Content;
    @BindView(R.id.tv_4_6)
    TextView tv48;
    @BindView(R.id.faq_4_7_content)
    FrameLayout holder47Content;
    @BindView(R.id.tv_4_7)
    TextView tv49;
    @BindView(R.id.faq_4_8_content)
    FrameLayout holder48Content;
    @BindView(R.id.faq_4_9_content)
    FrameLayout holder49Content;
    @BindView(R.id.faq_5_content)
    FrameLayout holder5Content;
    @BindView(R.id.faq_5_1_content)
    FrameLayout holder51Content;
    @BindView(R.id.tv_5_1)
    TextView tv51;
    @BindView(R.id.faq_5_2_content)
    FrameLayout holder52Content;
    @BindView(R.id.tv_5_2)
    TextView tv52;
    @BindView(R.id.faq_5_3_content)
    FrameLayout holder53Content;
    @BindView(R.id.tv_5_3)
    TextView tv53;
    @BindView(R.id.faq_5_4_content)
    FrameLayout holder54Content;
    @BindView(R.id.tv_5_4)
    TextView tv54;
    @BindView(R.id.faq_5_5_content)
    FrameLayout holder55Content;
    @BindView(R.id.tv_5_5)
    TextView tv55;
    @BindView(R.id.faq_5_6_content)
    FrameLayout holder56Content;
    @BindView(R.id.faq_5_7_content)
    FrameLayout holder57Content;
    @BindView(R.id.faq_5_8_content)
    FrameLayout holder58Content;
    @BindView(R.id.faq_5_9_content)
    FrameLayout holder59Content;
    @BindView(R.id.tv_5_9)
    TextView tv59;

    /**
     * Outer layout of the inflated view. onResume replaces its background only in the register
     * case.
     */
    @BindView(R.id.root)
    LinearLayout root;

    /**
     * Stores parent in the arguments before returning, and onResume depends on that Bundle. A
     * FragmentFAQ built any other way has null arguments, and the getInt call in onResume would
     * then throw. Pass PARENT_MENU or PARENT_REGISTER.
     */
    public static FragmentFAQ newInstance(int parent) {
        Bundle args = new Bundle();
        args.putInt(ARG_PARENT, parent);
        FragmentFAQ fr = new FragmentFAQ();
        // Arguments set here are kept by the framework when it recreates the fragment, so the
        // parent code survives recreation without any saved-state handling in this class.
        fr.setArguments(args);
        return fr;
    }

    /**
     * Runs on every resume, so parent is read again each time the fragment returns to the
     * foreground. Since onCreateView has already run by this point, root is bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        parent = getArguments().getInt(ARG_PARENT);
        // The background changes only for the register case and is never reset. Otherwise the root
        // keeps whatever background the layout defines.
        if (isFromRegister()) {
            root.setBackgroundResource(R.drawable.background_selector);
        }
    }

    /**
     * Inflates without attaching to the container (false), as the framework attaches the returned
     * view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        // Binding must come before fillLinkTexts, because every makeTv method writes to a bound
        // TextView that stays null until bind assigns it.
        ButterKnife.bind(this, view);

        // Rebuilds all answer texts each time the view is created, so a recreated view gets fresh
        // spans. The anonymous ClickableSpans capture this fragment and call its getActivity only
        // when tapped.
        fillLinkTexts();

        return view;
    }

    /**
     * Each header handler passes its own holder to changeVisibility, so one tap opens a closed
     * answer and the next closes it. The toggle touches only that holder, so opening one answer
     * leaves every other holder as it was.
     */
    @OnClick(R.id.faq_1)
    void open1Content() {
        changeVisibility(holder1Content);
    }

    @OnClick(R.id.faq_1_1)
    void open11Content() {
        changeVisibility(holder11Content);
    }

    @OnClick(R.id.faq_1_2)
    void open12Content() {
        changeVisibility(holder12Content);
    }

    @OnClick(R.id.faq_1_3)
    void open13Content() {
        changeVisibility(holder13Content);
    }

    @OnClick(R.id.faq_1_4)
    void open14Content() {
        changeVisibility(holder14Content);
    }

    @OnClick(R.id.faq_1_5)
    void open15Content() {
        changeVisibility(holder15Content);
    }

    @OnClick(R.id.faq_1_7)
    void open17Content() {
        changeVisibility(holder17Content);
    }

    /**
     * faq_1_6 drives holder18Content and faq_1_7 above drives holder17Content. ButterKnife wires
     * handlers by id, so their order in the source has no effect.
     */
    @OnClick(R.id.faq_1_6)
    void open18Content() {
        changeVisibility(holder18Content);
    }

    /**
     * faq_1_8 maps to holder110Content here and faq_1_9 to holder111Content below. The handler
     * names follow the field names rather than the ids.
     */
    @OnClick(R.id.faq_1_8)
    void open110Content() {
        changeVisibility(holder110Content);
    }

    @OnClick(R.id.faq_1_9)
    void open111Content() {
        changeVisibility(holder111Content);
    }

    /**
     * Top-level headers such as faq_2 use the same single-holder toggle as the entries that share
     * their prefix. Hiding holder2Content does not change the stored visibility of holder21Content
     * or any other holder.
     */
    @OnClick(R.id.faq_2)
    void open2Content() {
        changeVisibility(holder2Content);
    }

    @OnClick(R.id.faq_2_1)
    void open21Content() {
        changeVisibility(holder21Content);
    }

    @OnClick(R.id.faq_2_1_1)
    void open211Content() {
        changeVisibility(holder211Content);
    }

    @OnClick(R.id.faq_2_1_2)
    void open212Content() {
        changeVisibility(holder212Content);
    }

    @OnClick(R.id.faq_2_1_3)
    void open213Content() {
        changeVisibility(holder213Content);
    }

    @OnClick(R.id.faq_2_1_4)
    void open214Content() {
        changeVisibility(holder214Content);
    }

    @OnClick(R.id.faq_2_1_5)
    void open215Content() {
        changeVisibility(holder215Content);
    }

    @OnClick(R.id.faq_2_1_6)
    void open216Content() {
        changeVisibility(holder216Content);
    }

    @OnClick(R.id.faq_2_1_7)
    void open217Content() {
        changeVisibility(holder217Content);
    }

    @OnClick(R.id.faq_2_2)
    void open22Content() {
        changeVisibility(holder22Content);
    }

    @OnClick(R.id.faq_2_2_1)
    void open221Content() {
        changeVisibility(holder221Content);
    }

    @OnClick(R.id.faq_2_2_2)
    void open222Content() {
        changeVisibility(holder222Content);
    }

    @OnClick(R.id.faq_2_2_3)
    void open223Content() {
        changeVisibility(holder223Content);
    }

    @OnClick(R.id.faq_2_2_4)
    void open224Content() {
        changeVisibility(holder224Content);
    }

    @OnClick(R.id.faq_2_2_5)
    void open225Content() {
        changeVisibility(holder225Content);
    }

    @OnClick(R.id.faq_2_2_6)
    void open226Content() {
        changeVisibility(holder226Content);
    }

    @OnClick(R.id.faq_2_2_7)
    void open227Content() {
        changeVisibility(holder227Content);
    }

    @OnClick(R.id.faq_2_2_8)
    void open228Content() {
        changeVisibility(holder228Content);
    }

    @OnClick(R.id.faq_2_2_9)
    void open229Content() {
        changeVisibility(holder229Content);
    }

    @OnClick(R.id.faq_2_3)
    void open23Content() {
        changeVisibility(holder23Content);
    }

    @OnClick(R.id.faq_2_3_1)
    void open231Content() {
        changeVisibility(holder231Content);
    }

    @OnClick(R.id.faq_2_3_2)
    void open232Content() {
        changeVisibility(holder232Content);
    }

    @OnClick(R.id.faq_2_3_3)
    void open233Content() {
        changeVisibility(holder233Content);
    }

    @OnClick(R.id.faq_2_3_4)
    void open234Content() {
        changeVisibility(holder234Content);
    }

    @OnClick(R.id.faq_2_3_5)
    void open235Content() {
        changeVisibility(holder235Content);
    }

    @OnClick(R.id.faq_2_3_6)
    void open236Content() {
        changeVisibility(holder236Content);
    }

    @OnClick(R.id.faq_2_3_7)
    void open237Content() {
        changeVisibility(holder237Content);
    }

    @OnClick(R.id.faq_2_4)
    void open24Content() {
        changeVisibility(holder24Content);
    }

    @OnClick(R.id.faq_2_4_1)
    void open241Content() {
        changeVisibility(holder241Content);
    }

    @OnClick(R.id.faq_2_4_2)
    void open242Content() {
        changeVisibility(holder242Content);
    }

    @OnClick(R.id.faq_2_4_3)
    void open243Content() {
        changeVisibility(holder243Content);
    }

    @OnClick(R.id.faq_2_4_4)
    void open244Content() {
        changeVisibility(holder244Content);
    }

    @OnClick(R.id.faq_2_4_5)
    void open245Content() {
        changeVisibility(holder245Content);
    }

    @OnClick(R.id.faq_2_4_6)
    void open246Content() {
        changeVisibility(holder246Content);
    }

    @OnClick(R.id.faq_2_4_7)
    void open247Content() {
        changeVisibility(holder247Content);
    }

    @OnClick(R.id.faq_2_4_8)
    void open248Content() {
        changeVisibility(holder248Content);
    }

    @OnClick(R.id.faq_2_4_9)
    void open249Content() {
        changeVisibility(holder249Content);
    }

    /**
     * Entries with a two-digit last part, such as faq_2_4_10, follow the same pattern. Their field
     * and handler names simply join the numbers, as in holder2410Content.
     */
    @OnClick(R.id.faq_2_4_10)
    void open2410Content() {
        changeVisibility(holder2410Content);
    }

    @OnClick(R.id.faq_2_4_11)
    void open2411Content() {
        changeVisibility(holder2411Content);
    }

    @OnClick(R.id.faq_2_4_12)
    void open2412Content() {
        changeVisibility(holder2412Content);
    }

    @OnClick(R.id.faq_2_4_13)
    void open2413Content() {
        changeVisibility(holder2413Content);
    }

    @OnClick(R.id.faq_3)
    void open3Content() {
        changeVisibility(holder3Content);
    }

    @OnClick(R.id.faq_3_1)
    void open31Content() {
        changeVisibility(holder31Content);
    }

    @OnClick(R.id.faq_3_2)
    void open32Content() {
        changeVisibility(holder32Content);
    }

    @OnClick(R.id.faq_3_3)
    void open33Content() {
        changeVisibility(holder33Content);
    }

    @OnClick(R.id.faq_3_4)
    void open34Content() {
        changeVisibility(holder34Content);
    }

    @OnClick(R.id.faq_3_5)
    void open35Content() {
        changeVisibility(holder35Content);
    }

    @OnClick(R.id.faq_3_6)
    void open36Content() {
        changeVisibility(holder36Content);
    }

    @OnClick(R.id.faq_3_7)
    void open37Content() {
        changeVisibility(holder37Content);
    }

    @OnClick(R.id.faq_3_8)
    void open38Content() {
        changeVisibility(holder38Content);
    }

    @OnClick(R.id.faq_4)
    void open4Content() {
        changeVisibility(holder4Content);
    }

    @OnClick(R.id.faq_4_1)
    void open41Content() {
        changeVisibility(holder41Content);
    }

    @OnClick(R.id.faq_4_2)
    void open42Content() {
        changeVisibility(holder42Content);
    }

    @OnClick(R.id.faq_4_3)
    void open43Content() {
        changeVisibility(holder43Content);
    }

    @OnClick(R.id.faq_4_4)
    void open44Content() {
        changeVisibility(holder44Content);
    }

    @OnClick(R.id.faq_4_5)
    void open45Content() {
        changeVisibility(holder45Content);
    }

    @OnClick(R.id.faq_4_6)
    void open46Content() {
        changeVisibility(holder46Content);
    }

    @OnClick(R.id.faq_4_7)
    void open47Content() {
        changeVisibility(holder47Content);
    }

    @OnClick(R.id.faq_4_8)
    void open48Content() {
        changeVisibility(holder48Content);
    }

    @OnClick(R.id.faq_4_9)
    void open49Content() {
        changeVisibility(holder49Content);
    }

    @OnClick(R.id.faq_5)
    void open5Content() {
        changeVisibility(holder5Content);
    }

    @OnClick(R.id.faq_5_1)
    void open51Content() {
        changeVisibility(holder51Content);
    }

    @OnClick(R.id.faq_5_2)
    void open52Content() {
        changeVisibility(holder52Content);
    }

    @OnClick(R.id.faq_5_3)
    void open53Content() {
        changeVisibility(holder53Content);
    }

    @OnClick(R.id.faq_5_4)
    void open54Content() {
        changeVisibility(holder54Content);
    }

    @OnClick(R.id.faq_5_5)
    void open55Content() {
        changeVisibility(holder55Content);
    }

    @OnClick(R.id.faq_5_6)
    void open56Content() {
        changeVisibility(holder56Content);
    }

    @OnClick(R.id.faq_5_7)
    void open57Content() {
        changeVisibility(holder57Content);
    }

    @OnClick(R.id.faq_5_8)
    void open58Content() {
        changeVisibility(holder58Content);
    }

    @OnClick(R.id.faq_5_9)
    void open59Content() {
        changeVisibility(holder59Content);
    }

    private void fillLinkTexts() {
        makeTv13();
        makeTv15();
        makeTv18();
        makeTv110();
        makeTv111();
        makeTv212();
        makeTv214();
        makeTv216();
        makeTv217();
        makeTv222();
        makeTv223();
        makeTv225();
        makeTv226();
        makeTv232();
        makeTv233();
        makeTv242();
        makeTv243();
        makeTv248();
        makeTv32();
        makeTv33();
        makeTv37();
        makeTv43();
        makeTv44();
        makeTv45();
        makeTv46();
        makeTv47();
        makeTv48();
        makeTv49();
        makeTv51();
        makeTv52();
        makeTv53();
        makeTv54();
        makeTv55();
        makeTv59();
    }

    /**
     * Compares the value copied in onResume with PARENT_REGISTER, which is 0. Every link handler
     * calls this at tap time to choose between its real destination and showRegister.
     */
    private boolean isFromRegister() {
        return parent == PARENT_REGISTER;
    }

    /**
     * Builds the photo-upload answer. The link text is appended first, so the builder's length
     * marks its end. The span is then laid over the last 15 characters, exactly the length of Edit
     * my profile.
     */
    private void makeTv13() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please go to the \u201cMy photos\u201d option in the \u201c");
        ssb.append("Edit my profile");
        // The span runs from length minus 15 to length, so its start lands on the E of Edit.
        // Changing the link wording needs a matching change to this count.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Outside registration the link opens the user's profile; in the register case it
                // calls showRegister. The host activity must be a HostActivity, or the cast throws
                // ClassCastException on tap.
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showMyProfile();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 15, ssb.length(), 0);
        // Appended after setSpan, so the closing quote and the rest of the paragraph lie outside
        // the link range fixed above.
        ssb.append("\u201d section and add photos from your device. The uploaded photos will be added to your profile after moderation, which may take 24-72 hours. Please note that your photos may not pass the moderation if any inappropriate content is detected on them.");
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan under the finger.
        // Without it the link text would show but not react.
        tv13.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE makes the TextView keep the text as a Spannable, so the click and style spans
        // stay attached after setText.
        tv13.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same pattern as makeTv13, but the link text comes from Html.fromHtml and is bold. The tags
     * add no characters, so the 15-character offset still covers Edit my profile.
     */
    private void makeTv15() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please click ");
        ssb.append(Html.fromHtml("<b>Edit my profile</b>"));
        // Please click is 13 characters with its trailing space, and the link adds 15, so this
        // span covers positions 13 to 28 of the builder.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Leads to the user's profile, or to showRegister when the fragment was opened
                // from registration.
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showMyProfile();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 15, ssb.length(), 0);
        ssb.append(" in the left-hand menu. In the relevant fields, please enter or edit your information. " + Html.fromHtml("After finishing editing, please press the <b>Save</b> button to") + " save the information. Your profile will be updated immediately.");
        tv15.setMovementMethod(LinkMovementMethod.getInstance());
        tv15.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Forgot-password answer. Forgot password? is 16 characters counting the question mark, so the
     * span starts 16 back from the end right after that append.
     */
    private void makeTv18() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("If you lost your login information or forgot your password, please go to the ");
        ssb.append("Forgot password?");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Calls showForgotPassword outside registration; the register case falls back to
                // showRegister like every other link here.
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showForgotPassword();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(" page. Enter your email address and press " + Html.fromHtml("<b>Restore password</b>") + ". A new password will be generated and sent to the email address given in your profile information.");
        tv18.setMovementMethod(LinkMovementMethod.getInstance());
        tv18.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Hiding-profile answer with two separate Customer Support links. Each span is set right after
     * its own append, so both use length minus 16 at that moment yet land on different ranges.
     */
    private void makeTv110() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Of course. Your profile can be hidden in our application so that you will be able to sign in with your username and password, but the ladies will see you neither online nor in the gentlemen's catalog and they won\u2019t be able to contact you by sending chat invitations to you. You will also stop receiving letters from the ladies whom you haven\u2019t corresponded with yet, while the ladies, whom you have communicated with, will still be able to send letters to you. You will also still have the possibility to communicate with the ladies in letters or Live Chat at any time you'd like to and enjoy using our online services. To have your profile hidden (suspended), please send your request to the ");
        ssb.append("Customer Support");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        // The paragraph break and sentence appended here push the end of the builder forward, so
        // the next offset of 16 lands on the second copy of Customer Support, not the first.
        ssb.append("\n\nWhen you\u2019d like your profile to be visible again, you are welcome to contact the ");
        ssb.append("Customer Support");
        // This must be a new ClickableSpan instance. Setting the same span object again on one
        // Spannable only moves its range instead of adding a second link.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(" and inform us about it and we\u2019ll make necessary changes in your profile settings.");
        tv110.setMovementMethod(LinkMovementMethod.getInstance());
        tv110.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Delete-profile answer. Its one Customer Support link covers the final 16 characters before
     * the closing period is appended.
     */
    private void makeTv111() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("If you want to stop using our services and have your profile deleted, please send a request to the ");
        ssb.append("Customer Support");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(".");
        tv111.setMovementMethod(LinkMovementMethod.getInstance());
        tv111.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Chat availability answer. Online Ladies is 13 characters, hence the offset 13, and the link
     * opens showLadies outside registration.
     */
    private void makeTv212() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Of course. If you\u2019re already signed in then you can see who\u2019s currently available for chatting with you online by clicking on the ");
        ssb.append("Online Ladies");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showLadies();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 13, ssb.length(), 0);
        ssb.append(" link in the left-hand menu. You\u2019ll find yourself in the gallery of all ladies online, and all you need to do is to select the woman you want to start chatting with and send her invitation to Live Chat. Just click the Chat button on her profile, and your Live Chat session will start in a new window as soon as the lady accepts your chat invitation.");
        tv212.setMovementMethod(LinkMovementMethod.getInstance());
        tv212.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * This answer has no link; Html.fromHtml only supplies the bold credit amount, and the whole
     * Spanned becomes the builder's initial content. The movement method is set as it is for every
     * answer.
     */
    private void makeTv214() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml("Live Chat in our application is extremely affordable and costs just <b>1 credit</b> for one minute of online conversation."));
        tv214.setMovementMethod(LinkMovementMethod.getInstance());
        tv214.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * No link here. The bold button label is appended as a Spanned, and
     * SpannableStringBuilder.append copies its style spans, so the label stays bold within the
     * plain surrounding text.
     */
    private void makeTv216() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("When one of the ladies wants to talk to you, she sends you an invitation. There\u2019s a ");
        ssb.append(Html.fromHtml("<b>Start Chat Now</b>"));
        ssb.append(" button that you\u2019ll see on her invitation (located in the pop-up window; you can see it at the bottom of the webpage), and you won\u2019t be charged unless you decide you want to accept that invitation. You will only start getting charged from the moment when you accept the invitation and join Live Chat.");
        tv216.setMovementMethod(LinkMovementMethod.getInstance());
        tv216.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Plain text with one bold label, End Chat, and no ClickableSpan, so taps on this answer call
     * no HostActivity method.
     */
    private void makeTv217() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("If you\u2019ve finished your conversation for the moment, you just have to press the ");
        ssb.append(Html.fromHtml("<b>End Chat</b>"));
        ssb.append(" button in the Live Chat window, or to make it even easier for you, you can simply close the chat window. Either of these options will make sure your chat session is ended.");
        tv217.setMovementMethod(LinkMovementMethod.getInstance());
        tv217.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Video chat steps. Each step begins with a tab and is separated by a blank line, and only the
     * word online is a link.
     */
    private void makeTv222() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("The Live Video Chat feature is available for use if a lady, whom you\u2019d like to chat with, is online and has a green webcam icon  on her profile.\nTo start a Live Video Chat Session, please do the following:\n\n");
        ssb.append("\t-Make sure that your lady is online and is available for Live Video Chat (her profile has a webcam icon) or just choose among ladies who are ");
        ssb.append("online");
        // online is six characters, so the span starts six back from the end right after that
        // append and opens showLadies outside registration.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showLadies();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 6, ssb.length(), 0);
        ssb.append(" at the moment;\n\n\t");
        // Each step built by Html.fromHtml is appended as its own piece so its bold label keeps
        // its styling. The plain separator strings are appended between the steps.
        ssb.append(Html.fromHtml("-Press <b>Chat</b> on the lady\u2019s  profile to start your chat;"));
        ssb.append("\n\n\t");
        ssb.append(Html.fromHtml("-When the lady responds, send her a Live Video Chat request by pressing the <b>Start Live Video</b> button;"));
        ssb.append("\n\n\t");
        ssb.append("-Once the lady accepts your Live Video Chat request, her live video will appear in the conversation window. The chat mode will be switched from regular Live Chat to Live Video Chat.");
        tv222.setMovementMethod(LinkMovementMethod.getInstance());
        tv222.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Bold Start Live Video label between two plain sentences, with no link.
     */
    private void makeTv223() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Once your Live Chat has begun and the lady has her webcam on, you will see the specific ");
        ssb.append(Html.fromHtml("<b>Start Live Video</b>"));
        ssb.append("  button. To activate the Live Video Chat mode, just press this button and the Live Video Chat request will be sent to the lady. After the lady accepts it, her video will be visible to you in the chat window.");
        tv223.setMovementMethod(LinkMovementMethod.getInstance());
        tv223.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Bold Stop Live Video label inside plain text, with no link.
     */
    private void makeTv225() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("The system starts charging you for Live Video Chat only after the lady accepts your Live Video Chat request. When you press ");
        ssb.append(Html.fromHtml("<b>Stop Live Video</b>"));
        ssb.append(" button, the system stops charging you for Live Video Chat and continues charging you for regular Live Chat only until you finish the chat completely.");
        tv225.setMovementMethod(LinkMovementMethod.getInstance());
        tv225.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Two bold labels, Stop Live Video and Start Live Video, each appended from Html.fromHtml so
     * both keep their styling, and no link.
     */
    private void makeTv226() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Yes. To stop Live Video Chat, please press the ");
        ssb.append(Html.fromHtml("<b>Stop Live Video</b>"));
        ssb.append(" button , in the chat window. The lady\u2019s video streaming will stop and the chat mode will be switched to the regular Live Chat.  If you want to get back to Live Video Chat, you need to press the ");
        ssb.append(Html.fromHtml("<b>Start Live Video</b>"));
        ssb.append(" button  and your lady\u2019s live video will be streamed for you as soon as she accepts the request.");
        tv226.setMovementMethod(LinkMovementMethod.getInstance());
        tv226.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Numbered setup steps. Only the first step's opening phrase is bold, and the text ends with a
     * newline.
     */
    private void makeTv232() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Just follow these simple steps to get started:\n1). ");
        ssb.append(Html.fromHtml("<b>Log in to our application</b>"));
        ssb.append(" with your registered ID number and password.\n2). Ensure your webcam works. You don\u2019t need to adjust anything as we\u2019ve arranged the tech integration, just connect your webcam to your computer.\n3). The lady you want to experience 2-way Live Video Chat with also needs to have her webcam set up. If you can see the green camera icon on her profile that means that she\u2019s online and set up for Live Video Chat.\n");
        tv232.setMovementMethod(LinkMovementMethod.getInstance());
        tv232.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Two-way video steps with two bold button labels appended between plain pieces, and no link.
     */
    private void makeTv233() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("The lady you want to chat with will have this camera icon on her profile meaning that she\u2019s available for Live Video Chat / 2-way Live Video Chat, whichever you prefer.\nTo start 2-Way Live Video Chat, please do the following:\n1). Send a Live Chat invitation to a lady who is online and has a camera icon on her profile and wait until she accepts it;\n2). Click the ");
        ssb.append(Html.fromHtml("<b>Start Live Video</b>"));
        ssb.append(" button in the chat window to start watching the lady\u2019s live video;\n3). Click the ");
        ssb.append(Html.fromHtml("<b>Start Your Live Video</b>"));
        ssb.append(" button to activate your webcam and broadcast your live video.\n");
        tv233.setMovementMethod(LinkMovementMethod.getInstance());
        tv233.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Inbox link is 10 characters, so the span starts 10 back from the end. It opens showInbox
     * outside registration.
     */
    private void makeTv242() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("You can find the ");
        ssb.append("Inbox link");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showInbox();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 10, ssb.length(), 0);
        ssb.append(" in the upper menu of your personal profile and view all the letters that ladies sent to you there. Please note that new letters are marked with green. Already opened letters are white.");
        tv242.setMovementMethod(LinkMovementMethod.getInstance());
        tv242.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * your profile is 12 characters. The link opens showMyProfile outside registration, like the
     * Edit my profile links above.
     */
    private void makeTv243() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("When a lady sends a letter to you, you will receive an automatic notification to the email given by you in ");
        ssb.append("your profile");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showMyProfile();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 12, ssb.length(), 0);
        ssb.append(" that you have a new letter from a lady in your ZenlaVan inbox. Then you can decide whether you want to open this letter or not. You will be charged only for letters opened by you.");
        tv243.setMovementMethod(LinkMovementMethod.getInstance());
        tv243.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Two links to different screens, Contact List to showFavorites and All Ladies Profiles to
     * showLadies. Offsets are measured from the current end, so the bold label appended first does
     * not shift them.
     */
    private void makeTv248() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("In a lady\u2019s profile menu, you can click the ");
        ssb.append(Html.fromHtml("<b>Email me</b>"));
        ssb.append(" button. The letter form will be opened, and you will be able to compose your letter and send it to your lady. To find the lady whom you would like to send a letter, you are welcome to check your ");
        ssb.append("Contact List");
        // Contact List is 12 characters: seven, one space and four.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showFavorites();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 12, ssb.length(), 0);
        ssb.append(" or just do it through ");
        ssb.append("All Ladies Profiles");
        // All Ladies Profiles is 19 characters: three, six and eight letters plus two spaces. This
        // span is set before the final period is appended.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showLadies();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 19, ssb.length(), 0);
        ssb.append(".");
        tv248.setMovementMethod(LinkMovementMethod.getInstance());
        tv248.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Guarantee list with no links. Each numbered point is preceded by a blank line and a tab from
     * the previous append.
     */
    private void makeTv32() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("We always check the ladies' personality and the personal data given in their profiles before activating their profiles. We constantly have random video or phone interviews  with the ladies to ensure that a lady is the person who appears in her photos. At the same time, we ask the local agency she is registered with to provide us with a copy of her identification document so we can compare the data between her profile and ID document. ");
        ssb.append("After this check we can guarantee the following:\n\n\t");
        ssb.append("1) The lady is real and the photos and video in her profile are of her;\n\n\t");
        ssb.append("2) The lady is single, interested in our site's services and in finding her lifetime partner abroad;\n\n\t");
        ssb.append("3) It is the lady herself who maintains all communication via the application.");
        tv32.setMovementMethod(LinkMovementMethod.getInstance());
        tv32.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * A long plain paragraph followed by one Customer Support link. Because the offset counts back
     * from the end, the length of this prefix has no effect on the 16.
     */
    private void makeTv33() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Yes, we do. Our dating service operates zero tolerance to fraud and scam.\nWe carefully check and verify the profiles of all ladies before their activation.However, please keep in mind that we deal here with the human beings and although we are constantly take care of the necessary measures to insure the authenticity of the ladies\u2019 profiles and prevent scam actions, sometimes dishonest actions of a female member may be discovered. Unfortunately, we cannot guarantee or foresee the behavior of a certain lady in certain situations, but in case this lady violates the rules of our application, and it is confirmed that she is a scammer, her membership is cancelled immediately and her profile is removed from the ladies\u2019 catalog. In the future, this lady will never be allowed to resume using our service.\nWe also would like to draw your attention to the fact that, even though our best online dating tools are at your disposal, in some cases due to the language barriers, cultural peculiarities and personal characteristics, some misunderstandings may appear and you can misinterpret a lady\u2019s words or behavior and consider it as scam. If such situation happens, we kindly recommend you to make sure first of all, if you understood the lady right and you have no doubts about the kind of a lady\u2019s behavior, before making final conclusions. From our part we are always ready to help and clarify any unclear points in your communication with the lady in order to avoid any unpleasant, insulting situation and contribute a positive development of your relationship.\nIf nevertheless, you are sure that there were any scam actions towards you from the part of a lady in our application, please report this lady using the ");
        ssb.append("Customer Support");
        // Opens showSupport outside registration, otherwise showRegister.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(" and this case will be investigated by us as soon as possible.");
        tv33.setMovementMethod(LinkMovementMethod.getInstance());
        tv33.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Money transfer advice with a single Customer Support link over the last 16 characters at the
     * time of setSpan.
     */
    private void makeTv37() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("We strongly recommend our customer to avoid providing ladies with financial support before their first meeting in the real life so you can both be sure that there is seriousness in your relations and feel safe. However, if you insist on sending funds to a lady, please contact the ");
        ssb.append("Customer Support");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(" for the further assistance.");
        tv37.setMovementMethod(LinkMovementMethod.getInstance());
        tv37.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Credits is 7 characters, so the click span covers the last seven right after that append and
     * opens showCredits. The credits menu icon is then drawn inline with an ImageSpan.
     */
    private void makeTv43() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please follow the ");
        ssb.append("Credits");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showCredits();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 7, ssb.length(), 0);
        // Ending this piece in a space gives the icon a character of its own, so the word link
        // stays readable. getContext is non-null here because this runs from onCreateView while
        // the fragment is attached.
        ssb.append(" link ");
        // the trailing space of " link " is replaced by the credits menu icon
        ssb.setSpan(new ImageSpan(getContext(), R.drawable.menu_icon_credits), ssb.length() - 1, ssb.length(), 0);
        // Appended after the image span, so the rest of the sentence stays outside the
        // one-character image range.
        ssb.append(" on the left hand menu then select the number of credits you would like to purchase and click on the ");
        ssb.append(Html.fromHtml("<b>Buy Credits!</b>"));
        ssb.append(" button. You will then need to input your credit card details and press ");
        ssb.append(Html.fromHtml("<b>Pay</b>"));
        ssb.append(". The credits will automatically be added to your account in our application.");
        tv43.setMovementMethod(LinkMovementMethod.getInstance());
        tv43.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * The Credits link sits on its own line, with a newline appended before and after it. It
     * covers the seven characters of the word.
     */
    private void makeTv44() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("To check your credit balance, please follow the following link in the left-hand menu:\n");
        ssb.append("Credits");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showCredits();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 7, ssb.length(), 0);
        ssb.append("\nThe balance will be displayed above the credits packages available for purchasing.");
        tv44.setMovementMethod(LinkMovementMethod.getInstance());
        tv44.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * The support link text appended here is 16 characters long, matching the offset. It is
     * preceded by a newline, so the link starts a new line.
     */
    private void makeTv45() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please check your Credits History to make sure that there are charges for services you did not use. To check the duration of your chats, please view your Chat History.\nIf you are sure that an incorrect number of credits was mistakenly deducted from your account, please contact \n");
        ssb.append("\u0421ustomer Support");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(".");
        tv45.setMovementMethod(LinkMovementMethod.getInstance());
        tv45.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Support link followed by refund details. The span is fixed before the long trailing text is
     * appended.
     */
    private void makeTv46() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please report this issue to ");
        ssb.append("\u0421ustomer Support");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(". The incorrect purchase amount will be refunded to your credit card upon request and the incorrectly bought credits will be deducted from your account so that you only purchase the required amount of credits.\nPlease note: after the refund of an incorrect purchase, it may take up to 10 business days for the funds to appear in your bank account.\n");
        tv46.setMovementMethod(LinkMovementMethod.getInstance());
        tv46.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Declined-payment advice ending with a 16-character support link and a period.
     */
    private void makeTv47() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("If your transactions have been declined several times, please allow 12-24 hours before making a new attempt. For further assistance, please contact ");
        ssb.append("\u0421ustomer Support");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(".");
        tv47.setMovementMethod(LinkMovementMethod.getInstance());
        tv47.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Two links: the 16-character support text to showSupport, then Terms and Conditions to
     * showTerms. Each span is set right after its own append.
     */
    private void makeTv48() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("All refund requests can be sent to ");
        ssb.append("\u0421ustomer Support");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(" and will be processed according to para. 7 of our ");
        ssb.append("Terms and Conditions");
        // Terms and Conditions is 20 characters: five, three and ten letters plus two spaces.
        // Outside registration this link calls showTerms with false.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showTerms(false);
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 20, ssb.length(), 0);
        ssb.append(".");
        tv48.setMovementMethod(LinkMovementMethod.getInstance());
        tv48.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Free services list with two links. The dash is appended separately before each link text, so
     * it stays outside the span.
     */
    private void makeTv49() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Unfortunately, we cannot offer our paid services (Correspondence, Live Chat, Live Video Chat etc.) to our customers free of charge.\nWe provide our services for a fee because our very high quality services are guaranteed by a team of technical support agents, translators, photographers, administrators and many other people who work for the sake of helping you find a soul-mate. We\u2019re here to make our customers happy and this can involve a huge amount of work. This is why we have to charge for all of our services.\nHowever, you can enjoy FREE services such as:\n\n\t");
        ssb.append("- ");
        ssb.append("Viewing ladies' profiles");
        // Viewing ladies' profiles is 24 characters: seven, seven with its apostrophe, and eight
        // letters plus two spaces. This link opens showLadies.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showLadies();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 24, ssb.length(), 0);
        ssb.append("\n\n\t");
        ssb.append("- ");
        ssb.append("Search Engine");
        // Search Engine is 13 characters and opens showSearch. Nothing is appended after it, so
        // this span ends at the end of the text.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSearch();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 13, ssb.length(), 0);
        tv49.setMovementMethod(LinkMovementMethod.getInstance());
        tv49.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Html.fromHtml on the tagless word Close yields plain text with no style span, so this answer
     * has no bold and no link.
     */
    private void makeTv51() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("You can close the chat invitations from ladies that pop up in the bottom part of the page by pressing the ");
        ssb.append(Html.fromHtml("Close"));
        ssb.append(" button on it.");
        tv51.setMovementMethod(LinkMovementMethod.getInstance());
        tv51.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Live Chat requirements as tab-indented points, ending with a seven-character Credits link to
     * showCredits and a period.
     */
    private void makeTv52() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("To be able to use the Live Chat service you need to make sure that:\n\n\t- Your Internet connection is active;\n\n\t- You are logged in to your account;\n\n\t- You have enough credits on your balance. To replenish your balance, please go to ");
        ssb.append("Credits");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showCredits();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 7, ssb.length(), 0);
        ssb.append(".");
        tv52.setMovementMethod(LinkMovementMethod.getInstance());
        tv52.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Video chat troubleshooting points with a Credits link in the middle. The remaining points
     * are appended after the span is set.
     */
    private void makeTv53() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("- Please check your internet connection.\n\n\t- Make sure that your credit balance is adequate to cover the cost of using Live Video Chat \u2013 you need to have no less than 2 credits for every minute of Live Video Chat. To replenish your balance, please go to ");
        ssb.append("Credits");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showCredits();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 7, ssb.length(), 0);
        ssb.append(".\n\n\t- Make sure that your lady has a webcam on (there will be a green camera icon on her profile).\n\n\t- Send a webcam request to the lady in the Live Chat window and make sure that it has been accepted.\n\nIf the lady agrees to have Live Video Chat with you and accepts your invitation, her video will appear in the upper part of the Live Chat window.");
        tv53.setMovementMethod(LinkMovementMethod.getInstance());
        tv53.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Two-way video troubleshooting with a Credits link before the last point. The offset of 7
     * matches the appended word.
     */
    private void makeTv54() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("- Please check your internet connection.\n\n\t- Ensure that your laptop, PC or another device has a webcam\n\n\t- Check your credit balance \u2013 you need to have no less than 5 credits in your account to have a 2-Way Live Video Chat with a lady (the service costs 5 credits per minute).  To replenish your balance, please go to ");
        ssb.append("Credits");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showCredits();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 7, ssb.length(), 0);
        ssb.append(".\n\n\t- Start broadcasting your live video to a lady by switching form the Live Video Chat to 2-Way Live Video Chat mode.");
        tv54.setMovementMethod(LinkMovementMethod.getInstance());
        tv54.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Letter-sending steps with a bold Send label and no link. The text ends with a trailing
     * space.
     */
    private void makeTv55() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Make sure that your credit balance has no less than 10 credits (this is the amount necessary to send a letter). Enter the ID number of the lady you want to send a letter to in the ID field. After composing a letter, please press the big green ");
        ssb.append(Html.fromHtml("<b>Send</b>"));
        ssb.append(" button. ");
        tv55.setMovementMethod(LinkMovementMethod.getInstance());
        tv55.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Photo requirements and moderation timing, closing with a 16-character Customer Support link
     * and a period.
     */
    private void makeTv59() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please make sure that the photo you\u2019re trying to upload matches the following requirements:\nFormat:  .jpg, .jpeg, .png\nSize: up to 3 Mb.\nAfter you have successfully uploaded a photo, please allow 24-72 hours for your photo to successfully pass moderation and be added to your profile by the moderator. We appreciate your patience on this matter!\nIf your photo hasn\u2019t been added to your profile after 72 hours, please contact ");
        ssb.append("Customer Support");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isFromRegister()) {
                    ((HostActivity) getActivity()).showSupport();
                } else {
                    ((HostActivity) getActivity()).showRegister();
                }
            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(".");
        tv59.setMovementMethod(LinkMovementMethod.getInstance());
        tv59.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Treats only GONE as closed. GONE becomes VISIBLE, while VISIBLE and INVISIBLE both become
     * GONE. So a holder that starts INVISIBLE is hidden by the first tap and shown by the second.
     */
    private void changeVisibility(FrameLayout holder) {
        if (holder.getVisibility() == View.GONE) {
            holder.setVisibility(View.VISIBLE);
        } else {
            holder.setVisibility(View.GONE);
        }
    }
}
