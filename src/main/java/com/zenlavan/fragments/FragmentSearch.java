/*
 * Builds a search form whose pickers fill one shared LadiesFilter and then hand that filter to the
 * host activity. onCreateView finds every view. onActivityCreated hides the advanced panel, wires
 * the search button, and calls init to load the option arrays and start the country and residence
 * fetch. It then binds each picker button to a list dialog through setListClickListenerInt,
 * setListClickListenerString and setClickListener, and each pick writes both the filter and its
 * value text. search() hides the keyboard, records the online box, and passes either the shared
 * filter or an id-only filter on.
 */
package com.zenlavan.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavan.BHAction;
import com.zenlavan.BHClient;
import com.zenlavan.BHException;
import com.zenlavan.BHParser;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.LadiesFilter;

import java.io.IOException;
import java.util.List;

/**
 * Every picker listener and search() read or write the same ladiesFilter instance, so the filter
 * always holds the latest pick per field, with null standing for "Any".
 */
public class FragmentSearch extends Fragment {

    private TextView advancedSearch;
    /**
     * Starts hidden in onActivityCreated and is shown, replacing the advancedSearch link, when
     * that link is tapped.
     */
    private View advancetSearchPanel;
    private View ageButton, hairButton, eyeButton, countryButton, residenceButton, smokeButton, drinkButton,
            childrenButton, plansChildrenButton, religionButton, maritalStatusButton, educationButton,
            zodiacButton, englishSpokenButton, heightFromButton, weightFromButton, heightToButton,
            weightToButton;
    private TextView ageValue, hairValue, eyeValue, countryValue, residenceValue, smokeValue, drinkValue,
            maritalStatusValue, childrenValue, plansChildrenValue, religionValue, educationValue, zodiacValue,
            englishSpokenValue, heightFromValue, weightFromValue, heightToValue, weightToValue, ladyId;
    /**
     * Each values array is index-aligned with its labels array: a dialog shows labels[i] and the
     * filter gets values[i]. After getStringArray, index 0 of both holds "Any", and that index is
     * never parsed because the pickers map it to null.
     */
    private String[] ladies_height_values,
            ladies_weight_values,
            ladies_children_values,
            ladies_children_labels,
            ladies_plans_children_values,
            ladies_plans_children_labels,
            ladies_religion_values,
            ladies_religion_labels,
            ladies_smoking_values,
            ladies_smoking_labels,
            ladies_drinking_values,
            ladies_drinking_labels,
            ladies_education_values,
            ladies_education_labels,
            ladies_marital_status_values,
            ladies_marital_status_labels,
            ladies_residence,
            ladies_countries,
            ladies_english_labels,
            ladies_english_values,
            ladies_zodiac_labels,
            ladies_zodiac_values,
            ladies_eyes_color_values,
            ladies_eyes_color_labels,
            ladies_hair_color_values,
            ladies_hair_color_labels,
            ladies_height_labels,
            ladies_weight_labels;
    private Button search;
    private CheckBox online;
    /**
     * Parallel arrays: ageFrom[i] and ageTo[i] bound the range that ageItems[i] shows.
     */
    private int[] ageFrom, ageTo;
    private String[] ageItems;
    private HostActivity hostActivity;
    private LadiesFilter ladiesFilter = new LadiesFilter();

