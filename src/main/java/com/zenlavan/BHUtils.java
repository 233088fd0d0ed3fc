/*
 * Static helpers for profile and birthday forms. The year, month and day lists are built with a
 * "--" entry at index 0, and setBirthday and getBirthday treat index 0 as "not chosen". Offering
 * years only up to the current year minus 18 sets a minimum age of 18. Also converts units, hashes
 * text with MD5 and logs exceptions.
 */
package com.zenlavan;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import com.torrivia.utils.Utils;
import com.torrivia.wheel.WheelView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BHUtils {



    /**
     * Tag strings used to tell fragments apart; as compile-time constants they are allowed as
     * static fields of this inner class.
     */
    public class FragmentTAGS{
        public static final String FRAGAMENT_CHAT = "fragment_chat";
        public static final String FRAGAMENT_CREDITS = "fragment_credits";
    }

    /**
     * Keys for values passed to fragments as arguments.
     */
    public class FragmentArguments{
        public static final String LADY_ID = "lady_id";
        public static final String FRAGMENT_TAG = "fragment_tag";
    }

    /**
     * Takes "year-month-day" and puts each wheel on the matching index. The year index is year -
     * 1900 + 1 because makeYears puts "--" at 0 and 1900 at 1; for example 1900 + k lands at k +
     * 1. Null or empty input leaves the wheels as they are, and non-numeric parts throw
     * NumberFormatException.
     */
    public static void setBirthday(WheelView day, WheelView month, WheelView year, String birthday) {
        if (birthday != null && birthday.length() > 0) {
            String[] strings = birthday.split("-");
            int y = Integer.parseInt(strings[0]);
            int m = Integer.parseInt(strings[1]);
            int d = Integer.parseInt(strings[2]);

            day.setCurrentItem(d);
            month.setCurrentItem(m);
            year.setCurrentItem(y - 1900 + 1);
        }
    }

    /**
     * The "--" placeholder counts as not a leap year; any other non-numeric string throws from
     * parseInt.
     */
    public static boolean isVis(String y) {
        boolean vis = false;

        GregorianCalendar gc = new GregorianCalendar();
        if (y.equals("--")) vis = false;
        else vis = gc.isLeapYear(Integer.parseInt(y));

        return vis;
    }

    /**
     * Selects the first array entry equal to value; with no match the spinner's selection is left
     * as it was.
     */
    public static void selectValue(Resources res, Spinner spinner, int sArray, String value) {
        String[] cValue = res.getStringArray(sArray);
        for (int i = 0; i < cValue.length; i++) {
            if (cValue[i].equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Returns null unless day, month and year are all past the "--" index. A year index outside
     * the makeYears range is forced to 0, which also gives null; otherwise builds "year-month-day"
     * using Utils.fixZero for month and day.
     */
    public static String getBirthday(Resources res, WheelView day, WheelView month, WheelView year) {
        String birthday = null;

        String[] years = makeYears();
        int y = (year.getCurrentItem() > 0 && year.getCurrentItem() < years.length) ? year.getCurrentItem() : 0;
        int m = month.getCurrentItem();
        int d = day.getCurrentItem();

        if (d != 0 && m != 0 && y != 0) {
            birthday = years[y] + "-" +
                    Utils.fixZero(month.getCurrentItem()) + "-" +
                    Utils.fixZero(day.getCurrentItem());
        }
        System.out.println(day == null);
        System.out.println(month == null);
        System.out.println((year == null));

        return birthday;
    }

    /**
     * For current year Y, max_values = Y - 1900 - 18 + 1, so entries run 1900 through Y - 18 after
     * "--". The array length is max_values + 1.
     */
    public static String[] makeYears() {
        int y = Calendar.getInstance().get(Calendar.YEAR);

        int max_values = y - 1900 - 18 + 1;
        String[] rez = new String[max_values + 1];

        rez[0] = "--";
        for (int i = 0; i < max_values; i++) {
            rez[i + 1] = String.valueOf(i + 1900);
        }

        return rez;
    }

    /**
     * True for the current year minus 18, the last entry of makeYears.
     */
    public static boolean isCurrentYear(String y) {
        return y.equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 18));
    }

    /**
     * Takes the first Calendar.MONTH + 2 entries of R.array.months, so the list stops at the
     * current month. In March Calendar.MONTH is 2, which gives 4 entries (0 to 3). In December it
     * needs 13 entries in the array.
     */
    public static String[] makeMonths(Context context) {
        int m = Calendar.getInstance().get(Calendar.MONTH) + 1 + 1;
        String[] months = context.getResources().getStringArray(R.array.months);

        String[] rez = new String[m];

        for (int i = 0; i < m; i++) {
            rez[i] = months[i];
        }

        return rez;
    }

    /**
     * Matches the entry at Calendar.MONTH + 1, which is the last item makeMonths returns.
     */
    public static boolean isCurrentMonth(Context context, String m) {
        String[] months = context.getResources().getStringArray(R.array.months);
        return m.equals(String.valueOf(months[Calendar.getInstance().get(Calendar.MONTH) + 1]));
    }

    /**
     * Gives "--" followed by 1 up to today's day of the month.
     */
    public static String[] makeDays() {
        int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        String[] rez = new String[d + 1];

        rez[0] = "--";
        for (int i = 0; i < d; i++) {
            rez[i + 1] = String.valueOf(i + 1);
        }

        return rez;
    }

    /**
     * Trims the input and gives null for blank input, so callers need only a null check.
     */
    public static String getText(EditText et) {
        String rez = et.getText().toString().trim();
        return (rez.length() == 0) ? null : rez;
    }

    /**
     * Position 0 counts as no selection and gives null; otherwise returns the array value at the
     * selected position.
     */
    public static String getText(Resources res, Spinner s, int array) {
        String[] values = res.getStringArray(array);
        return (s.getSelectedItemPosition() == 0) ? null : values[s.getSelectedItemPosition()];
    }

    /**
     * Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 is 4.5 + 0.5, which gives 5.
     * If reading the density fails, the input is returned unscaled.
     */
    public static int getDRA(Context context, int dpi) {
        float Scale;
        try {
            Scale = context.getResources().getDisplayMetrics().density;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return dpi;
        }
        return (int) ((dpi) * Scale + 0.5f);
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            BigInteger number = new BigInteger(1,messageDigest);
            String md5 = number.toString(16);

            while (md5.length() < 32)
                md5 = "0" + md5;

            return md5;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * helper for logging.
     *
     * @param e the {@link Exception}
     */
    public static void logException(final Exception e) {
        // A null exception is ignored; the message is logged only when non-empty, but the stack
        // trace is printed every time.
        if (e != null) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d("ZenlaVan", e.getMessage());
            }
            e.printStackTrace();
        }
    }

}
