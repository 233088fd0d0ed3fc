/*
 * Lets the user pick a birthday on three wheels and hands it to the host activity. Changing the
 * month or the year rebuilds the day list, and in the current year also the month list, so the
 * lists fit the month's length, leap years and the current date. Day positions are kept across
 * list swaps and clamped when the new list is shorter. hostActivity is set in onActivityCreated
 * and the listeners rely on it being set. The start button passes the chosen wheel positions to
 * the host and closes the screen.
 */
package com.zenlavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlavan.BHUtils;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.torrivia.wheel.OnWheelChangedListener;
import com.torrivia.wheel.WheelView;
import com.torrivia.wheel.adapters.ArrayWheelAdapter;

import java.util.GregorianCalendar;

public class FragmentEnterBirthday extends Fragment {

    private Button start;
    private WheelView month;
    private WheelView year;
    private WheelView day;

    private HostActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_enter_birthday, container, false);

        start = (Button) root.findViewById(R.id.start);
        month = (WheelView) root.findViewById(R.id.month);
        year = (WheelView) root.findViewById(R.id.year);
        day = (WheelView) root.findViewById(R.id.day);

        // setupDays needs both the old and the new month index to decide whether the day list must
        // change length.
        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setupDays(oldValue, newValue);
            }
        });

        // In the current year, months come from BHUtils.makeMonths and, if the chosen month is the
        // current one, days from BHUtils.makeDays, each clamped to the new list's length. Other
        // years get the full month list. The day list is then rebuilt for the month, and February
        // is rechecked for leap years.
        year.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The wheel's index refers to the same makeYears array that backs its adapter.
                String selectedYear = BHUtils.makeYears()[newValue];
                // Read before any adapter changes, so February handling below can restore or clamp
                // it.
                int currentDay = day.getCurrentItem();
                if (BHUtils.isCurrentYear(selectedYear)) {

                    String[] months = BHUtils.makeMonths(getActivity());

                    month.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, months));
                    // Keeps the month position inside a shorter list, e.g. position 11 in a 6-item
                    // list becomes 5.
                    if (month.getCurrentItem() > months.length - 1) {
                        month.setCurrentItem(months.length - 1);
                    }
                    
                    // The month name is taken from the full months array at the current position
                    // and checked against today.
                    boolean isCurrentMonth = BHUtils.isCurrentMonth(getActivity(), getResources().getStringArray(R.array.months)[month.getCurrentItem()]);

                    if (isCurrentMonth) {
                    	String[] days = BHUtils.makeDays();
                    	
                    	day.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, days));
                    	if (day.getCurrentItem() > days.length - 1){
                    		day.setCurrentItem(days.length - 1);
                    	}
                    }

                } else {
                    String[] months_big = getResources().getStringArray(R.array.months);
                    month.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, months_big));
                }

                // An old value of 0 is listed under every month case in setupDays, so this always
                // replaces the day list.
                setupDays(0, month.getCurrentItem());
                // Example: the 29th of February is selected and the year changes to a non-leap
                // year, so the short February list is set and the day moves to 28.
                if (isVis(selectedYear)) {
                    if (month.getCurrentItem() == 2) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb_long)));
                        day.setCurrentItem(currentDay);

                    }
                } else {
                    if (month.getCurrentItem() == 2) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb)));
                        if (currentDay == 31 || currentDay == 30 || currentDay == 29) {
                            day.setCurrentItem(28);

                        } else {
                            day.setCurrentItem(currentDay);

                        }
                    }
                }
            }
        });

        return root;
    }

    /**
     * Rebuilds the day list only when the month length differs between the old and new month.
     * Moving from 1 to 3 (both 31-day lists) changes nothing, while moving from 1 to 4 sets the
     * 30-day list and moves day 31 to 30. In the current year the current month instead gets
     * BHUtils.makeDays, clamped.
     */
    private void setupDays(int oldValue, int newValue) {

        String[] months_little = getResources().getStringArray(R.array.months);

        String selectedYear = BHUtils.makeYears()[year.getCurrentItem()];
        int currentDay = day.getCurrentItem();

        boolean insCurrYear = BHUtils.isCurrentYear(selectedYear);
        boolean insCurrMonth = BHUtils.isCurrentMonth(getActivity(), months_little[newValue]);

        if (insCurrYear && insCurrMonth) {
            String[] days = BHUtils.makeDays();
            day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, days));
            if (day.getCurrentItem() > days.length - 1){
        		day.setCurrentItem(days.length - 1);
        	}
        } else {
            // The current month's list was cut at today, so the new month sets its own list.
            if (insCurrYear && BHUtils.isCurrentMonth(getActivity(), months_little[oldValue])) {
                oldValue = 0;
            }
            // Months 1, 3, 5, 7, 8, 10 and 12 use the long list, months 4, 6, 9 and 11 the short
            // one, and month 2 the February lists; index 0 is not a month here.
            switch (newValue) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:

                    // The long list is set only when coming from a shorter list or from 0. The day
                    // position is kept as is, since no day is out of range in a longer list.
                    switch (oldValue) {
                        case 0:
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                        case 2:

                            day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_long)) {
                            });
                            day.setCurrentItem(currentDay);
                    }

                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    switch (oldValue) {
                        case 0:
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:

                            day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_short)) {
                            });
                            // 31 is the only position past the end of the short list.
                            if (currentDay == 31) {
                                day.setCurrentItem(30);
                            } else {
                                day.setCurrentItem(currentDay);
                            }
                            break;
                    }

                    break;
                // February is rebuilt whatever the old month was, because its length depends on
                // the selected year.
                case 2:
                    String[] years = BHUtils.makeYears();
                    if (isVis(years[year.getCurrentItem()])) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb_long)) {
                        });
                        // Example: the 31st of March in a leap year becomes the 29th of February.
                        if (currentDay == 31 || currentDay == 30) {
                            day.setCurrentItem(29);

                        } else {
                            day.setCurrentItem(currentDay);

                        }
                    } else {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb)) {
                        });
                        if (currentDay == 31 || currentDay == 30 || currentDay == 29) {
                            day.setCurrentItem(28);

                        } else {
                            day.setCurrentItem(currentDay);

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Leap-year test for a year string; "--" counts as not leap. Otherwise the Gregorian rule
     * applies, so "2000" is a leap year and "1900" is not.
     */
    private boolean isVis(String days) {
        GregorianCalendar cal = new GregorianCalendar();
        if (days.equals("--")) {
            return false;
        } else {
            return cal.isLeapYear(Integer.parseInt(days));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hostActivity = (HostActivity) getActivity();

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateBirthday();
            }
        });

        // Initial lists: the full months, the default day list and all years.
        month.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, getResources().getStringArray(R.array.months)));
        day.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, getResources().getStringArray(R.array.month_days)));
        year.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, BHUtils.makeYears()));
    }

    private void updateBirthday() {

        // BHUtils.getBirthday turns the three wheel positions into the value the host stores.
        hostActivity.setBirthday(BHUtils.getBirthday(getResources(), day, month, year));

        // Pops this screen right away so the caller is shown again.
        hostActivity.getSupportFragmentManager().popBackStackImmediate();
    }

}
