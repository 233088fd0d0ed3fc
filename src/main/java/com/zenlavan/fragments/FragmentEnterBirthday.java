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

        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setupDays(oldValue, newValue);
            }
        });

        year.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String noDayVis = BHUtils.makeYears()[newValue];
                int dayvis = day.getCurrentItem();
                if (BHUtils.isCurrentYear(noDayVis)) {

                    String[] months = BHUtils.makeMonths(getActivity());

                    month.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, months));
                    if (month.getCurrentItem() > months.length - 1) {
                        month.setCurrentItem(months.length - 1);
                    }
                    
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

                setupDays(0, month.getCurrentItem());
                if (isVis(noDayVis)) {
                    if (month.getCurrentItem() == 2) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb_long)));
                        day.setCurrentItem(dayvis);

                    }
                } else {
                    if (month.getCurrentItem() == 2) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb)));
                        if (dayvis == 31 || dayvis == 30 || dayvis == 29) {
                            day.setCurrentItem(28);

                        } else {
                            day.setCurrentItem(dayvis);

                        }
                    }
                }
            }
        });

        return root;
    }

    private void setupDays(int oldValue, int newValue) {

        String[] months_little = getResources().getStringArray(R.array.months);

        String noDayVis = BHUtils.makeYears()[year.getCurrentItem()];
        int dayvis = day.getCurrentItem();

        boolean insCurrYear = BHUtils.isCurrentYear(noDayVis);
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
            switch (newValue) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:

                    switch (oldValue) {
                        case 0:
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                        case 2:

                            day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_long)) {
                            });
                            day.setCurrentItem(dayvis);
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
                            if (dayvis == 31) {
                                day.setCurrentItem(30);
                            } else {
                                day.setCurrentItem(dayvis);
                            }
                            break;
                    }

                    break;
                case 2:
                    String[] noday = BHUtils.makeYears();
                    if (isVis(noday[year.getCurrentItem()])) {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb_long)) {
                        });
                        if (dayvis == 31 || dayvis == 30) {
                            day.setCurrentItem(29);

                        } else {
                            day.setCurrentItem(dayvis);

                        }
                    } else {
                        day.setViewAdapter(new ArrayWheelAdapter<String>(hostActivity, getResources().getStringArray(R.array.month_days_feb)) {
                        });
                        if (dayvis == 31 || dayvis == 30 || dayvis == 29) {
                            day.setCurrentItem(28);

                        } else {
                            day.setCurrentItem(dayvis);

                        }
                    }
                    break;
            }
        }
    }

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

        month.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, getResources().getStringArray(R.array.months)));
        day.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, getResources().getStringArray(R.array.month_days)));
        year.setViewAdapter(new ArrayWheelAdapter<>(hostActivity, BHUtils.makeYears()));
    }

    private void updateBirthday() {

        hostActivity.setBirthday(BHUtils.getBirthday(getResources(), day, month, year));

        hostActivity.getSupportFragmentManager().popBackStackImmediate();
    }

}
