package com.rt.other.utils;

import android.util.Log;

import java.util.TimeZone;

public class Utils {

    /**
     * Every slash becomes '-', for example "a/b/c" becomes "a-b-c".
     */
    public static String formatUrl(String original) {
        return original.replace("/", "-");
    }


    /**
     * Formats a count of seconds as HH:MM:SS with two-digit padding. For example, 3725 gives
     * "01:02:05". Hours are not wrapped at 24, so 90000 gives "25:00:00".
     */
    public static String getTimerByPts(int pts){
        StringBuffer time = new StringBuffer();
        int hour = pts / 3600;
        if (hour < 10) {
            time.append("0" + hour + ":");
        } else {
            time.append(hour + ":");
        }
        int minute = pts % 3600 / 60;
        if (minute < 10) {
            time.append("0" + minute + ":");
        } else {
            time.append(minute + ":");
        }
        int second = pts % 3600 % 60;
        if (second < 10) {
            time.append("0" + second);
        } else {
            time.append(second + "");
        }
        return time.toString();

    }



    /**
     * Maps the device's raw UTC offset to one representative zone ID. Daylight saving is not
     * included. Offsets missing from the list return null, so callers must handle null. For
     * example, -10800000 ms becomes -180 min, which becomes "-03:00" and then "America/Sao_Paulo".
     */
    public static String getSyncTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds, so dividing by 60000 gives whole minutes.
        long offsetTime = tz.getRawOffset() / 60000;
        char sign = '+';
        // The sign is removed first so that hour and minute are formatted as non-negative numbers.
        // For example, -210 min gives "-03:30".
        if (offsetTime < 0) {
            sign = '-';
            offsetTime = -offsetTime;
        }

        // The result is the sign, two hour digits, ':' and two minute digits, 6 chars in all,
        // which fits the capacity of 9.
        StringBuilder time = new StringBuilder(9);
        time.append(sign);
        appendNumber(time, 2, offsetTime / 60); // offset hour
        time.append(':');
        appendNumber(time, 2, offsetTime % 60); // offset min

        String snycTimeZone = time.toString();

        Log.d("test","snycTimeZone =" + snycTimeZone);

