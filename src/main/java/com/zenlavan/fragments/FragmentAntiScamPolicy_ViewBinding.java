/*
 * Links FragmentAntiScamPolicy to its inflated layout. The constructor looks up each required view
 * by id, checks its type and writes it into the fragment's matching field. It also gives the
 * file-select and submit buttons click listeners that call startOpenFile and onSubmit. unbind
 * reverses this by nulling the fields and removing the two listeners, and it can run only once per
 * instance.
 */
package com.zenlavan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavan.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class FragmentAntiScamPolicy_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is nulled by unbind, which is how a second unbind call is
   * detected.
   */
  private FragmentAntiScamPolicy target;

  /**
   * Holds the view found for btn_select_file, so unbind can remove its click listener.
   */
  private View view2131230780;

  /**
   * Holds the view found for btn_submit, for the same reason.
   */
  private View view2131230781;

  @UiThread
  public FragmentAntiScamPolicy_ViewBinding(final FragmentAntiScamPolicy target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the view is missing or of a
    // different type. A layout without any of these ids therefore cannot be bound.
    target.policyTextView = Utils.findRequiredViewAsType(source, R.id.policy_text, "field 'policyTextView'", HtmlTextView.class);
    target.formText1 = Utils.findRequiredViewAsType(source, R.id.form_text_1, "field 'formText1'", TextView.class);
    target.formText2 = Utils.findRequiredViewAsType(source, R.id.form_text_2, "field 'formText2'", HtmlTextView.class);
    target.formText3 = Utils.findRequiredViewAsType(source, R.id.form_text_3, "field 'formText3'", HtmlTextView.class);
    target.formText4 = Utils.findRequiredViewAsType(source, R.id.form_text_4, "field 'formText4'", TextView.class);
    target.formText5 = Utils.findRequiredViewAsType(source, R.id.form_text_5, "field 'formText5'", HtmlTextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etDate = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'etDate'", EditText.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    target.holderDateField = Utils.findRequiredViewAsType(source, R.id.holder_date_field, "field 'holderDateField'", RelativeLayout.class);
    target.ivCalendar = Utils.findRequiredViewAsType(source, R.id.iv_calendar, "field 'ivCalendar'", ImageView.class);
    target.tabPolicy = Utils.findRequiredViewAsType(source, R.id.tab_policy, "field 'tabPolicy'", CheckBox.class);
    target.tabForm = Utils.findRequiredViewAsType(source, R.id.tab_form, "field 'tabForm'", CheckBox.class);
    target.holderPolicy = Utils.findRequiredViewAsType(source, R.id.policy_holder, "field 'holderPolicy'", LinearLayout.class);
    target.holderForm = Utils.findRequiredViewAsType(source, R.id.form_holder, "field 'holderForm'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.rvAttachments = Utils.findRequiredViewAsType(source, R.id.rv_attachments, "field 'rvAttachments'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_select_file, "method 'startOpenFile'");
    view2131230780 = view;
    // DebouncingOnClickListener drops a click that closely follows another, so a fast double tap
    // does not run startOpenFile twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOpenFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    view2131230781 = view;
    // The same debouncing keeps a double tap from posting the claim twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAntiScamPolicy target = this.target;
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.policyTextView = null;
    target.formText1 = null;
    target.formText2 = null;
    target.formText3 = null;
    target.formText4 = null;
    target.formText5 = null;
    target.etEmail = null;
    target.etPhone = null;
    target.etDate = null;
    target.etMessage = null;
    target.holderDateField = null;
    target.ivCalendar = null;
    target.tabPolicy = null;
    target.tabForm = null;
    target.holderPolicy = null;
    target.holderForm = null;
    target.scrollView = null;
    target.rvAttachments = null;

    // Listeners are removed before the references are dropped, so the buttons no longer hold the
    // fragment.
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131230781.setOnClickListener(null);
    view2131230781 = null;
  }
}
