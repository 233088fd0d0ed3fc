/*
 * Formats a Unix timestamp in seconds as date and 24-hour time on two lines, using the default
 * locale and time zone.
 */
package com.zenlavan;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {


    public static String getDateAndTime(long timestamp){

        // Date expects milliseconds, so seconds are multiplied by 1000.
        Date currentTime = new Date(timestamp * 1000);

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = sdf.format(currentTime)+"\n" + sdf2.format(currentTime);

        return formattedDate;
    }

}