        // Each literal must match the "±HH:MM" form built above exactly, including "+00:00" for
        // UTC.
        if (snycTimeZone.equals("-12:00")) {
            snycTimeZone = "Etc/GMT+12";  // Eniwetok, Kwajalein

        } else if (snycTimeZone.equals("-11:00")) {

            snycTimeZone = "Pacific/Pago_Pago";  // Midway Island, Samoa

        } else if (snycTimeZone.equals("-10:00")) {

            snycTimeZone = "Pacific/Honolulu"; // Hawaii

        } else if (snycTimeZone.equals("-09:30")) {

            snycTimeZone = "Pacific/Marquesas"; // Marquesas Islands
        } else if (snycTimeZone.equals("-09:00")) {

            snycTimeZone = "America/Anchorage"; // Alaska
        } else if (snycTimeZone.equals("-08:00")) {

            snycTimeZone = "America/Los_Angeles"; // Pacific Time (US &amp; Canada)
        } else if (snycTimeZone.equals("-07:00")) {

            snycTimeZone = "America/Denver"; // Mountain Time (US &amp; Canada)
        } else if (snycTimeZone.equals("-06:00")) {

            snycTimeZone = "America/Mexico_City"; // Central Time (US &amp; Canada), Mexico City
        } else if (snycTimeZone.equals("-05:00")) {

            snycTimeZone = "America/Bogota"; // Eastern Time (US &amp; Canada)
        } else if (snycTimeZone.equals("-04:30")) {

            snycTimeZone = "America/Caracas"; // Magellan State, Venezuela
        } else if (snycTimeZone.equals("-04:00")) {

            snycTimeZone = "America/Halifax"; // Atlantic Time (Canada)
        } else if (snycTimeZone.equals("-03:30")) {

            snycTimeZone = "America/St_Johns"; // Newfoundland
        } else if (snycTimeZone.equals("-03:00")) {

            snycTimeZone = "America/Sao_Paulo"; // Brasilia, Buenos Aires, Brazil, Eastern South America
        } else if (snycTimeZone.equals("-02:00")) {

            snycTimeZone = "Atlantic/South_Georgia";  //Mid-Atlantic
        } else if (snycTimeZone.equals("-01:00")) {

            snycTimeZone = "Atlantic/Cape_Verde"; // Atlantic, Azores, Cape verde Island

        } else if (snycTimeZone.equals("+00:00")) {

            snycTimeZone = "Europe/Dublin"; // Western Europe, Dublin, London (Ireland, Portugal, Scotland)
        } else if (snycTimeZone.equals("+01:00")) {

            snycTimeZone = "Europe/Brussels"; // Central Europe, Middle Europe, West Africa
        } else if (snycTimeZone.equals("+02:00")) {

            snycTimeZone = "Europe/Athens"; //Eastern Europe, South Africa, Cairo
        } else if (snycTimeZone.equals("+03:00")) {

            snycTimeZone = "Europe/Moscow"; // Baghdad, Kuwait, East Africa
        }else if (snycTimeZone.equals("+03:30")) {

            snycTimeZone = "Asia/Tehran"; // Iran
        } else if (snycTimeZone.equals("+04:00")) {

            snycTimeZone = "Asia/Baku"; // Arabian Gulf, Caucasus
        } else if (snycTimeZone.equals("+04:30")) {

            snycTimeZone = "Asia/Kabul"; // Afghanistan
        } else if (snycTimeZone.equals("+05:00")) {

            snycTimeZone = "Asia/Karachi"; // Pakistan, Islamabad, West Asia
        } else if (snycTimeZone.equals("+05:30")) {

            snycTimeZone = "Asia/Calcutta"; // India, Sri Lanka
        }else if (snycTimeZone.equals("+05:45")) {

            snycTimeZone = "Asia/Katmandu"; // Nepal
        } else if (snycTimeZone.equals("+06:00")) {

            snycTimeZone = "Asia/Dhaka"; // Central East Asia
        } else if (snycTimeZone.equals("+06:30")) {

            snycTimeZone = "Asia/Rangoon"; // Myanmar
        } else if (snycTimeZone.equals("+07:00")) {

            snycTimeZone = "Asia/Bangkok"; // Southeast Asia
        }else if (snycTimeZone.equals("+08:00")) {

            snycTimeZone = "Asia/Hong_Kong"; //China Coast
        }else if (snycTimeZone.equals("+09:00")) {

            snycTimeZone = "Asia/Tokyo"; // Japan, Korea, Yakutsk
        } else if (snycTimeZone.equals("+09:30")) {

            snycTimeZone = "Australia/Adelaide"; // Central Australia
        } else if (snycTimeZone.equals("+10:00")) {

            snycTimeZone = "Pacific/Guam"; // East Asia, Sydney, Vladivostok
        } else if (snycTimeZone.equals("+11:00")) {

            snycTimeZone = "Asia/Magadan"; // Magadan
        } else if (snycTimeZone.equals("+12:00")) {

            snycTimeZone = "Pacific/Auckland"; // Auckland, Wellington, New Zealand
        }else if (snycTimeZone.equals("+13:00")) {

            snycTimeZone = "Pacific/Tongatapu"; // Tonga Territory
        } else if (snycTimeZone.equals("+14:00")) {

            snycTimeZone = "Pacific/Kiritimati"; // Kiritimati Location

        } else {

            // Offsets not listed above end up here.
            snycTimeZone = null;
        }

