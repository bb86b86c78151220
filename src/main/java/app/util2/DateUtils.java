/*
 * Static helpers that turn Date values into text and back with SimpleDateFormat patterns, write a
 * minute count as Chinese day/hour/minute text, and compare two dates by calendar day. Each call
 * builds its own formatter or Calendar, so no state is shared between calls.
 */
package app.util2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    /**
     * Returns null when parsing fails, including for a null input string; an invalid pattern
     * throws from the constructor, which sits outside the try.
     */
    public static Date parseDate(String str, String pattern) {
        DateFormat formatter = new SimpleDateFormat(pattern);
        try {
            return formatter.parse(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        if(date==null) return "";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * Examples: 45 gives "45分", 90 gives "1时30分", 120 gives "2时", and 1500 gives hours=25 and so
     * "1天1时". Zero or negative counts give "".
     */
    public static String formatDuration(long minutes) {
        if(minutes<=0) {
            return "";
        }
        if(minutes<60){
            return minutes+"分";
        }
        if(minutes>=60){
            long hours = minutes/60;
            long leftMinutes = minutes%60;
            if(hours<24){
                String res = hours+"时";
                if(leftMinutes>0){
                    res = res + leftMinutes + "分";
                }
                return res;
            }else{
                // Once the count reaches a full day, the remaining hours and minutes are appended
                // only when they are non-zero; e.g. 1441 gives "1天1分".
                long days = hours/24;
                long leftHours = hours%24;
                String res = days+"天";
                if(leftHours>0){
                    res = res + leftHours + "时";
                }
                if(leftMinutes>0){
                    res = res + leftMinutes + "分";
                }
                return res;
            }
        }
        return "";
    }

    /**
     * Both dates are read in the default time zone through Calendar.getInstance, so the result
     * depends on the device zone; a null date throws.
     */
    public static boolean isSameDay(Date time1,Date time2){
        Calendar c1 = Calendar.getInstance();
        c1.setTime(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(time2);
        boolean isSameYear = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
        return isSameMonth && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }
}
