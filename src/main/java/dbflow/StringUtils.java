/*
 * Reports whether a string is non-null and has at least one character.
 */
package dbflow;

public class StringUtils {
    public static boolean isNotEmpty(String string) {
        return (string != null) && (!string.equals("")) && (string.length() > 0);
    }
}
