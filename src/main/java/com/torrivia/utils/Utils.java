/*
 * Static helpers for Android screens: placing a call, reading a last known location, money text
 * conversion, toasts, package checks, date and time formatting, and screen measurements. Display
 * width and height are looked up once and then kept in static fields, where -1 means not yet
 * known.
 */
package com.torrivia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.torrivia.client.BaseClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Utils
{

    private static int displayWidth = -1;
    private static int displayHeight = -1;

    public static void sendCallIntent(final Activity ctx, final String phone)
    {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        ctx.startActivity(intent);
    }

    /**
     * Walks the enabled providers from the last to the first and returns the first non-null fix,
     * or null if none has one.
     */
    public static Location getLastKnownLocation(Activity ctx)
    {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        for (int i = providers.size() - 1; i >= 0; i--)
        {
            Location l = locationManager.getLastKnownLocation(providers.get(i));
            if (l != null)
                return l;
        }
        return null;
    }

    public static String moneyToString(double value)
    {

        // Truncates the decimal value toward zero to cents rather than rounding: 12.349 -> 12.34,
        // 1.15 -> 1.15. The result holds only while value fits in an int.
        double trimmedValue = BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).doubleValue();
        // Whole values drop the decimals: 12.0 gives "12". One decimal gets a trailing zero: 12.5
        // gives "12.50". Otherwise 12.34 gives "12.34".
        if (trimmedValue % 1 == 0)
        {
            return Integer.toString((int) trimmedValue);
        } else if ((trimmedValue * 10) % 1 == 0)
        {
            return Double.toString(trimmedValue) + "0";
        } else
        {
            return Double.toString(trimmedValue);
        }

    }

    /**
     * "  12,349 " becomes "12.349" and then 12.34. Text that is not a number throws
     * NumberFormatException.
     */
    public static Double stringToMoney(String value)
    {

        value = value.trim();
        value = value.replaceAll(",", ".");
        double d = Double.valueOf(value);
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.DOWN).doubleValue();

    }

    public static void showText(Context context, String _message)
    {
        Toast.makeText(context, _message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isDevMachine(Context context)
    {
        return isAppInstalled(context, "com.torrivia.marker");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which turns
     * into false.
     */
    public static boolean isAppInstalled(Context context, String uri)
    {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Pads to two digits for time and date parts: 7 gives "07", 12 gives "12".
     */
    public static String fixZero(int value)
    {
        if (value < 10)
        {
            return "0" + value;
        } else
        {
            return "" + value;
        }
    }

    /**
     * Reads in 1024-byte chunks until end of stream; the stream is left open.
     */
    public static byte[] getBytes(InputStream is) throws IOException
    {

        int len;
        int size = 1024;
        byte[] buf;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        buf = new byte[size];
        while ((len = is.read(buf)) != -1)
            bos.write(buf, 0, len);

        return bos.toByteArray();
    }

    /**
     * Copies the elements into an ArrayList, which is Serializable.
     */
    public static <T> ArrayList<T> makeSerializable(List<T> list)
    {
        ArrayList<T> result = new ArrayList<T>();
        result.addAll(list);

        return result;
    }

    /**
     * date is seconds since the epoch; formatted as day/month/year in the default time zone.
     */
    public static String formatDate(int date){
        return formatDate(date, "/");
    }

    public static String formatDate(int date, String separator){
        Calendar c = Calendar.getInstance();
        // The cast to long comes before multiplying by 1000, so the product does not overflow int.
        c.setTimeInMillis((long) date * 1000);
        StringBuilder builder = new StringBuilder();
        builder.append(fixZero(c.get(Calendar.DAY_OF_MONTH)));
        builder.append(separator);
        // Calendar months start at zero, hence the +1.
        builder.append(fixZero(c.get(Calendar.MONTH) + 1));
        builder.append(separator);
        builder.append(c.get(Calendar.YEAR));
        return builder.toString();
    }

    /**
     * Seconds since the epoch to HH:mm:ss in the default time zone.
     */
    public static CharSequence formatTime(int time){

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long)time * 1000);
        StringBuilder builder = new StringBuilder();
        builder.append(fixZero(c.get(Calendar.HOUR_OF_DAY)));
        builder.append(":");
        builder.append(fixZero(c.get(Calendar.MINUTE)));
        builder.append(":");
        builder.append(fixZero(c.get(Calendar.SECOND)));


        return builder.toString();

    }

    /**
     * Converts dp to pixels, rounding to the nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5. If
     * the density cannot be read, the input is returned unchanged.
     */
    public static int getDRA(Context context, int dpi)
    {

        float scale = 1;
        try
        {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Throwable e)
        {
            Log.d(BaseClient.T, e.toString());
            return dpi;
        }
        return (int) (dpi * scale + 0.5f);

    }

    public static int getDisplayWidth(Context context)
    {
        try
        {
            // Measured only while the cached value is still negative.
            if (displayWidth < 0)
            {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                displayWidth = metrics.widthPixels;
            }
        } catch (Exception e)
        {
            // The fallback is stored too, so later calls return 320 without measuring again.
            displayWidth = 320;
        }
        return displayWidth;
    }

    public static int getDisplayHeight(Context context)
    {
        try
        {
            if (displayHeight < 0)
            {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                displayHeight = metrics.heightPixels;
            }
        } catch (Exception e)
        {
            // As with width, the fallback of 240 is kept for later calls.
            displayHeight = 240;
        }
        return displayHeight;
    }

}
