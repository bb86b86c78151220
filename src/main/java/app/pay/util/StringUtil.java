package app.pay.util;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for string operations
 */
public class StringUtil {
    /**
     * Calculate MD5 hash of a string
     *
     * @param text input string to hash
     * @return hexadecimal representation of MD5 hash
     */
    public static String md5Hex(String text) {
        // Returns 32 lowercase hex characters from the default-charset bytes, or null if hashing
        // fails, including for null text.
        try {
            // Get MD5 message digest instance
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // Calculate hash bytes
            byte[] digestBytes = digest.digest(text.getBytes());

            // Convert bytes to hexadecimal string
            StringBuilder hexString = new StringBuilder();
            // The 0xFF mask stops negative bytes from sign-extending: -1 gives "ff", not
            // "ffffffff".
            for (byte b : digestBytes) {
                // Convert byte to hex and handle single digit values
                String hex = Integer.toHexString(b & 0xFF);
                // Single digits are padded so every byte takes two characters: 0x0a gives "0a".
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (Exception e) {
            AlipayLog.warn("StringUtil", e);
            return null;
        }
    }

    /**
     * Get current timestamp string
     *
     * @return formatted timestamp string
     */
    public static String currentTimestamp() {
        // Create formatter with desired date pattern
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // the output follows the device locale and time zone.
        return formatter.format(new Date());
    }
}
