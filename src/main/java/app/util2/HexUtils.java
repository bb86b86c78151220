/*
 * Converts pairs of uppercase hex digits to bytes, e.g. "1F" gives 31. A trailing odd character is
 * ignored, and characters outside the table map to -1.
 */
package app.util2;

public class HexUtils {
    public static byte[] hexToBytes(String input) {
        int len = input.length() / 2;
        byte[] data = new byte[len];
        char[] chars = input.toCharArray();
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (hexDigitValue(chars[i * 2]) << 4 | hexDigitValue(chars[i * 2 + 1]));
        }
        return data;
    }

    private static int hexDigitValue(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }
}
