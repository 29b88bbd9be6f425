/*
 * Date helpers for age checks and BI timestamps.
 */
package com.jalriria.playlinksdk.system.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtilities {
    /**
     * Whole years from the given date to today; a birthday later this year is not yet counted.
     */
    public static int CalculateAgeFromDate(Date birthDate) {
        // Calendar.getInstance uses the device's default time zone, so the age turns over at local
        // midnight.
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // For example, a birth in August checked in March of a year 16 later gives 16. March comes
        // before August, so the result is 15.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * BI timestamps are UTC, e.g. "2026-01-31 13:45:00".
     */
    public static String convertToBiTimeStamp(Date date) {
        // Built on each call because SimpleDateFormat keeps internal state and is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
