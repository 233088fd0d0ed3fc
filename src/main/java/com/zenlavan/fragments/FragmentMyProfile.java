/*
 * Shows the signed-in user's profile as an editable form and sends changes and photos to the
 * server. onCreateView binds the widgets, onActivityCreated fills the birthday wheels and wires
 * the click handlers, and then init fetches the profile and photo list through a BHAction and
 * copies them into the form. After loading, listeners on the month and year wheels call setupDays
 * and isVis to size the day list by month length and leap year, using BHUtils' shorter lists for
 * the current year and month. Tapping a photo slot records its number in currentPhotoNumber and
 * opens an image picker, and onActivityResult reads the chosen image and passes it to uploadPhoto
 * for that slot. The save button runs updateUser, which gathers every field into a ManFullProfile,
 * sends it and asks the host activity to reload the profile.
 */
package com.zenlavan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.BHUtils;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.FileUpload;
import com.zenlavan.model.ManFullProfile;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.squareup.picasso.Picasso;
import com.torrivia.baseapp.dialogs.Dialogs;
import com.torrivia.utils.Utils;
import com.torrivia.wheel.OnWheelChangedListener;
import com.torrivia.wheel.WheelView;
import com.torrivia.wheel.adapters.ArrayWheelAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class FragmentMyProfile extends Fragment {
    /**
     * Passed to startActivityForResult by pickPhoto and checked in onActivityResult, so only
     * results from that picker lead to an upload.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private EditText firstName;
    private EditText emailAddress;
    private EditText lastName;
    private WheelView day;
    private WheelView month;
    private WheelView year;
    private Spinner country;
    private EditText state;
    private EditText province;
    private EditText address;
    private EditText city;
    private EditText zipCode;
    private EditText telephone;
    private CountryCodePicker ccp;
    private Spinner height;
    private Spinner weight;
    private Spinner hairColor;
    private Spinner eyeColor;
    private Spinner maritalStatus;
    private Spinner religion;
    private Spinner drinking;
    private Spinner smiking;
    private Spinner education;
    private EditText interests;
    private EditText aboutYourself;
    private HostActivity hostActivity;
    private Button saveButton;
    private ImageView photo1ImageView;
    private ImageView photo2ImageView;
    private ImageView photo3ImageView;
    /**
     * Slot number (1 to 3) chosen by the last photo tap. It is shared state between pickPhoto and
     * the upload, and is read only when the upload's doAction runs.
     */
    private int currentPhotoNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every widget used later is looked up here once. If an id is missing from the layout,
        // findViewById gives null and the later calls on that field fail.
        View v = inflater.inflate(R.layout.fragment_my_profile, container, false);
        photo1ImageView = (ImageView) v.findViewById(R.id.photo1);
        photo2ImageView = (ImageView) v.findViewById(R.id.photo2);
        photo3ImageView = (ImageView) v.findViewById(R.id.photo3);
        firstName = (EditText) v.findViewById(R.id.first_name);
        emailAddress = (EditText) v.findViewById(R.id.e_mail);
        lastName = (EditText) v.findViewById(R.id.last_name);
        day = (WheelView) v.findViewById(R.id.day);
        month = (WheelView) v.findViewById(R.id.month);
        year = (WheelView) v.findViewById(R.id.year);
        country = (Spinner) v.findViewById(R.id.country);
        state = (EditText) v.findViewById(R.id.state);
        province = (EditText) v.findViewById(R.id.province);
        address = (EditText) v.findViewById(R.id.address);
        city = (EditText) v.findViewById(R.id.city);
        zipCode = (EditText) v.findViewById(R.id.zip_code);
        telephone = (EditText) v.findViewById(R.id.telephone);
        height = (Spinner) v.findViewById(R.id.height);
        weight = (Spinner) v.findViewById(R.id.weight);
        hairColor = (Spinner) v.findViewById(R.id.hair_color);
        eyeColor = (Spinner) v.findViewById(R.id.eye_color);
        maritalStatus = (Spinner) v.findViewById(R.id.marital_status);
        religion = (Spinner) v.findViewById(R.id.religion);
        drinking = (Spinner) v.findViewById(R.id.drinking);
        smiking = (Spinner) v.findViewById(R.id.smiking);
        education = (Spinner) v.findViewById(R.id.education);
        interests = (EditText) v.findViewById(R.id.interests);
        aboutYourself = (EditText) v.findViewById(R.id.about_yourself);
        saveButton = (Button) v.findViewById(R.id.save);
        ccp = (CountryCodePicker) v.findViewById(R.id.country_code_picker);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores the host activity, which the adapters, dialogs and navigation below use as their
        // context.
        hostActivity = (HostActivity) getActivity();
        photo1ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto(1);
            }
        });
        photo2ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto(2);
            }
        });
        photo3ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto(3);
            }
        });
        // The wheels get their full lists here, before init runs. The loaded birthday is then
        // placed onto filled wheels, and the month and year listeners narrow the lists afterwards.
        month.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.months)));
        String[] yearsArray = BHUtils.makeYears();
        year.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, yearsArray));
        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days)));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUser();
            }
        });
        // Runs last because it hides the root view and relies on the adapters and listeners set up
        // above.
        init();
    }

    /**
     * Records the slot before the picker opens, because onActivityResult receives no slot number
     * and uploadPhoto reads this field instead.
     */
    private void pickPhoto(int photoNumber) {
        currentPhotoNumber = photoNumber;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled pick, is ignored and uploads nothing.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri yourSelectedImage = data.getData();
            try {
                InputStream stream = hostActivity.getContentResolver().openInputStream(yourSelectedImage);
                FileUpload fileUpload = new FileUpload();
                // The whole image is read into memory as a byte array and becomes the upload
                // content. A failure to open or read the stream ends in the catch below with a
                // short error dialog.
                fileUpload.setContent(Utils.getBytes(stream));
                uploadPhoto(fileUpload);
            } catch (Exception e) {
                e.printStackTrace();
                Dialogs.showText(hostActivity, "Error! Try later please");
            }
        }
    }

    private void uploadPhoto(final FileUpload fileUpload) {
        new BHAction<Void>(this) {
            @Override
            public Void doAction(BHClient client) throws IOException, BHException, InterruptedException {
                // Sends the bytes with the session id from preferences and the slot number held in
                // currentPhotoNumber at this point.
                client.uploadPhoto(getPreferences().getSid(), fileUpload, currentPhotoNumber);
                return null;
            }

            @Override
            public void onResult(Void result) {
                // A successful upload changes no image view here; the user only sees a notice that
                // the photo awaits approval.
                Dialogs.info(getActivity(), null, "Your photo will not be seen by the ladies until the administrator checks your new photo and activates it. It can take up to 5 days.", "Close");
            }
        }.execute();
    }

    private void init() {
        // Keeps the form hidden until the profile has been loaded, so half-filled fields are not
        // shown.
        getView().setVisibility(View.INVISIBLE);
        new BHAction<Map<String, Object>>(this) {
            @Override
            public Map<String, Object> doAction(BHClient client) throws IOException, BHException, InterruptedException {
                // Both server calls happen in one action, and their results travel to onResult in
                // one map under the keys "profile" and "photos".
                Map<String, Object> result = new HashMap<>();
                result.put("profile", client.getProfile(getPreferences().getSid()));
                result.put("photos", client.getMyPhotos(getPreferences().getSid()));
                return result;
            }

            @Override
            public void onCancel() {
                // Cancelling the load leaves the screen through the host activity instead of
                // showing an empty form.
                hostActivity.back();
            }

            @Override
            public void onResult(Map<String, Object> result) {
                // The fragment's view may be gone by the time the result arrives. In that case
                // nothing is filled, which prevents calls on a destroyed view.
                if (getView() == null) {
                    return;
                }
                getView().setVisibility(View.VISIBLE);
                ManFullProfile profile = (ManFullProfile) result.get("profile");
                Map<Integer, BHFile> photos = (Map<Integer, BHFile>) result.get("photos");
                firstName.setText(profile.getFirstName());
                lastName.setText(profile.getLastName());
                // The server can send the literal text "null", so both a real null and that string
                // leave the wheels at their defaults.
                if (profile.getBirthday() != null && !profile.getBirthday().equals("null")) {
                    BHUtils.setBirthday(day, month, year, profile.getBirthday());
                }

                // These listeners are added only after the birthday has been set. Placing the
                // loaded date therefore does not trigger setupDays or the year logic.
                month.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // Rebuilds the day list whenever the month moves, using the previous index
                        // to decide whether the list length group changed.
                        setupDays(oldValue, newValue);
                    }
                });

                year.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // newValue indexes the same array that filled the year wheel, so it gives
                        // the chosen year's text.
                        String selectedYear = BHUtils.makeYears()[newValue];
                        // The day index is captured before any adapter swap below, so it can be
                        // restored or clamped afterwards.
                        int currentDay = day.getCurrentItem();
                        // In the current year the month list is replaced by BHUtils.makeMonths. If
                        // the selected month index lies past the new list's end, it is clamped to
                        // the last entry.
                        if (BHUtils.isCurrentYear(selectedYear)) {
                            String[] monthArray = BHUtils.makeMonths(getActivity());
                            month.setViewAdapter(new ArrayWheelAdapter<String>
                                    (hostActivity, monthArray));
                            if (month.getCurrentItem() > monthArray.length - 1) {
                                month.setCurrentItem(monthArray.length - 1);
                            }
                            String selectMonth = getResources().getStringArray(R.array.months)[month.getCurrentItem()];
                            // When the current month is also selected, the day list is replaced by
                            // BHUtils.makeDays, and the selected day is clamped in the same way.
                            if (BHUtils.isCurrentMonth(getActivity(), selectMonth)) {
                                String[] dayArray = BHUtils.makeDays();
                                day.setViewAdapter(new ArrayWheelAdapter<String>
                                        (hostActivity, dayArray));
                                if (day.getCurrentItem() > dayArray.length - 1) {
                                    day.setCurrentItem(dayArray.length - 1);
                                }
                            }
                        } else {
                            // In any other year the full month list is restored, undoing a shorter
                            // list left from the current year.
                            String[] monthArray = getResources().getStringArray(R.array.months);
                            month.setViewAdapter(new ArrayWheelAdapter<String>
                                    (hostActivity, monthArray));
                        }
                        // Passing 0 as oldValue makes setupDays load the list of the selected
                        // month whatever its group. For example, with index 4 selected the short
                        // day list is loaded and a selected 31 drops to 30.
                        setupDays(0, month.getCurrentItem());
                        // Index 2 is treated as February. A leap year loads the long February list
                        // and keeps the captured day index.
                        if (isVis(selectedYear)) {
                            if (month.getCurrentItem() == 2) {
                                day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb_long)) {
                                });
                                day.setCurrentItem(currentDay);
                            }
                        } else if (month.getCurrentItem() == 2) {
                            // In a common year the short February list is loaded. For example,
                            // moving from 2000 to 2001 with day 29 selected makes currentDay 29,
                            // so the selection becomes 28.
                            day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb)) {
                            });
                            if (currentDay == 31 || currentDay == 30 || currentDay == 29) {
                                day.setCurrentItem(28);
                            } else {
                                day.setCurrentItem(currentDay);
                            }
                        }
                    }
                });
                // The listeners above did not run for the loaded birthday, so February's list is
                // chosen here once, from the loaded year's leap status.
                String selectedYear = BHUtils.makeYears()[year.getCurrentItem()];
                int currentDay = day.getCurrentItem();
                if (month.getCurrentItem() == 2) {
                    if (isVis(selectedYear)) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb_long)) {
                        });
                        day.setCurrentItem(currentDay);
                    } else {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb)) {
                        });
                        day.setCurrentItem(currentDay);
                    }
                }
                // Each spinner is selected through the same array resource that updateUser reads
                // it back with, so the two calls must stay paired.
                BHUtils.selectValue(getResources(), country, R.array.countries, profile.getCountry());
                state.setText(profile.getUsState());
                province.setText(profile.getProvince());
                address.setText(profile.getAddress());
                city.setText(profile.getCity());
                zipCode.setText(profile.getZip());
                // The stored code is used only when it is an optional plus followed by digits.
                // Integer.valueOf accepts the leading plus, so "+44" becomes 44. Anything else
                // falls back to the device's country.
                if (profile.getPhoneNumberCountryCode()!= null &&
                        !profile.getPhoneNumberCountryCode().equals("null") &&
                        !profile.getPhoneNumberCountryCode().equals("") &&
                        profile.getPhoneNumberCountryCode().matches("^[+]?\\d+$")) {
                    ccp.setCountryForPhoneCode(Integer.valueOf(profile.getPhoneNumberCountryCode()));
                } else {
                    setNumberCode();
                }
                telephone.setText(profile.getPhoneNumberNumber());
                emailAddress.setText(profile.getEmailAddress());

                // A literal "null" from the server is shown as an empty field instead of the word
                // itself.
                if (profile.getInterests().equals("null")) {
                    interests.setText("");
                } else {
                    interests.setText(profile.getInterests());
                }

                if (profile.getKharacter().equals("null")) {
                    aboutYourself.setText("");
                } else {
                    aboutYourself.setText(profile.getKharacter());
                }
                BHUtils.selectValue(getResources(), height, R.array.height_values, profile.getHeightCm());
                BHUtils.selectValue(getResources(), weight, R.array.weight_values, profile.getWeightKg());
                BHUtils.selectValue(getResources(), hairColor, R.array.hair_colors, profile.getHairColor());
                BHUtils.selectValue(getResources(), eyeColor, R.array.eye_colors, profile.getEyeColor());
                BHUtils.selectValue(getResources(), maritalStatus, R.array.marital_statuses, profile.getMaritalStatus());
                BHUtils.selectValue(getResources(), religion, R.array.religions, profile.getReligion());
                BHUtils.selectValue(getResources(), drinking, R.array.drinking_values, profile.getDrinking());
                BHUtils.selectValue(getResources(), smiking, R.array.no_yes_values, profile.getSmoking());
                BHUtils.selectValue(getResources(), education, R.array.education_levels, profile.getEducation());
                // Photos are keyed by slot number. Only keys 1, 2 and 3 fill an image view, and
                // other keys are ignored.
                if (photos != null) {
                    for (Integer photoNumber : photos.keySet()) {
                        if (photoNumber == 1) {
                            // Any earlier request for the same view is cancelled before the new
                            // load, so it cannot overwrite this image. The default drawable shows
                            // while the image loads and if it fails.
                            Picasso.get().cancelRequest(photo1ImageView);
                            Picasso.get().load(photos.get(photoNumber).getHref()).error(R.drawable.default_man_photo).placeholder(R.drawable.default_man_photo).into(photo1ImageView);
                        } else if (photoNumber == 2) {
                            Picasso.get().cancelRequest(photo2ImageView);
                            Picasso.get().load(photos.get(photoNumber).getHref()).error(R.drawable.default_man_photo).placeholder(R.drawable.default_man_photo).into(photo2ImageView);
                        } else if (photoNumber == 3) {
                            Picasso.get().cancelRequest(photo3ImageView);
                            Picasso.get().load(photos.get(photoNumber).getHref()).error(R.drawable.default_man_photo).placeholder(R.drawable.default_man_photo).into(photo3ImageView);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Picks a default phone country from the device when the profile has no usable code.
     */
    private void setNumberCode() {
        String ccpStr = "";
        Log.d("basedOnSimOrNetwork", "start");
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // requireNonNull throws when no telephony service exists. That exception, like any
            // other here, is caught below and leaves ccpStr as first set.
            String simCountry = Objects.requireNonNull(tm).getSimCountryIso();
            // The SIM's country is preferred and is used only when it is a two-letter code.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                Log.d("basedOnSimOrNetwork", simCountry.toLowerCase(Locale.US));
                ccpStr = simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    Log.d("basedOnSimOrNetwork", networkCountry.toLowerCase(Locale.US));
                    ccpStr = networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs in every case, including after an exception, with whatever ccpStr holds at this
        // point.
        ccp.setDefaultCountryUsingNameCodeAndApply(ccpStr);
    }

    /**
     * Rebuilds the day wheel for month index newValue. The list is swapped only when oldValue is 0
     * or lies in the other length group, so moves within one group keep the current adapter. A new
     * index 0 matches no case and leaves the list unchanged.
     */
    private void setupDays(int oldValue, int newValue) {
        String[] monthArray = getResources().getStringArray(R.array.months);
        String selectedYear = BHUtils.makeYears()[year.getCurrentItem()];
        int currentDay = day.getCurrentItem();
        // Moving into the current month of the current year always loads the list from
        // BHUtils.makeDays and clamps the selected day to its last entry.
        if (BHUtils.isCurrentYear(selectedYear) && BHUtils.isCurrentMonth(getActivity(), monthArray[newValue])) {
            String[] dayArray = BHUtils.makeDays();
            day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, dayArray));
            if (day.getCurrentItem() > dayArray.length - 1) {
                day.setCurrentItem(dayArray.length - 1);
            }
        } else {
            // The current month's list was cut at today, so the new month sets its own list.
            if (BHUtils.isCurrentYear(selectedYear) && BHUtils.isCurrentMonth(getActivity(), monthArray[oldValue])) {
                // Resetting oldValue to 0 sends the switch below into its reload branch, whatever
                // the new month is.
                oldValue = 0;
            }
            // switch the day list to the length of the newly selected month
            switch (newValue) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    // A long month reloads the long list only when coming from a short month,
                    // February or index 0. For example, moving from 1 to 3 keeps the list, while
                    // moving from 4 to 5 replaces it.
                    if (oldValue == 0 || oldValue == 4 || oldValue == 6 || oldValue == 11 || oldValue == 9 || oldValue == 2) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_long)) {
                        });
                        day.setCurrentItem(currentDay);
                    }
                    break;
                case 2:
                    // February is reloaded on every move, because its length depends on the year
                    // as well as the month. Day 30 or 31 drops to 29 in a leap year.
                    if (isVis(BHUtils.makeYears()[year.getCurrentItem()])) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>
                                (hostActivity, getResources().getStringArray(R.array.month_days_feb_long)) {
                        });
                        if (currentDay == 31 || currentDay == 30) {
                            day.setCurrentItem(29);
                        } else {
                            day.setCurrentItem(currentDay);
                        }
                    } else {
                        day.setViewAdapter(new ArrayWheelAdapter<String>
                                (hostActivity, getResources().getStringArray(R.array.month_days_feb)) {
                        });
                        // In a common year, days 29 to 31 all drop to 28, and any lower day keeps
                        // its index.
                        if (currentDay == 31 || currentDay == 30 || currentDay == 29) {
                            day.setCurrentItem(28);
                        } else {
                            day.setCurrentItem(currentDay);
                        }
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    // A short month reloads the short list only when coming from a long month or
                    // index 0. For example, moving from 3 to 4 with day 31 selected leaves day 30
                    // selected.
                    if (oldValue == 0 || oldValue == 1 || oldValue == 3 || oldValue == 5 || oldValue == 7 || oldValue == 8 || oldValue == 10 || oldValue == 12) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>
                                (hostActivity, getResources().getStringArray(R.array.month_days_short)) {
                        });
                        if (currentDay == 31) {
                            day.setCurrentItem(30);
                        } else {
                            day.setCurrentItem(currentDay);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Tells whether a year string is a leap year. "--" counts as not leap, and any other text must
     * parse as an integer.
     */
    private boolean isVis(String year) {
        GregorianCalendar calendar = new GregorianCalendar();
        if (year.equals("--")) {
            return false;
        } else {
            // Uses GregorianCalendar's leap rule, so "2000" gives true and "1900" gives false.
            return calendar.isLeapYear(Integer.parseInt(year));
        }
    }

    private void updateUser() {
        new BHAction<Void>(this) {

            // Holds the values gathered in prepare, and doAction sends this object.
            private ManFullProfile manFullProfile = new ManFullProfile();

            @Override
            public boolean prepare() {
                manFullProfile.setFirstName(BHUtils.getText(firstName));
                manFullProfile.setLastName(BHUtils.getText(lastName));
                // The birthday is assembled from the three wheel positions, so it reflects any
                // clamping done by the listeners.
                manFullProfile.setBirthday(BHUtils.getBirthday(getResources(), day, month, year));
                manFullProfile.setCountry(BHUtils.getText(getResources(), country, R.array.countries));
                manFullProfile.setUsState(BHUtils.getText(state));
                manFullProfile.setProvince(BHUtils.getText(province));
                manFullProfile.setAddress(BHUtils.getText(address));
                manFullProfile.setCity(BHUtils.getText(city));
                manFullProfile.setZip(BHUtils.getText(zipCode));
                // The code is saved with a leading plus, which matches the pattern init accepts
                // when the profile loads again.
                manFullProfile.setPhoneNumberCountryCode(ccp.getSelectedCountryCodeWithPlus());
                manFullProfile.setPhoneNumberNumber(BHUtils.getText(telephone));
                manFullProfile.setEmailAddress(BHUtils.getText(emailAddress));
                // Spinner values are read through the same array resources that init uses to
                // select them.
                manFullProfile.setHeightCm(BHUtils.getText(getResources(), height, R.array.height_values));
                manFullProfile.setWeightKg(BHUtils.getText(getResources(), weight, R.array.weight_values));
                manFullProfile.setHairColor(BHUtils.getText(getResources(), hairColor, R.array.hair_colors));
                manFullProfile.setEyeColor(BHUtils.getText(getResources(), eyeColor, R.array.eye_colors));
                manFullProfile.setMaritalStatus(BHUtils.getText(getResources(), maritalStatus, R.array.marital_statuses));
                manFullProfile.setReligion(BHUtils.getText(getResources(), religion, R.array.religions));
                manFullProfile.setDrinking(BHUtils.getText(getResources(), drinking, R.array.drinking_values));
                manFullProfile.setSmoking(BHUtils.getText(getResources(), smiking, R.array.no_yes_values));
                manFullProfile.setEducation(BHUtils.getText(getResources(), education, R.array.education_levels));
                manFullProfile.setInterests(BHUtils.getText(interests));
                manFullProfile.setKharacter(BHUtils.getText(aboutYourself));
                return true;
            }

            @Override
            public Void doAction(BHClient client) throws IOException, BHException, InterruptedException {
                client.updateProfile(getPreferences().getSid(), manFullProfile);
                return null;
            }

            @Override
            public void onResult(Void result) {
                super.onResult(result);
                // After a successful save, the host activity reloads the user profile so that
                // other screens see the new data.
                getHostActivity().loadUserProfile();
            }
        }.execute();
    }
}
