/*
 * Connects a FragmentFAQ to the views of its inflated layout through ButterKnife. The constructor
 * looks up 80 FrameLayout content holders, 34 TextViews and one root LinearLayout inside the given
 * source view, and writes each one straight into a field of the fragment. It then finds 80
 * clickable holder views and gives each a debouncing click listener that calls the matching
 * openXContent method on the fragment. The clickable views are also kept in this binder's own
 * fields, because unbind needs them to detach the listeners later. A binder is built once per
 * inflated view and released once: unbind clears the fragment's fields, detaches every listener
 * and rejects a second call.
 */
package com.zenlavan.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavan.R;

/**
 * Implementing Unbinder lets a caller release every binding below with one unbind call, without
 * knowing the individual fields. The only state is the fragment reference and the clickable views.
 */
public class FragmentFAQ_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared as the first step of unbind. A null value here is how
   * unbind detects that the bindings were already released. The click listeners never read this
   * field; they capture the constructor parameter instead.
   */
  private FragmentFAQ target;

  /**
   * There is one field per clickable holder, 80 in all, and they are kept only so unbind can
   * remove each listener; the fragment is never given these views. Each name is the id with its
   * underscores dropped, so holder_2_4_10 becomes holder2410View. That mapping is not one-to-one:
   * holder_1_11 gives holder111View, and so would an id holder_1_1_1. A new id that collides this
   * way needs a different field name here, and a different handler name in the fragment.
   */
  private View holder1View;
  private View holder11View;
  private View holder12View;
  private View holder13View;
  private View holder14View;
  private View holder15View;
  /**
   * The numbering skips holder_1_6 here and holder_1_9 two fields below, and neither id is bound
   * anywhere in this class. Adding one takes four edits: a field here, a content lookup, a
   * listener block in the constructor, and a matching release in unbind.
   */
  private View holder17View;
  private View holder18View;
  private View holder110View;
  private View holder111View;
  /**
   * Section 2 is the only section with a third level. holder_2_1 to holder_2_4 each head their own
   * run of holder_2_x_y entries, 7, 9, 7 and 13 long. Sections 1, 3, 4 and 5 stay two levels deep,
   * with 9, 8, 9 and 9 children.
   */
  private View holder2View;
  private View holder21View;
  private View holder211View;
  private View holder212View;
  private View holder213View;
  private View holder214View;
  private View holder215View;
  private View holder216View;
  private View holder217View;
  private View holder22View;
  private View holder221View;
  private View holder222View;
  private View holder223View;
  private View holder224View;
  private View holder225View;
  private View holder226View;
  private View holder227View;
  private View holder228View;
  private View holder229View;
  private View holder23View;
  private View holder231View;
  private View holder232View;
  private View holder233View;
  private View holder234View;
  private View holder235View;
  private View holder236View;
  private View holder237View;
  private View holder24View;
  private View holder241View;
  private View holder242View;
  private View holder243View;
  private View holder244View;
  private View holder245View;
  private View holder246View;
  private View holder247View;
  private View holder248View;
  private View holder249View;
  /**
   * This is the first field whose last index has two digits. From here to holder2413View the last
   * two indexes run together, so only the id in the constructor shows that 2410 means entry 10 of
   * group 2_4.
   */
  private View holder2410View;
  private View holder2411View;
  private View holder2412View;
  private View holder2413View;
  private View holder3View;
  private View holder31View;
  private View holder32View;
  private View holder33View;
  private View holder34View;
  private View holder35View;
  private View holder36View;
  private View holder37View;
  private View holder38View;
  private View holder4View;
  private View holder41View;
  private View holder42View;
  private View holder43View;
  private View holder44View;
  private View holder45View;
  private View holder46View;
  private View holder47View;
  private View holder48View;
  private View holder49View;
  private View holder5View;
  private View holder51View;
  private View holder52View;
  private View holder53View;
  private View holder54View;
  private View holder55View;
  private View holder56View;
  private View holder57View;
  private View holder58View;
  private View holder59View;

  /**
   * Fills the fragment's view fields and wires the click handlers from source, which must contain
   * every id used below. Each lookup throws as soon as one id is missing or has the wrong type. So
   * a layout change that drops a single entry makes the whole binding fail. The fragment fields
   * assigned before that point stay set, and no binder is returned that could unbind them. target
   * is final because every anonymous listener captures it.
   */
  public FragmentFAQ_ViewBinding(final FragmentFAQ target, View source) {
    // Stored so unbind can reach the fragment later. The listeners created below do not go through
    // this field; they use the parameter directly.
    this.target = target;

    // Reused for every clickable holder. For each holder the view is looked up, copied into that
    // holder's field, and only then given its listener. The copy must happen before the variable
    // is overwritten by the next lookup, or unbind could not detach that listener.
    View view;
    // Each content lookup checks both presence and type. findRequiredViewAsType fails with a
    // message built from the quoted description when holder_1_content is absent or is not a
    // FrameLayout. The description only feeds that message, so it should keep naming the fragment
    // field being filled. The assignment goes straight into the fragment's field, so that field
    // must be visible from this package.
    target.holder1Content = Utils.findRequiredViewAsType(source, R.id.holder_1_content, "field 'holder1Content'", FrameLayout.class);
    target.holder11Content = Utils.findRequiredViewAsType(source, R.id.holder_1_1_content, "field 'holder11Content'", FrameLayout.class);
    target.holder12Content = Utils.findRequiredViewAsType(source, R.id.holder_1_2_content, "field 'holder12Content'", FrameLayout.class);
    target.holder13Content = Utils.findRequiredViewAsType(source, R.id.holder_1_3_content, "field 'holder13Content'", FrameLayout.class);
    target.holder14Content = Utils.findRequiredViewAsType(source, R.id.holder_1_4_content, "field 'holder14Content'", FrameLayout.class);
    target.holder15Content = Utils.findRequiredViewAsType(source, R.id.holder_1_5_content, "field 'holder15Content'", FrameLayout.class);
    target.holder17Content = Utils.findRequiredViewAsType(source, R.id.holder_1_7_content, "field 'holder17Content'", FrameLayout.class);
    target.holder18Content = Utils.findRequiredViewAsType(source, R.id.holder_1_8_content, "field 'holder18Content'", FrameLayout.class);
    target.holder110Content = Utils.findRequiredViewAsType(source, R.id.holder_1_10_content, "field 'holder110Content'", FrameLayout.class);
    target.holder111Content = Utils.findRequiredViewAsType(source, R.id.holder_1_11_content, "field 'holder111Content'", FrameLayout.class);
    // Section 2's content holders mirror the three-level clickable ids bound further down.
    // holder_2_content comes first, then holder_2_1_content to holder_2_4_content, each followed
    // by its own run of deeper entries before the next group starts.
    target.holder2Content = Utils.findRequiredViewAsType(source, R.id.holder_2_content, "field 'holder2Content'", FrameLayout.class);
    target.holder21Content = Utils.findRequiredViewAsType(source, R.id.holder_2_1_content, "field 'holder21Content'", FrameLayout.class);
    target.holder211Content = Utils.findRequiredViewAsType(source, R.id.holder_2_1_1_content, "field 'holder211Content'", FrameLayout.class);
    target.holder212Content = Utils.findRequiredViewAsType(source, R.id.holder_2_1_2_content, "field 'holder212Content'", FrameLayout.class);
    target.holder213Content = Utils.findRequiredViewAsType(source, R.id.holder_2_1_3_content, "field 'holder213Content'", FrameLayout.class);
    target.holder214Content = Utils.findRequiredViewAsType(source, R.id.holder_2_1_4_content, "field 'holder214Content'", FrameLayout.class);
    target.holder215Content = Utils.findRequiredViewAsType(source, R.id.holder_2_1_5_content, "field 'holder215Content'", FrameLayout.class);
    target.holder216Content = Utils.findRequiredViewAsType(source, R.id.holder_2_1_6_content, "field 'holder216Content'", FrameLayout.class);
    target.holder217Content = Utils.findRequiredViewAsType(source, R.id.holder_2_1_7_content, "field 'holder217Content'", FrameLayout.class);
    target.holder22Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_content, "field 'holder22Content'", FrameLayout.class);
    target.holder221Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_1_content, "field 'holder221Content'", FrameLayout.class);
    target.holder222Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_2_content, "field 'holder222Content'", FrameLayout.class);
    target.holder223Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_3_content, "field 'holder223Content'", FrameLayout.class);
    target.holder224Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_4_content, "field 'holder224Content'", FrameLayout.class);
    target.holder225Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_5_content, "field 'holder225Content'", FrameLayout.class);
    target.holder226Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_6_content, "field 'holder226Content'", FrameLayout.class);
    target.holder227Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_7_content, "field 'holder227Content'", FrameLayout.class);
    target.holder228Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_8_content, "field 'holder228Content'", FrameLayout.class);
    target.holder229Content = Utils.findRequiredViewAsType(source, R.id.holder_2_2_9_content, "field 'holder229Content'", FrameLayout.class);
    target.holder23Content = Utils.findRequiredViewAsType(source, R.id.holder_2_3_content, "field 'holder23Content'", FrameLayout.class);
    target.holder231Content = Utils.findRequiredViewAsType(source, R.id.holder_2_3_1_content, "field 'holder231Content'", FrameLayout.class);
    target.holder232Content = Utils.findRequiredViewAsType(source, R.id.holder_2_3_2_content, "field 'holder232Content'", FrameLayout.class);
    target.holder233Content = Utils.findRequiredViewAsType(source, R.id.holder_2_3_3_content, "field 'holder233Content'", FrameLayout.class);
    target.holder234Content = Utils.findRequiredViewAsType(source, R.id.holder_2_3_4_content, "field 'holder234Content'", FrameLayout.class);
    target.holder235Content = Utils.findRequiredViewAsType(source, R.id.holder_2_3_5_content, "field 'holder235Content'", FrameLayout.class);
    target.holder236Content = Utils.findRequiredViewAsType(source, R.id.holder_2_3_6_content, "field 'holder236Content'", FrameLayout.class);
    target.holder237Content = Utils.findRequiredViewAsType(source, R.id.holder_2_3_7_content, "field 'holder237Content'", FrameLayout.class);
    target.holder24Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_content, "field 'holder24Content'", FrameLayout.class);
    target.holder241Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_1_content, "field 'holder241Content'", FrameLayout.class);
    target.holder242Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_2_content, "field 'holder242Content'", FrameLayout.class);
    target.holder243Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_3_content, "field 'holder243Content'", FrameLayout.class);
    target.holder244Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_4_content, "field 'holder244Content'", FrameLayout.class);
    target.holder245Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_5_content, "field 'holder245Content'", FrameLayout.class);
    target.holder246Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_6_content, "field 'holder246Content'", FrameLayout.class);
    target.holder247Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_7_content, "field 'holder247Content'", FrameLayout.class);
    target.holder248Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_8_content, "field 'holder248Content'", FrameLayout.class);
    target.holder249Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_9_content, "field 'holder249Content'", FrameLayout.class);
    // Example of a two-digit last index: holder_2_4_10_content fills holder2410Content, and
    // holder_2_4_11_content to holder_2_4_13_content follow the same pattern. Only the id keeps
    // the grouping visible.
    target.holder2410Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_10_content, "field 'holder2410Content'", FrameLayout.class);
    target.holder2411Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_11_content, "field 'holder2411Content'", FrameLayout.class);
    target.holder2412Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_12_content, "field 'holder2412Content'", FrameLayout.class);
    target.holder2413Content = Utils.findRequiredViewAsType(source, R.id.holder_2_4_13_content, "field 'holder2413Content'", FrameLayout.class);
    // Sections 3, 4 and 5 go back to two levels. Each has one top content holder followed by its
    // children: holder_3_1_content to holder_3_8_content here, then nine children each for
    // sections 4 and 5.
    target.holder3Content = Utils.findRequiredViewAsType(source, R.id.holder_3_content, "field 'holder3Content'", FrameLayout.class);
    target.holder31Content = Utils.findRequiredViewAsType(source, R.id.holder_3_1_content, "field 'holder31Content'", FrameLayout.class);
    target.holder32Content = Utils.findRequiredViewAsType(source, R.id.holder_3_2_content, "field 'holder32Content'", FrameLayout.class);
    target.holder33Content = Utils.findRequiredViewAsType(source, R.id.holder_3_3_content, "field 'holder33Content'", FrameLayout.class);
    target.holder34Content = Utils.findRequiredViewAsType(source, R.id.holder_3_4_content, "field 'holder34Content'", FrameLayout.class);
    target.holder35Content = Utils.findRequiredViewAsType(source, R.id.holder_3_5_content, "field 'holder35Content'", FrameLayout.class);
    target.holder36Content = Utils.findRequiredViewAsType(source, R.id.holder_3_6_content, "field 'holder36Content'", FrameLayout.class);
    target.holder37Content = Utils.findRequiredViewAsType(source, R.id.holder_3_7_content, "field 'holder37Content'", FrameLayout.class);
    target.holder38Content = Utils.findRequiredViewAsType(source, R.id.holder_3_8_content, "field 'holder38Content'", FrameLayout.class);
    target.holder4Content = Utils.findRequiredViewAsType(source, R.id.holder_4_content, "field 'holder4Content'", FrameLayout.class);
    target.holder41Content = Utils.findRequiredViewAsType(source, R.id.holder_4_1_content, "field 'holder41Content'", FrameLayout.class);
    target.holder42Content = Utils.findRequiredViewAsType(source, R.id.holder_4_2_content, "field 'holder42Content'", FrameLayout.class);
    target.holder43Content = Utils.findRequiredViewAsType(source, R.id.holder_4_3_content, "field 'holder43Content'", FrameLayout.class);
    target.holder44Content = Utils.findRequiredViewAsType(source, R.id.holder_4_4_content, "field 'holder44Content'", FrameLayout.class);
    target.holder45Content = Utils.findRequiredViewAsType(source, R.id.holder_4_5_content, "field 'holder45Content'", FrameLayout.class);
    target.holder46Content = Utils.findRequiredViewAsType(source, R.id.holder_4_6_content, "field 'holder46Content'", FrameLayout.class);
    target.holder47Content = Utils.findRequiredViewAsType(source, R.id.holder_4_7_content, "field 'holder47Content'", FrameLayout.class);
    target.holder48Content = Utils.findRequiredViewAsType(source, R.id.holder_4_8_content, "field 'holder48Content'", FrameLayout.class);
    target.holder49Content = Utils.findRequiredViewAsType(source, R.id.holder_4_9_content, "field 'holder49Content'", FrameLayout.class);
    target.holder5Content = Utils.findRequiredViewAsType(source, R.id.holder_5_content, "field 'holder5Content'", FrameLayout.class);
    target.holder51Content = Utils.findRequiredViewAsType(source, R.id.holder_5_1_content, "field 'holder51Content'", FrameLayout.class);
    target.holder52Content = Utils.findRequiredViewAsType(source, R.id.holder_5_2_content, "field 'holder52Content'", FrameLayout.class);
    target.holder53Content = Utils.findRequiredViewAsType(source, R.id.holder_5_3_content, "field 'holder53Content'", FrameLayout.class);
    target.holder54Content = Utils.findRequiredViewAsType(source, R.id.holder_5_4_content, "field 'holder54Content'", FrameLayout.class);
    target.holder55Content = Utils.findRequiredViewAsType(source, R.id.holder_5_5_content, "field 'holder55Content'", FrameLayout.class);
    target.holder56Content = Utils.findRequiredViewAsType(source, R.id.holder_5_6_content, "field 'holder56Content'", FrameLayout.class);
    target.holder57Content = Utils.findRequiredViewAsType(source, R.id.holder_5_7_content, "field 'holder57Content'", FrameLayout.class);
    target.holder58Content = Utils.findRequiredViewAsType(source, R.id.holder_5_8_content, "field 'holder58Content'", FrameLayout.class);
    target.holder59Content = Utils.findRequiredViewAsType(source, R.id.holder_5_9_content, "field 'holder59Content'", FrameLayout.class);
    // The 34 TextViews cover only some entries. For example, tv_1_3 and tv_1_5 are bound, but
    // tv_1_1 and tv_1_2 are not, so the fragment can reach text views only for the entries listed
    // here. Each lookup also checks that the view really is a TextView. A new tv id needs a line
    // here and a matching null assignment in unbind.
    target.tv13 = Utils.findRequiredViewAsType(source, R.id.tv_1_3, "field 'tv13'", TextView.class);
    target.tv15 = Utils.findRequiredViewAsType(source, R.id.tv_1_5, "field 'tv15'", TextView.class);
    target.tv18 = Utils.findRequiredViewAsType(source, R.id.tv_1_8, "field 'tv18'", TextView.class);
    target.tv110 = Utils.findRequiredViewAsType(source, R.id.tv_1_10, "field 'tv110'", TextView.class);
    target.tv111 = Utils.findRequiredViewAsType(source, R.id.tv_1_11, "field 'tv111'", TextView.class);
    // Section 2 has the most text views, thirteen, spread over its third-level entries: from
    // tv_2_1_2 through tv_2_4_8. No text view is bound for a section 2 group header such as
    // holder_2_1.
    target.tv212 = Utils.findRequiredViewAsType(source, R.id.tv_2_1_2, "field 'tv212'", TextView.class);
    target.tv214 = Utils.findRequiredViewAsType(source, R.id.tv_2_1_4, "field 'tv214'", TextView.class);
    target.tv216 = Utils.findRequiredViewAsType(source, R.id.tv_2_1_6, "field 'tv216'", TextView.class);
    target.tv217 = Utils.findRequiredViewAsType(source, R.id.tv_2_1_7, "field 'tv217'", TextView.class);
    target.tv222 = Utils.findRequiredViewAsType(source, R.id.tv_2_2_2, "field 'tv222'", TextView.class);
    target.tv223 = Utils.findRequiredViewAsType(source, R.id.tv_2_2_3, "field 'tv223'", TextView.class);
    target.tv225 = Utils.findRequiredViewAsType(source, R.id.tv_2_2_5, "field 'tv225'", TextView.class);
    target.tv226 = Utils.findRequiredViewAsType(source, R.id.tv_2_2_6, "field 'tv226'", TextView.class);
    target.tv232 = Utils.findRequiredViewAsType(source, R.id.tv_2_3_2, "field 'tv232'", TextView.class);
    target.tv233 = Utils.findRequiredViewAsType(source, R.id.tv_2_3_3, "field 'tv233'", TextView.class);
    target.tv242 = Utils.findRequiredViewAsType(source, R.id.tv_2_4_2, "field 'tv242'", TextView.class);
    target.tv243 = Utils.findRequiredViewAsType(source, R.id.tv_2_4_3, "field 'tv243'", TextView.class);
    target.tv248 = Utils.findRequiredViewAsType(source, R.id.tv_2_4_8, "field 'tv248'", TextView.class);
    // Section 3 binds three text views: tv_3_2, tv_3_3 and tv_3_7. Section 4 binds seven, tv_4_3
    // to tv_4_9, and section 5 binds six. Adding these to section 1's five and section 2's
    // thirteen gives the total of 34.
    target.tv32 = Utils.findRequiredViewAsType(source, R.id.tv_3_2, "field 'tv32'", TextView.class);
    target.tv33 = Utils.findRequiredViewAsType(source, R.id.tv_3_3, "field 'tv33'", TextView.class);
    target.tv37 = Utils.findRequiredViewAsType(source, R.id.tv_3_7, "field 'tv37'", TextView.class);
    target.tv43 = Utils.findRequiredViewAsType(source, R.id.tv_4_3, "field 'tv43'", TextView.class);
    target.tv44 = Utils.findRequiredViewAsType(source, R.id.tv_4_4, "field 'tv44'", TextView.class);
    target.tv45 = Utils.findRequiredViewAsType(source, R.id.tv_4_5, "field 'tv45'", TextView.class);
    target.tv46 = Utils.findRequiredViewAsType(source, R.id.tv_4_6, "field 'tv46'", TextView.class);
    target.tv47 = Utils.findRequiredViewAsType(source, R.id.tv_4_7, "field 'tv47'", TextView.class);
    target.tv48 = Utils.findRequiredViewAsType(source, R.id.tv_4_8, "field 'tv48'", TextView.class);
    target.tv49 = Utils.findRequiredViewAsType(source, R.id.tv_4_9, "field 'tv49'", TextView.class);
    target.tv51 = Utils.findRequiredViewAsType(source, R.id.tv_5_1, "field 'tv51'", TextView.class);
    target.tv52 = Utils.findRequiredViewAsType(source, R.id.tv_5_2, "field 'tv52'", TextView.class);
    target.tv53 = Utils.findRequiredViewAsType(source, R.id.tv_5_3, "field 'tv53'", TextView.class);
    target.tv54 = Utils.findRequiredViewAsType(source, R.id.tv_5_4, "field 'tv54'", TextView.class);
    target.tv55 = Utils.findRequiredViewAsType(source, R.id.tv_5_5, "field 'tv55'", TextView.class);
    target.tv59 = Utils.findRequiredViewAsType(source, R.id.tv_5_9, "field 'tv59'", TextView.class);
    // The root must be a LinearLayout. If the layout's root element type changes, this type check
    // fails even when the id stays the same.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    // Clickable holders are looked up as plain View, so any widget type passes and only a missing
    // id fails. The description names the handler method instead of a field, so a failure message
    // points at open1Content.
    view = Utils.findRequiredView(source, R.id.holder_1, "method 'open1Content'");
    // Saved before the listener is attached. unbind relies on this field being non-null so it can
    // detach the listener.
    holder1View = view;
    // DebouncingOnClickListener drops any click that arrives before ButterKnife re-enables clicks
    // with a runnable posted back to the main thread. The flag behind this is shared by all such
    // listeners, so two holders tapped in the same instant open only one of them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Calls through the captured constructor parameter, not through this.target. Clearing that
        // field in unbind therefore does not stop this call; only removing the listener does.
        target.open1Content();
      }
    });
    // Each child holder gets its own independent listener. No call here links a parent holder's
    // click to its children, or a child's click back to its parent.
    view = Utils.findRequiredView(source, R.id.holder_1_1, "method 'open11Content'");
    holder11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked argument is ignored. Each listener belongs to exactly one holder, so there
        // is no need to dispatch on the view id.
        target.open11Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_1_2, "method 'open12Content'");
    holder12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open12Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_1_3, "method 'open13Content'");
    holder13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open13Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_1_4, "method 'open14Content'");
    holder14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open14Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_1_5, "method 'open15Content'");
    holder15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open15Content();
      }
    });
    // holder_1_5 is followed directly by holder_1_7, matching the gap in the field list. No
    // listener is set for a holder_1_6 view, even if the layout contains one.
    view = Utils.findRequiredView(source, R.id.holder_1_7, "method 'open17Content'");
    holder17View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open17Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_1_8, "method 'open18Content'");
    holder18View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open18Content();
      }
    });
    // Handler names drop underscores in the same way as field names: holder_1_10 calls
    // open110Content and holder_1_11 calls open111Content. If a method in the fragment is renamed,
    // this call fails to compile rather than failing at runtime.
    view = Utils.findRequiredView(source, R.id.holder_1_10, "method 'open110Content'");
    holder110View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open110Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_1_11, "method 'open111Content'");
    holder111View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open111Content();
      }
    });
    // Top-level section holders and their children are bound in one flat sequence. Registration
    // order has no effect on behaviour, because each listener only calls its own method. Keeping
    // the same order as the field list and unbind makes the three lists easy to compare.
    view = Utils.findRequiredView(source, R.id.holder_2, "method 'open2Content'");
    holder2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open2Content();
      }
    });
    // holder_2_1 opens the first third-level group. Its children holder_2_1_1 to holder_2_1_7
    // follow immediately, each with its own handler, open211Content to open217Content.
    view = Utils.findRequiredView(source, R.id.holder_2_1, "method 'open21Content'");
    holder21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open21Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_1_1, "method 'open211Content'");
    holder211View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open211Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_1_2, "method 'open212Content'");
    holder212View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open212Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_1_3, "method 'open213Content'");
    holder213View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open213Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_1_4, "method 'open214Content'");
    holder214View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open214Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_1_5, "method 'open215Content'");
    holder215View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open215Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_1_6, "method 'open216Content'");
    holder216View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open216Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_1_7, "method 'open217Content'");
    holder217View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open217Content();
      }
    });
    // The second group under section 2 has nine children, holder_2_2_1 to holder_2_2_9, the
    // largest group with single-digit indexes only.
    view = Utils.findRequiredView(source, R.id.holder_2_2, "method 'open22Content'");
    holder22View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open22Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_1, "method 'open221Content'");
    holder221View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open221Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_2, "method 'open222Content'");
    holder222View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open222Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_3, "method 'open223Content'");
    holder223View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open223Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_4, "method 'open224Content'");
    holder224View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open224Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_5, "method 'open225Content'");
    holder225View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open225Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_6, "method 'open226Content'");
    holder226View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open226Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_7, "method 'open227Content'");
    holder227View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open227Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_8, "method 'open228Content'");
    holder228View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open228Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_2_9, "method 'open229Content'");
    holder229View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open229Content();
      }
    });
    // The third group under section 2 mirrors the first: seven children, holder_2_3_1 to
    // holder_2_3_7, bound one after another.
    view = Utils.findRequiredView(source, R.id.holder_2_3, "method 'open23Content'");
    holder23View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open23Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_3_1, "method 'open231Content'");
    holder231View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open231Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_3_2, "method 'open232Content'");
    holder232View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open232Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_3_3, "method 'open233Content'");
    holder233View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open233Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_3_4, "method 'open234Content'");
    holder234View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open234Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_3_5, "method 'open235Content'");
    holder235View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open235Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_3_6, "method 'open236Content'");
    holder236View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open236Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_3_7, "method 'open237Content'");
    holder237View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open237Content();
      }
    });
    // holder_2_4 heads the longest run, thirteen children. From holder_2_4_10 onward the last two
    // indexes run together in both the field name and the handler name.
    view = Utils.findRequiredView(source, R.id.holder_2_4, "method 'open24Content'");
    holder24View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open24Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_1, "method 'open241Content'");
    holder241View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open241Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_2, "method 'open242Content'");
    holder242View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open242Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_3, "method 'open243Content'");
    holder243View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open243Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_4, "method 'open244Content'");
    holder244View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open244Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_5, "method 'open245Content'");
    holder245View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open245Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_6, "method 'open246Content'");
    holder246View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open246Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_7, "method 'open247Content'");
    holder247View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open247Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_8, "method 'open248Content'");
    holder248View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open248Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_9, "method 'open249Content'");
    holder249View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open249Content();
      }
    });
    // Worked example of the two-digit case: id holder_2_4_10 is stored in holder2410View and calls
    // open2410Content. By name alone this is indistinguishable from a hypothetical holder_2_4_1_0.
    view = Utils.findRequiredView(source, R.id.holder_2_4_10, "method 'open2410Content'");
    holder2410View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open2410Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_11, "method 'open2411Content'");
    holder2411View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open2411Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_12, "method 'open2412Content'");
    holder2412View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open2412Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_2_4_13, "method 'open2413Content'");
    holder2413View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open2413Content();
      }
    });
    // Section 3 starts here. From this point each section has one level of children only,
    // holder_3_1 to holder_3_8 for this one.
    view = Utils.findRequiredView(source, R.id.holder_3, "method 'open3Content'");
    holder3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open3Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_3_1, "method 'open31Content'");
    holder31View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open31Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_3_2, "method 'open32Content'");
    holder32View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open32Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_3_3, "method 'open33Content'");
    holder33View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open33Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_3_4, "method 'open34Content'");
    holder34View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open34Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_3_5, "method 'open35Content'");
    holder35View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open35Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_3_6, "method 'open36Content'");
    holder36View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open36Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_3_7, "method 'open37Content'");
    holder37View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open37Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_3_8, "method 'open38Content'");
    holder38View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open38Content();
      }
    });
    // Overwriting view here is harmless: the previous view is already saved in holder38View, and
    // its listener stays attached to that view object.
    view = Utils.findRequiredView(source, R.id.holder_4, "method 'open4Content'");
    holder4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open4Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_1, "method 'open41Content'");
    holder41View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open41Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_2, "method 'open42Content'");
    holder42View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open42Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_3, "method 'open43Content'");
    holder43View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open43Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_4, "method 'open44Content'");
    holder44View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open44Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_5, "method 'open45Content'");
    holder45View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open45Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_6, "method 'open46Content'");
    holder46View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open46Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_7, "method 'open47Content'");
    holder47View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open47Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_8, "method 'open48Content'");
    holder48View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open48Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_4_9, "method 'open49Content'");
    holder49View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open49Content();
      }
    });
    // Section 5 has nine children, holder_5_1 to holder_5_9, just like section 4. Its content and
    // text-view lookups above follow the same indexes.
    view = Utils.findRequiredView(source, R.id.holder_5, "method 'open5Content'");
    holder5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open5Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_5_1, "method 'open51Content'");
    holder51View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open51Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_5_2, "method 'open52Content'");
    holder52View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open52Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_5_3, "method 'open53Content'");
    holder53View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open53Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_5_4, "method 'open54Content'");
    holder54View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open54Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_5_5, "method 'open55Content'");
    holder55View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open55Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_5_6, "method 'open56Content'");
    holder56View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open56Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_5_7, "method 'open57Content'");
    holder57View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open57Content();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_5_8, "method 'open58Content'");
    holder58View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open58Content();
      }
    });
    // Last binding. A constructor that reaches this point has stored all 80 clickable holders and
    // attached a listener to each, matching the 80 releases in unbind.
    view = Utils.findRequiredView(source, R.id.holder_5_9, "method 'open59Content'");
    holder59View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Like every other handler, this runs on the main thread when the click is dispatched. It
        // can still fire after unbind only if the listener was never removed.
        target.open59Content();
      }
    });
  }

  /**
   * Releases the bindings in three steps: it clears the fragment reference, nulls every view field
   * it set on the fragment, then detaches and forgets each clickable holder. A second call throws
   * IllegalStateException, because the first call left target null. So unbind may be called only
   * once per binder.
   */
  @Override
  public void unbind() {
    // Copied to a local first, so the field can be cleared before the long release sequence while
    // the remaining lines still reach the fragment.
    FragmentFAQ target = this.target;
    // Guards against a double release. Without this check, the next lines would fail with a
    // NullPointerException on the fragment instead of a clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so if a later step threw, a retry would stop at the guard
    // above instead of running the release again.
    this.target = null;

    // After this block every view field of the fragment is null. Fragment code that reads
    // holder1Content or any sibling after unbind gets a NullPointerException, so such code must
    // check for null or run only while bound.
    target.holder1Content = null;
    target.holder11Content = null;
    target.holder12Content = null;
    target.holder13Content = null;
    target.holder14Content = null;
    target.holder15Content = null;
    target.holder17Content = null;
    target.holder18Content = null;
    target.holder110Content = null;
    target.holder111Content = null;
    target.holder2Content = null;
    target.holder21Content = null;
    target.holder211Content = null;
    target.holder212Content = null;
    target.holder213Content = null;
    target.holder214Content = null;
    target.holder215Content = null;
    target.holder216Content = null;
    target.holder217Content = null;
    target.holder22Content = null;
    target.holder221Content = null;
    target.holder222Content = null;
    target.holder223Content = null;
    target.holder224Content = null;
    target.holder225Content = null;
    target.holder226Content = null;
    target.holder227Content = null;
    target.holder228Content = null;
    target.holder229Content = null;
    target.holder23Content = null;
    target.holder231Content = null;
    target.holder232Content = null;
    target.holder233Content = null;
    target.holder234Content = null;
    target.holder235Content = null;
    target.holder236Content = null;
    target.holder237Content = null;
    // Section 2's content fields are cleared in the same order they were assigned, group by group,
    // up to holder2413Content. Keeping the two lists in step makes a missed field easy to spot.
    target.holder24Content = null;
    target.holder241Content = null;
    target.holder242Content = null;
    target.holder243Content = null;
    target.holder244Content = null;
    target.holder245Content = null;
    target.holder246Content = null;
    target.holder247Content = null;
    target.holder248Content = null;
    target.holder249Content = null;
    target.holder2410Content = null;
    target.holder2411Content = null;
    target.holder2412Content = null;
    target.holder2413Content = null;
    target.holder3Content = null;
    target.holder31Content = null;
    target.holder32Content = null;
    target.holder33Content = null;
    target.holder34Content = null;
    target.holder35Content = null;
    target.holder36Content = null;
    target.holder37Content = null;
    target.holder38Content = null;
    target.holder4Content = null;
    target.holder41Content = null;
    target.holder42Content = null;
    target.holder43Content = null;
    target.holder44Content = null;
    target.holder45Content = null;
    target.holder46Content = null;
    target.holder47Content = null;
    target.holder48Content = null;
    target.holder49Content = null;
    target.holder5Content = null;
    target.holder51Content = null;
    target.holder52Content = null;
    target.holder53Content = null;
    target.holder54Content = null;
    target.holder55Content = null;
    target.holder56Content = null;
    target.holder57Content = null;
    target.holder58Content = null;
    target.holder59Content = null;
    // Every TextView assigned in the constructor is cleared here. The two lists must stay in step:
    // a field bound there but missed here would leave its view reachable from the fragment after
    // unbind.
    target.tv13 = null;
    target.tv15 = null;
    target.tv18 = null;
    target.tv110 = null;
    target.tv111 = null;
    target.tv212 = null;
    target.tv214 = null;
    target.tv216 = null;
    target.tv217 = null;
    target.tv222 = null;
    target.tv223 = null;
    target.tv225 = null;
    target.tv226 = null;
    target.tv232 = null;
    target.tv233 = null;
    target.tv242 = null;
    target.tv243 = null;
    target.tv248 = null;
    target.tv32 = null;
    target.tv33 = null;
    target.tv37 = null;
    target.tv43 = null;
    target.tv44 = null;
    target.tv45 = null;
    target.tv46 = null;
    target.tv47 = null;
    target.tv48 = null;
    target.tv49 = null;
    target.tv51 = null;
    target.tv52 = null;
    target.tv53 = null;
    target.tv54 = null;
    target.tv55 = null;
    target.tv59 = null;
    // Clearing root releases the fragment's hold on the top of the layout, the last fragment field
    // this binder set.
    target.root = null;

    // Removing each listener drops the anonymous object that captured the fragment, so these views
    // stop calling into it after unbind. These calls assume the constructor finished, because only
    // then is every holder field non-null.
    holder1View.setOnClickListener(null);
    // Forgets the view, so a binder that is still referenced does not keep the view hierarchy
    // alive.
    holder1View = null;
    holder11View.setOnClickListener(null);
    holder11View = null;
    holder12View.setOnClickListener(null);
    holder12View = null;
    holder13View.setOnClickListener(null);
    holder13View = null;
    holder14View.setOnClickListener(null);
    holder14View = null;
    holder15View.setOnClickListener(null);
    holder15View = null;
    holder17View.setOnClickListener(null);
    holder17View = null;
    holder18View.setOnClickListener(null);
    holder18View = null;
    holder110View.setOnClickListener(null);
    holder110View = null;
    holder111View.setOnClickListener(null);
    holder111View = null;
    // Section 2's release follows the same pattern: detach first, then clear. Reversing a pair
    // would pass null to the detach call and throw, which would end unbind partway with target
    // already cleared.
    holder2View.setOnClickListener(null);
    holder2View = null;
    holder21View.setOnClickListener(null);
    holder21View = null;
    holder211View.setOnClickListener(null);
    holder211View = null;
    holder212View.setOnClickListener(null);
    holder212View = null;
    holder213View.setOnClickListener(null);
    holder213View = null;
    holder214View.setOnClickListener(null);
    holder214View = null;
    holder215View.setOnClickListener(null);
    holder215View = null;
    holder216View.setOnClickListener(null);
    holder216View = null;
    holder217View.setOnClickListener(null);
    holder217View = null;
    holder22View.setOnClickListener(null);
    holder22View = null;
    holder221View.setOnClickListener(null);
    holder221View = null;
    holder222View.setOnClickListener(null);
    holder222View = null;
    holder223View.setOnClickListener(null);
    holder223View = null;
    holder224View.setOnClickListener(null);
    holder224View = null;
    holder225View.setOnClickListener(null);
    holder225View = null;
    holder226View.setOnClickListener(null);
    holder226View = null;
    holder227View.setOnClickListener(null);
    holder227View = null;
    holder228View.setOnClickListener(null);
    holder228View = null;
    holder229View.setOnClickListener(null);
    holder229View = null;
    holder23View.setOnClickListener(null);
    holder23View = null;
    holder231View.setOnClickListener(null);
    holder231View = null;
    holder232View.setOnClickListener(null);
    holder232View = null;
    holder233View.setOnClickListener(null);
    holder233View = null;
    holder234View.setOnClickListener(null);
    holder234View = null;
    holder235View.setOnClickListener(null);
    holder235View = null;
    holder236View.setOnClickListener(null);
    holder236View = null;
    holder237View.setOnClickListener(null);
    holder237View = null;
    holder24View.setOnClickListener(null);
    holder24View = null;
    holder241View.setOnClickListener(null);
    holder241View = null;
    holder242View.setOnClickListener(null);
    holder242View = null;
    holder243View.setOnClickListener(null);
    holder243View = null;
    holder244View.setOnClickListener(null);
    holder244View = null;
    holder245View.setOnClickListener(null);
    holder245View = null;
    holder246View.setOnClickListener(null);
    holder246View = null;
    holder247View.setOnClickListener(null);
    holder247View = null;
    holder248View.setOnClickListener(null);
    holder248View = null;
    holder249View.setOnClickListener(null);
    holder249View = null;
    // The two-digit holders, holder2410View to holder2413View, are released like the others. Their
    // names must match the fields declared above exactly, because a typo in a run-together name is
    // easy to miss.
    holder2410View.setOnClickListener(null);
    holder2410View = null;
    holder2411View.setOnClickListener(null);
    holder2411View = null;
    holder2412View.setOnClickListener(null);
    holder2412View = null;
    holder2413View.setOnClickListener(null);
    holder2413View = null;
    // Sections 3 to 5 release their holders in declaration order, from holder3View down to
    // holder59View.
    holder3View.setOnClickListener(null);
    holder3View = null;
    holder31View.setOnClickListener(null);
    holder31View = null;
    holder32View.setOnClickListener(null);
    holder32View = null;
    holder33View.setOnClickListener(null);
    holder33View = null;
    holder34View.setOnClickListener(null);
    holder34View = null;
    holder35View.setOnClickListener(null);
    holder35View = null;
    holder36View.setOnClickListener(null);
    holder36View = null;
    holder37View.setOnClickListener(null);
    holder37View = null;
    holder38View.setOnClickListener(null);
    holder38View = null;
    holder4View.setOnClickListener(null);
    holder4View = null;
    holder41View.setOnClickListener(null);
    holder41View = null;
    holder42View.setOnClickListener(null);
    holder42View = null;
    holder43View.setOnClickListener(null);
    holder43View = null;
    holder44View.setOnClickListener(null);
    holder44View = null;
    holder45View.setOnClickListener(null);
    holder45View = null;
    holder46View.setOnClickListener(null);
    holder46View = null;
    holder47View.setOnClickListener(null);
    holder47View = null;
    holder48View.setOnClickListener(null);
    holder48View = null;
    holder49View.setOnClickListener(null);
    holder49View = null;
    holder5View.setOnClickListener(null);
    holder5View = null;
    holder51View.setOnClickListener(null);
    holder51View = null;
    holder52View.setOnClickListener(null);
    holder52View = null;
    holder53View.setOnClickListener(null);
    holder53View = null;
    holder54View.setOnClickListener(null);
    holder54View = null;
    holder55View.setOnClickListener(null);
    holder55View = null;
    holder56View.setOnClickListener(null);
    holder56View = null;
    holder57View.setOnClickListener(null);
    holder57View = null;
    holder58View.setOnClickListener(null);
    holder58View = null;
    // Last release. After it, the binder holds no view references, and only the guard at the top
    // of unbind answers any further call.
    holder59View.setOnClickListener(null);
    holder59View = null;
  }
}
