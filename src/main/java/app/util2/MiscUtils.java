/*
 * Small helpers: loading a bundled font, masking an 11-character phone number and checking an ID
 * number's shape.
 */
package app.util2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

public class MiscUtils {

    public static Typeface loadTypeface(Context context) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/TSTARPRO-Medium.otf");
        } catch (Exception e) {
            // A missing or unreadable asset yields null, so callers must handle a null Typeface.
            typeface = null;
        }
        return typeface;
    }

    public static String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        } else if (phone.length() != 11) {
            return phone;
        }
        // Keeps the first three and last four characters: "13812345678" becomes "138****5678".
        String suff = phone.substring(7, 11);
        return phone.substring(0, 3) + "****" + suff;
    }

    public static boolean isValidIdCard(String idCardNum) {
        // Accepts 15 digits, 18 digits, or 17 digits followed by x or X; a null argument throws.
        return (idCardNum.matches("[0-9]{17}x")) || (idCardNum.matches("[0-9]{15}"))
                || (idCardNum.matches("[0-9]{17}X")) || (idCardNum.matches("[0-9]{18}"));
    }

}
