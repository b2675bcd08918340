/*
 * Converts wall-clock times to seconds since midnight, so that a range parsed from text can be
 * compared with the current local time.
 */
package com.zenletia.ads.util;

import java.util.Calendar;

public final class TimeUtils {

    public static int currentSecondOfDay() {
        Calendar cal = Calendar.getInstance();
        // Example: 01:02:03 gives 3600 + 120 + 3 = 3723.
        return cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * Parses "start-end" text: "08:30:00-24:00:00" gives {30600, 86400}. Any other number of
     * parts, or any bad part, yields null.
     */
    public static int[] parseTimeRange(String timeString) {
        try {
            String[] strTimes = timeString.split("-");
            if (strTimes.length == 2) {
                return new int[]{parseTimeOfDay(strTimes[0]), parseTimeOfDay(strTimes[1])};
            } else {
                return null;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    public static int parseTimeOfDay(String timeString) {
        String[] items = timeString.split(":");
        int hours = Integer.parseInt(items[0]);
        int minutes = Integer.parseInt(items[1]);
        int seconds = Integer.parseInt(items[2]);
        // 24:00:00 is allowed and gives 86400 as an end-of-day bound. Fewer than three parts throw
        // an exception, and parts after the third are ignored.
        if (hours < 0 || hours > 24 || minutes < 0 || minutes >= 60 || seconds < 0 || seconds >= 60
                || hours == 24 && minutes + seconds > 0) {
            throw new IllegalArgumentException("Invalid time: " + timeString);
        }
        return hours * 60 * 60 + minutes * 60 + seconds;
    }
}
