/*
 * Truncates toward zero to the given scale as plain text: 1.239 at scale 2 gives "1.23".
 */
package app.util2;

import java.math.BigDecimal;

public class DecimalUtils {
    public static String formatDecimal(BigDecimal bigDecimal, int floatPrecision){
        if(bigDecimal == null) return "";
        return bigDecimal.setScale(floatPrecision, BigDecimal.ROUND_DOWN).toPlainString();
    }
}
