/*
 * Shows a two-tab screen with an anti-scam policy text and a claim form, and sends the filled form
 * to the server. Tab clicks swap which of the policy and form holders is visible. The form's email
 * field is prefilled from the user's profile, the date comes from a date picker, and attachments
 * come from a content chooser after a storage-permission check. On submit, a claim is sent through
 * BHAction; on success every field is reset and attachedFiles is cleared. attachedFiles, the
 * adapter and isDateSelected are shared by the picker, chooser, submit and reset paths.
 */
package com.zenlavan.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.DownloadManagerUtils;
import com.zenlavan.FileUtil;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.adapters.AttachedFileAdapter;
import com.zenlavan.adapters.AttachedPhotoAdapter;
import com.zenlavan.model.AntiScamClaim;
import com.zenlavan.model.ManFullProfile;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class FragmentAntiScamPolicy extends Fragment implements DatePickerDialog.OnDateSetListener, AttachedPhotoAdapter.IAttachmentListener {

    @BindView(R.id.policy_text)
    HtmlTextView policyTextView;

    @BindView(R.id.form_text_1)
    TextView formText1;
    @BindView(R.id.form_text_2)
    HtmlTextView formText2;
    @BindView(R.id.form_text_3)
    HtmlTextView formText3;
    @BindView(R.id.form_text_4)
    TextView formText4;
    @BindView(R.id.form_text_5)
    HtmlTextView formText5;

    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_date)
    EditText etDate;
    @BindView(R.id.et_message)
    EditText etMessage;

    @BindView(R.id.holder_date_field)
    RelativeLayout holderDateField;

    @BindView(R.id.iv_calendar)
    ImageView ivCalendar;

    @BindView(R.id.tab_policy)
    CheckBox tabPolicy;
    @BindView(R.id.tab_form)
    CheckBox tabForm;
    @BindView(R.id.policy_holder)
    LinearLayout holderPolicy;
    @BindView(R.id.form_holder)
    LinearLayout holderForm;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.rv_attachments)
    RecyclerView rvAttachments;

    /**
     * Starts at the current date and time. Each time the picker opens it starts on this value, and
     * onDateSet overwrites its year, month and day.
     */
    Calendar dateSelected = Calendar.getInstance();
    /**
     * Set in onCreateView from the device's locale date format, so the incident date appears in
     * the user's usual format. onDateSet needs it, so it must be set before the picker is first
     * used.
     */
    DateFormat dateFormat;

    AttachedFileAdapter adapter;


    /**
     * The adapter shows this same list instance, so every add or clear must be followed by
     * adapter.notifyDataSetChanged() to refresh the list on screen. It is also handed to the claim
     * on submit.
     */
    List<File> attachedFiles = new ArrayList<>();

    /**
     * Tracked separately because etDate always holds text, either the placeholder or a date, so an
     * empty-field check cannot tell whether a date was picked.
     */
    boolean isDateSelected = false;

    /**
     * Request codes that tie the chooser result and the permission result back to this fragment.
     */
    private static final int PICK_GALLERY_INTENT = 321;
    private static final int PERMISSION_REQUEST_READ_STORAGE = 322;

    /**
     * Kept so that the reset after a successful submit can put the profile email back into the
     * email field.
     */
    private String userEmail = "";

    public FragmentAntiScamPolicy() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_anti_scam_policy, container, false);
        // Fills every @BindView field and connects the @OnClick buttons. It must run before any
        // view field below is used.
        ButterKnife.bind(this, v);
        policyTextView.setHtml(getString(R.string.anti_scam_policy));
        setupFormText();
        tabPolicy.setOnClickListener(tabClickListener);
        tabForm.setOnClickListener(tabClickListener);
        // Only the checked state is set here. Which holder is visible on first display depends on
        // the layout, because tabClickListener only runs on a click.
        tabPolicy.setChecked(true);
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        // The adapter gets this fragment as its listener, through
        // AttachedPhotoAdapter.IAttachmentListener.
        adapter = new AttachedFileAdapter(attachedFiles, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvAttachments.setLayoutManager(linearLayoutManager);
        rvAttachments.setAdapter(adapter);
        // A failure while starting the profile request is caught, so the screen still opens and
        // the email field is simply left unfilled.
        try {
            fetchUserEmail();
        } catch (Throwable throwable) {
            throwable.fillInStackTrace();
        }
        return v;
    }

    /**
     * Loads the profile for the stored session id in the background, then copies its email into
     * both userEmail and the email field.
     */
    private void fetchUserEmail() throws IOException, InterruptedException {
        new BHAction<ManFullProfile>(this) {
            @Override
            public ManFullProfile doAction(BHClient bhClient) throws IOException, InterruptedException {
                return bhClient.getProfile(getPreferences().getSid());
            }

            @Override
            public void onResult(ManFullProfile profile) {
                userEmail = profile.getEmailAddress();
                etEmail.setText(profile.getEmailAddress());
            }
        }.execute();
    }

    /**
     * Makes the phrase "Customer Support Service" in form texts 1 and 4 clickable, and routes
     * clicks on the calendar icon and the date field to the date picker.
     */
    private void setupFormText() {
        String formText1Text = getString(R.string.form_text_1);
        SpannableString formText1Span = new SpannableString(formText1Text);
        // One span object serves both texts. Clicking it opens support through the host activity,
        // and it is drawn underlined and bold.
        ClickableSpan customerSupportSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openCustomerSupport();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }
        };
        // The string resource must contain this exact phrase. indexOf returns -1 otherwise, which
        // gives setSpan an invalid range.
        int index = formText1Text.indexOf("Customer Support Service");
        formText1Span.setSpan(customerSupportSpan, index, index + "Customer Support Service".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        formText1.setText(formText1Span);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
        formText1.setMovementMethod(LinkMovementMethod.getInstance());
        ivCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // Placeholder text in the date field. onSubmit does not rely on it, because it checks
        // isDateSelected instead.
        etDate.setText(R.string.date_of_incident);
        formText2.setHtml(getString(R.string.form_text_2));
        formText3.setHtml(getString(R.string.form_text_3));
        String formText4Text = getString(R.string.form_text_4);
        SpannableString formText4Span = new SpannableString(formText4Text);
        int index2 = formText4Text.indexOf("Customer Support Service");
        formText4Span.setSpan(customerSupportSpan, index2, index2 + "Customer Support Service".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        formText4.setText(formText4Span);
        formText4.setMovementMethod(LinkMovementMethod.getInstance());
        formText5.setHtml(getString(R.string.form_text_5));
    }

    /**
     * Casts to HostActivity, so this fragment only works inside that activity.
     */
    private void openCustomerSupport() {
        ((HostActivity) getActivity()).showSupport();
    }

    /**
     * Opens the picker on the last chosen date, or on today before any choice is made. The result
     * comes back through onDateSet, because this fragment is passed as the listener.
     */
    private void showDatePicker() {
        int selectedYear = dateSelected.get(Calendar.YEAR);
        int selectedMonth = dateSelected.get(Calendar.MONTH);
        int selectedDay = dateSelected.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), this, selectedYear, selectedMonth, selectedDay);
        // Sets the upper bound to now, so a date in the future cannot be picked for the incident.
        Calendar maxDate = Calendar.getInstance();
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dialog.show();
    }

    /**
     * The tabs are CheckBoxes, and a click toggles the clicked one. Both are therefore set
     * explicitly: if the already-checked tab is clicked again, it stays checked, and exactly one
     * tab stays checked.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tabForm) {
                holderForm.setVisibility(View.VISIBLE);
                holderPolicy.setVisibility(View.GONE);
                tabForm.setChecked(true);
                tabPolicy.setChecked(false);
            } else {
                holderForm.setVisibility(View.GONE);
                holderPolicy.setVisibility(View.VISIBLE);
                tabForm.setChecked(false);
                tabPolicy.setChecked(true);
            }
        }
    };

    /**
     * Without read permission, this asks for it, first showing an explanation dialog if the system
     * says one is due. With permission, it opens a chooser for any openable file, and the result
     * arrives in onActivityResult with PICK_GALLERY_INTENT.
     */
    @OnClick(R.id.btn_select_file)
    void startOpenFile() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.explanation_read_dialog_title)
                        .setMessage(R.string.explanation_read_dialog_description)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_READ_STORAGE);
                            }
                        })
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_READ_STORAGE);
                // PERMISSION_REQUEST_READ_STORAGE is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            //do read
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, "Choose a file");
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(chooserIntent, PICK_GALLERY_INTENT);
        }
    }

    /**
     * Writes the picked date into dateSelected, shows it with dateFormat, and marks the date as
     * chosen for the submit check.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        dateSelected.set(Calendar.YEAR, year);
        dateSelected.set(Calendar.MONTH, month);
        dateSelected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        etDate.setText(dateFormat.format(dateSelected.getTime()));
        isDateSelected = true;
    }

    /**
     * Checks that email, phone and message are not empty and that a date was picked. Only then
     * does it build the claim and post it in the background.
     */
    @OnClick(R.id.btn_submit)
    void onSubmit() {
        final AntiScamClaim claim = new AntiScamClaim();
        // The &= operator evaluates every check; it does not stop at the first false. The result
        // is true only if all four pass.
        boolean isAllFilled = true;
        isAllFilled &= verifyNotEmpty(etEmail);
        isAllFilled &= verifyNotEmpty(etPhone);
        isAllFilled &= verifyNotEmpty(etMessage);
        isAllFilled &= isDateSelected;
        if (isAllFilled) {
            claim.setEmail(etEmail.getText().toString());
            // Sends the date as it is displayed, in the device's locale format.
            claim.setDate(etDate.getText().toString());
            claim.setMessage(etMessage.getText().toString());
            claim.setPhoneNumber(etPhone.getText().toString());
            // Passes the live attachedFiles list.
            claim.setAttachments(attachedFiles);

            new BHAction<String>(this) {
                @Override
                public String doAction(BHClient bhClient) throws IOException, InterruptedException {
                    return bhClient.postAntiScamClaim(getPreferences().getSid(), claim);
                }

                @Override
                public void onResult(String result) {
                    // Runs only after a successful post. It clears the form back to its starting
                    // state, restoring the profile email and the date placeholder, then shows a
                    // confirmation dialog.
                    hideKeyboard(getActivity());
                    etPhone.setText("");
                    etMessage.setText("");
                    etEmail.setText(userEmail);
                    etDate.setText(R.string.date_of_incident);
                    isDateSelected = false;
                    attachedFiles.clear();
                    adapter.notifyDataSetChanged();
                    new AlertDialog.Builder(FragmentAntiScamPolicy.this.getContext())
                            .setMessage(R.string.antiscam_message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }.execute();
        } else {
            Toast.makeText(getContext(), "Please, fill in all fields", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats both null and zero-length text as empty. Whitespace-only text counts as filled.
     */
    private boolean verifyNotEmpty(EditText editText) {
        return !TextUtils.isEmpty(editText.getText());
    }

    /**
     * Only PICK_GALLERY_INTENT with RESULT_OK adds a file. A cancelled chooser leaves the list
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_GALLERY_INTENT:
                if (resultCode == Activity.RESULT_OK) {
                    // Tries DownloadManagerUtils first and falls back to FileUtil.getPath when it
                    // gives null.
                    String filePath = DownloadManagerUtils.getRealPathFromUri(getContext(), data.getData());
                    if (filePath == null) {
                        filePath = FileUtil.getPath(getContext(), data.getData());
                    }
                    File file = new File(filePath);
                    attachedFiles.add(file);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * When READ_EXTERNAL_STORAGE is granted, this calls startOpenFile again. With permission held,
     * that call goes straight to the chooser. A denial or an empty result array shows a toast
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startOpenFile();

                } else {

                    Toast.makeText(getContext(), R.string.could_not_download_file, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Static, so it works with any activity. The keyboard is hidden through the window token of
     * the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void attachmentRemoved() {
    }
}