        return snycTimeZone;
    }

    // Returns the raw UTC offset in seconds with inverted sign; unlisted zones fall back to the +08:00 value
    public static int getTimeZoneValue(){
        // This is also the result for offsets that have no branch below: -12:00, -09:30, -04:30,
        // +05:45, +06:30, +13:00 and +14:00. The value is -28800.
        int utcOffset = -8 * 60 * 60;

        TimeZone tz = TimeZone.getDefault();
        long offsetTime = tz.getRawOffset() / 60000;
        char sign = '+';
        if (offsetTime < 0) {
            sign = '-';
            offsetTime = -offsetTime;
        }

        StringBuilder time = new StringBuilder(9);
        time.append(sign);
        appendNumber(time, 2, offsetTime / 60); // offset hour
        time.append(':');
        appendNumber(time, 2, offsetTime % 60); // offset min

        String snycTimeZone = time.toString();


        // The same "±HH:MM" string as in getSyncTimeZone, so the two lists can be kept in step.
        Log.d("test","snycTimeZone =" + snycTimeZone);

        // Each branch stores the offset in seconds with its sign flipped. For example, "+05:30"
        // gives -(5*60+30)*60 = -19800, and "-03:30" gives 12600.
        if (snycTimeZone.equals("-11:00")) {
            utcOffset = 11 * 60 * 60;  // Midway Island, Samoa

        }else if (snycTimeZone.equals("-10:00")) {
            utcOffset = 10 * 60 * 60; // Hawaii

        }else if (snycTimeZone.equals("-09:00")) {
            utcOffset = 9 * 60 * 60; // Alaska
        }else if (snycTimeZone.equals("-08:00")) {
            utcOffset = 8 * 60 * 60; // Pacific Time (US &amp; Canada)
        }else if (snycTimeZone.equals("-07:00")) {
            utcOffset = 7 * 60 * 60; // Mountain Time (US &amp; Canada)
        }else if (snycTimeZone.equals("-06:00")) {
            utcOffset = 6 * 60 * 60; // Central Time (US &amp; Canada), Mexico City
        }else if (snycTimeZone.equals("-05:00")) {
            utcOffset = 5 * 60 * 60; // Eastern Time (US &amp; Canada)
        }else if (snycTimeZone.equals("-04:00")) {
            utcOffset = 4 * 60 * 60; // Atlantic Time (Canada)
        }else if (snycTimeZone.equals("-03:30")) {
            utcOffset = (3 * 60 + 30) * 60; // Newfoundland
        }else if (snycTimeZone.equals("-03:00")) {
            utcOffset = 3 * 60 * 60; // Brasilia, Buenos Aires, Brazil, Eastern South America
        }else if (snycTimeZone.equals("-02:00")) {
            utcOffset = 2 * 60 * 60;  //Mid-Atlantic
        }else if (snycTimeZone.equals("-01:00")) {
            utcOffset = 1 * 60 * 60; // Atlantic, Azores, Cape verde Island
        }else if (snycTimeZone.equals("+00:00")) {
            utcOffset = 0; // Western Europe, Dublin, London (Ireland, Portugal, Scotland)
        }else if (snycTimeZone.equals("+01:00")) {
            utcOffset = -1 * 60 * 60; // Central Europe, Middle Europe, West Africa
        }else if (snycTimeZone.equals("+02:00")) {
            utcOffset = -2 * 60 * 60; //Eastern Europe, South Africa, Cairo
        }else if (snycTimeZone.equals("+03:00")) {
            utcOffset = -3 * 60 * 60; // Baghdad, Kuwait, East Africa
        }else if (snycTimeZone.equals("+03:30")) {
            utcOffset = -(3 * 60 + 30) * 60; // Iran
        }else if (snycTimeZone.equals("+04:00")) {
            utcOffset = -4 * 60 * 60; // Arabian Gulf, Caucasus
        }else if (snycTimeZone.equals("+04:30")) {
            utcOffset = -(4 * 60 + 30) * 60; // Afghanistan
        }else if (snycTimeZone.equals("+05:00")) {
            utcOffset = -5 * 60 * 60; // Pakistan, Islamabad, West Asia
        }else if (snycTimeZone.equals("+05:30")) {
            utcOffset = -(5 * 60 + 30) * 60; // India, Sri Lanka
        }else if (snycTimeZone.equals("+06:00")) {
            utcOffset = -6 * 60 * 60; // Central East Asia
        }else if (snycTimeZone.equals("+07:00")) {
            utcOffset = -7 * 60 * 60; // Southeast Asia
        }else if (snycTimeZone.equals("+08:00")) {
            utcOffset = -8 * 60 * 60; //China Coast
        }else if (snycTimeZone.equals("+09:00")) {
            utcOffset = -9 * 60 * 60; // Japan, Korea, Yakutsk
        }else if (snycTimeZone.equals("+09:30")) {
            utcOffset = -(9 * 60 + 30) * 60; // Central Australia
        }else if (snycTimeZone.equals("+10:00")) {
            utcOffset = -10 * 60 * 60; // East Asia, Sydney, Vladivostok
        }else if (snycTimeZone.equals("+11:00")) {
            utcOffset = -11 * 60 * 60; // Magadan
        }else if (snycTimeZone.equals("+12:00")) {
            utcOffset = -12 * 60 * 60; // Auckland, Wellington, New Zealand
        }

        return utcOffset;
    }

    /**
     * Left-pads the digits of number with '0' up to n characters. For example, (2, 5) gives "05"
     * and (2, 30) gives "30". Longer numbers are kept whole, not cut.
     */
    private static void appendNumber(StringBuilder sb, long n, long number) {
        // The callers pass hour and minute parts of a minute offset, which fit easily in an int.
        String str = Integer.toString((int) number);
        for (int i = 0; i < n - str.length(); i++) {
            sb.append('0');
        }
        sb.append(str);
    }

}