    /**
     * Must run before any picker is bound, because each binding captures the array reference its
     * field holds at that moment; a field replaced later only reaches a dialog through a new
     * binding, as onResult does for countries and residences.
     */
    private void init() {

        // If the result comes back after the bindings in onActivityCreated, it replaces the
        // country and residence arrays and rebinds both buttons. Rebinding keeps an earlier pick
        // in the filter and its view.
        new BHAction<BHParser.LadiesResidences>(this) {
            @Override
            public BHParser.LadiesResidences doAction(BHClient client) throws IOException, BHException,
                    InterruptedException {
                // Asks the client for the country and residence lists, passing the session id kept
                // in preferences.
                return client.getLadiesResidence(getPreferences().getSid());
            }

            // Example: ["", "A", "B"] loses its empty head and becomes ["Any", "A", "B"]; ["A",
            // "B"] becomes the same. The list passed in is changed in place, and an empty list
            // throws at get(0).
            private String[] listToArray(List<String> list) {
                // remove empty first item if present
                if (TextUtils.isEmpty(list.get(0))) {
                    list.remove(0);
                }
                // One extra slot keeps index 0 for "Any", so indexes line up with the dialog rows
                // and row 0 still maps to null.
                String[] resultArray = new String[list.size() + 1];
                resultArray[0] = "Any";
                for (int i = 0; i < list.size(); i++) {
                    resultArray[i + 1] = list.get(i);
                }
                return resultArray;
            }

            @Override
            public void onResult(BHParser.LadiesResidences result) {
                // Country names serve as both values and labels, so the filter receives exactly
                // the text shown in the dialog.
                ladies_countries = listToArray(result.countries);
                ladies_residence = listToArray(result.residences);
                setListClickListenerString(countryButton, countryValue, ladies_countries, ladies_countries, new OnSelectStringListener() {
                    @Override
                    public void onSelect(String value) {
                        ladiesFilter.setCountry(value);
                    }
                });
                setListClickListenerString(residenceButton, residenceValue, ladies_residence, ladies_residence, new OnSelectStringListener() {
                    @Override
                    public void onSelect(String value) {
                        ladiesFilter.setResidence(value);
                    }
                });
            }
        }.execute();

        // Resource defaults, used by the first bindings until the fetched lists replace them.
        ladies_countries = getStringArray(R.array.ladies_countries);
        ladies_residence = getStringArray(R.array.ladies_residence);
        ladies_height_values = getStringArray(R.array.ladies_height_values);
        ladies_weight_values = getStringArray(R.array.ladies_weight_values);
        ladies_hair_color_values = getStringArray(R.array.ladies_hair_color_values);
        ladies_eyes_color_values = getStringArray(R.array.ladies_eyes_color_values);
        ladies_smoking_values = getStringArray(R.array.ladies_smoking_values);
        ladies_drinking_values = getStringArray(R.array.ladies_drinking_values);
        ladies_education_values = getStringArray(R.array.ladies_education_values);
        ladies_marital_status_values = getStringArray(R.array.ladies_marital_status_values);
        ladies_english_values = getStringArray(R.array.ladies_english_values);
        ladies_children_values = getStringArray(R.array.ladies_children_values);
        ladies_plans_children_values = getStringArray(R.array.ladies_plans_children_values);
        ladies_religion_values = getStringArray(R.array.ladies_religion_values);
        ladies_zodiac_values = getStringArray(R.array.ladies_zodiac_values);
        ladies_height_labels = getStringArray(R.array.ladies_height_labels);
        ladies_weight_labels = getStringArray(R.array.ladies_weight_labels);
        ladies_hair_color_labels = getStringArray(R.array.ladies_hair_color_labels);
        ladies_eyes_color_labels = getStringArray(R.array.ladies_eyes_color_labels);
        ladies_smoking_labels = getStringArray(R.array.ladies_smoking_labels);
        ladies_drinking_labels = getStringArray(R.array.ladies_drinking_labels);
        ladies_education_labels = getStringArray(R.array.ladies_education_labels);
        ladies_marital_status_labels = getStringArray(R.array.ladies_marital_status_labels);
        ladies_english_labels = getStringArray(R.array.ladies_english_labels);
        ladies_children_labels = getStringArray(R.array.ladies_children_labels);
        ladies_plans_children_labels = getStringArray(R.array.ladies_plans_children_labels);
        ladies_religion_labels = getStringArray(R.array.ladies_religion_labels);
        ladies_zodiac_labels = getStringArray(R.array.ladies_zodiac_labels);

        // Index 0 is a placeholder range that is never applied, since row 0 clears both ends of
        // the age filter.
        ageFrom = new int[]{0, 18, 26, 31, 41, 51};
        ageTo = new int[]{0, 25, 30, 40, 50, 60};
        ageItems = new String[ageFrom.length];
        for (int i = 0; i < ageItems.length; i++) {
            // Example: index 2 yields "26 - 30".
            ageItems[i] = ageFrom[i] + " - " + ageTo[i];
        }
        // Overwrites the "0 - 0" text that the loop built for the placeholder.
        ageItems[0] = "Any";
    }

    /**
     * Replaces element 0 of the resource array with "Any", so whatever the resource holds first is
     * never shown or sent. A resource array with no elements throws here.
     */
    private String[] getStringArray(int id) {
        String[] strings = getResources().getStringArray(id);
        strings[0] = "Any";
        return strings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View v = inflater.inflate(R.layout.fragment_search, container, false);

        // Every field found here is read by onActivityCreated and the listeners, so this must run
        // first.
        advancedSearch = (TextView) v.findViewById(R.id.advanced_search);
        advancetSearchPanel = v.findViewById(R.id.advanced_search_panel);

        ageButton = v.findViewById(R.id.age_button);
        ageValue = (TextView) v.findViewById(R.id.age_value);
        heightFromButton = v.findViewById(R.id.height_from_button);
        heightFromValue = (TextView) v.findViewById(R.id.height_from_value);
        heightToButton = v.findViewById(R.id.height_to_button);
        heightToValue = (TextView) v.findViewById(R.id.height_to_value);
        weightFromButton = v.findViewById(R.id.weight_from_button);
        weightFromValue = (TextView) v.findViewById(R.id.weight_from_value);
        weightToButton = v.findViewById(R.id.weight_to_button);
        weightToValue = (TextView) v.findViewById(R.id.weight_to_value);
        hairButton = v.findViewById(R.id.hair_color_button);
        hairValue = (TextView) v.findViewById(R.id.hair_color_value);
        eyeButton = v.findViewById(R.id.eye_color_button);
        eyeValue = (TextView) v.findViewById(R.id.eye_color_value);
        countryButton = v.findViewById(R.id.country_button);
        countryValue = (TextView) v.findViewById(R.id.country_value);
        residenceButton = v.findViewById(R.id.residence_button);
        residenceValue = (TextView) v.findViewById(R.id.residence_value);
        smokeButton = v.findViewById(R.id.smoke_button);
        smokeValue = (TextView) v.findViewById(R.id.smoke_value);
        drinkButton = v.findViewById(R.id.drink_button);
        drinkValue = (TextView) v.findViewById(R.id.drink_value);
        educationButton = v.findViewById(R.id.education_button);
        educationValue = (TextView) v.findViewById(R.id.education_value);
        maritalStatusButton = v.findViewById(R.id.marital_status_button);
        maritalStatusValue = (TextView) v.findViewById(R.id.marital_status_value);
        englishSpokenButton = v.findViewById(R.id.english_spoken_button);
        englishSpokenValue = (TextView) v.findViewById(R.id.english_spoken_value);
        childrenButton = v.findViewById(R.id.children_button);
        childrenValue = (TextView) v.findViewById(R.id.children_value);
        plansChildrenButton = v.findViewById(R.id.plans_children_button);
        plansChildrenValue = (TextView) v.findViewById(R.id.plans_children_value);
        religionButton = v.findViewById(R.id.religion_button);
        religionValue = (TextView) v.findViewById(R.id.religion_value);
        zodiacButton = v.findViewById(R.id.zodiac_children_button);
        zodiacValue = (TextView) v.findViewById(R.id.zodiac_children_value);

        online = (CheckBox) v.findViewById(R.id.online);
        // The lady_id view is cast to EditText but kept in a TextView field; only getText and the
        // editor listener are used on it.
        ladyId = (EditText) v.findViewById(R.id.lady_id);

        ladyId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same search as the button and consumes the
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                // Other editor actions fall through to the default handling.
                return false;
            }
        });

        search = (Button) v.findViewById(R.id.search);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the fragment sits in any other activity; the reference is
        // later used as the dialog context and to show results.
        hostActivity = (HostActivity) getActivity();

        // Reset on each call, so the advanced panel starts collapsed until the link is tapped.
        advancetSearchPanel.setVisibility(View.GONE);
        advancedSearch.setVisibility(View.VISIBLE);
        advancedSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advancetSearchPanel.setVisibility(View.VISIBLE);
                advancedSearch.setVisibility(View.GONE);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // Before this call every option array field is still null, so the bindings below depend on
        // it.
        init();

        setClickListener(ageButton, ageItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: row 3 sets ageFrom 31 and ageTo 40 and shows "31 - 40 years"; row 0
                // clears both ends and shows "Any".
                if (which == 0) {
                    ladiesFilter.setAgeFrom(null);
                    ladiesFilter.setAgeTo(null);
                    ageValue.setText("Any");
                } else {
                    ageValue.setText(ageItems[which] + " years");
                    ladiesFilter.setAgeFrom(ageFrom[which]);
                    ladiesFilter.setAgeTo(ageTo[which]);
                }
            }
        });

        // Height from and to share one values and labels pair, so both dialogs list the same
        // choices.
        setListClickListenerInt(heightFromButton, heightFromValue, ladies_height_values, ladies_height_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setHeightFrom(value);
            }
        });

        setListClickListenerInt(heightToButton, heightToValue, ladies_height_values, ladies_height_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setHeightTo(value);
            }
        });

        // Weight from and to share one values and labels pair as well.
        setListClickListenerInt(weightFromButton, weightFromValue, ladies_weight_values, ladies_weight_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setWeightFrom(value);
            }
        });

        setListClickListenerInt(weightToButton, weightToValue, ladies_weight_values, ladies_weight_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setWeightTo(value);
            }
        });

        setListClickListenerInt(hairButton, hairValue, ladies_hair_color_values, ladies_hair_color_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setHairColor(value);
            }
        });

        setListClickListenerInt(eyeButton, eyeValue, ladies_eyes_color_values, ladies_eyes_color_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setEyesColor(value);
            }
        });

        // Binds with whatever ladies_countries holds now; the fetch's onResult binds again with
        // its lists, and because the button already has a listener that rebinding does not reset
        // the current pick.
        setListClickListenerString(countryButton, countryValue, ladies_countries, ladies_countries, new OnSelectStringListener() {
            @Override
            public void onSelect(String value) {
                ladiesFilter.setCountry(value);
            }
        });

        setListClickListenerString(residenceButton, residenceValue, ladies_residence, ladies_residence, new OnSelectStringListener() {
            @Override
            public void onSelect(String value) {
                ladiesFilter.setResidence(value);
            }
        });

        setListClickListenerInt(smokeButton, smokeValue, ladies_smoking_values, ladies_smoking_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setSmoking(value);
            }
        });

        setListClickListenerInt(drinkButton, drinkValue, ladies_drinking_values, ladies_drinking_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setDrinking(value);
            }
        });

        setListClickListenerInt(educationButton, educationValue, ladies_education_values, ladies_education_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setEducation(value);
            }
        });

        setListClickListenerInt(maritalStatusButton, maritalStatusValue, ladies_marital_status_values, ladies_marital_status_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setMaritalStatus(value);
            }
        });

        setListClickListenerInt(englishSpokenButton, englishSpokenValue, ladies_english_values, ladies_english_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setEnglish(value);
            }
        });

        setListClickListenerInt(childrenButton, childrenValue, ladies_children_values, ladies_children_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setChildren(value);
            }
        });

        setListClickListenerInt(plansChildrenButton, plansChildrenValue, ladies_plans_children_values, ladies_plans_children_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setPlansChildren(value);
            }
        });

        setListClickListenerInt(religionButton, religionValue, ladies_religion_values, ladies_religion_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setReligion(value);
            }
        });

        setListClickListenerInt(zodiacButton, zodiacValue, ladies_zodiac_values, ladies_zodiac_labels, new OnSelectIntListener() {
            @Override
            public void onSelect(Integer value) {
                ladiesFilter.setZodiac(value);
            }
        });
    }

    /**
     * Row 0 sends null; any other row parses values[which] with Integer.valueOf, so every non-zero
     * entry must be a decimal integer or NumberFormatException is thrown. If values[2] were "5",
     * picking row 2 would send 5 and show labels[2].
     */
    private void setListClickListenerInt(View button, final TextView valueTextView, final String[] values, final String[] labels, final OnSelectIntListener listener) {
        setClickListener(button, labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    listener.onSelect(null);
                } else {
                    listener.onSelect(Integer.valueOf(values[which]));
                }
                // Runs after the listener for every row, including the initial index-0 call from
                // setClickListener, which shows labels[0], that is "Any".
                valueTextView.setText(labels[which]);
            }
        });
    }

    /**
     * Same row handling as the Int version but passes the raw string, so no parsing can fail.
     */
    private void setListClickListenerString(View button, final TextView valueTextView, final String[] values, final String[] labels, final OnSelectStringListener listener) {
        setClickListener(button, labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    listener.onSelect(null);
                } else {
                    listener.onSelect(values[which]);
                }
                valueTextView.setText(labels[which]);
            }
        });
    }

    /**
     * A new call on the same button replaces its tap listener, so later dialogs use the newly
     * passed items and listener.
     */
    private void setClickListener(View button, final String[] items, final DialogInterface.OnClickListener listener) {
        // On the first binding, runs the listener once with index 0 before any tap, so every field
        // starts as null in the filter and its value view shows "Any". A rebinding keeps the pick.
        // The null dialog argument is never read by the listeners passed here.
        if (!button.hasOnClickListeners())
            listener.onClick(null, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh dialog on every tap from the items array captured at bind time;
                // choosing a row calls the listener with that row's index.
                new AlertDialog.Builder(hostActivity).setItems(items, listener).create().show();
            }
        });
    }

    /**
     * null means the field was set to "Any".
     */
    interface OnSelectIntListener {
        public void onSelect(Integer value);
    }

    interface OnSelectStringListener {
        public void onSelect(String value);
    }

    /**
     * Reads the online box and the id text at the moment of the search, not when they change.
     */
    private void search() {
        ((InputMethodManager) ladyId.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ladyId.getWindowToken(), 0);
        Log.i("OVC", "BREAK SEARCH");
        // The box as it is now: an unchecked box clears an earlier "online".
        ladiesFilter.setOnline(online.isChecked());

        // Holds a reference, not a copy, so the host receives the same object that later picks
        // keep changing.
        LadiesFilter filter = ladiesFilter;
        // Trimmed, so an id of only spaces counts as empty and the full filter is used.
        String id = ladyId.getText().toString().trim();
        if (id.length() > 0) {
            // A non-empty id searches with a filter holding only the id, so every other
            // criterion, including online, is left out of this search. The picks stay in the
            // field for later searches.
            filter = new LadiesFilter();
            filter.setId(id);//FILTER id
        }
        // Passes either the shared filter or the id-only one to the host activity, which displays
        // the results.
        hostActivity.showSearchResult(filter);
    }
}
