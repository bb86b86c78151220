/*
 * Converts a digit string to Chinese numerals, and turns amounts divided by 1000 into decimal
 * strings rounded half up.
 */
package app.util2;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * 阿拉伯数字转汉字数字
     */
    public static String toChinese(String arabicNumStr) {
        /**汉字的数字*/
        String[] chineseDigits = new String[] { "零", "一", "二", "三", "四", "五",
                "六", "七", "八", "九" };
        /**基本单位*/
        String[] units = new String[] { "十", "百", "千", "万", "十", "百", "千",
                "亿", "十", "百", "千", };
        StringBuilder chineseStr = new StringBuilder();
        int temp = 0;
        int length = arabicNumStr.length();
        // Each nonzero digit except the last gets its place unit from units[length-2-i]. A zero is
        // written only before a nonzero digit, and a leading one in a two-digit number is dropped.
        // "105" gives 一百零五 and "12" gives 十二. More than 12 digits runs past units and throws.
        for (int i = 0; i<length; i++) {
            temp = arabicNumStr.charAt(i)-48;
            if (i!=length-1&&temp!=0) {
                if (!(temp==1&&i==0&&length==2))
                    chineseStr.append(chineseDigits[temp]);
                chineseStr.append(units[length-2-i]);
            } else if (temp!=0||length==1||(i<length-1&&arabicNumStr.charAt(i+1)!='0'))
                chineseStr.append(chineseDigits[temp]);
        }
        return chineseStr.toString();
    }

    /**
     * 格式化数据，只保留小数点位数
     */
    public static String formatScaled(double farePriceCents, int floatPrecision){

        // The division by 1000 always terminates, so no MathContext is needed. It then rounds half
        // up: 12345 at precision 2 gives 12.345 and then "12.35".
        return new BigDecimal(farePriceCents)
                                .divide(new BigDecimal(1000))
                                .setScale(floatPrecision, BigDecimal.ROUND_HALF_UP)
                                .toPlainString();
    }

    public static String formatScaledString(String farePriceCents, int floatPrecision){
        double tmp = 0;
        if(!TextUtils.isEmpty(farePriceCents)){
            // Empty or null text is treated as zero; non-numeric text throws
            // NumberFormatException.
            tmp = Double.valueOf(farePriceCents);
        }
        return formatScaled(tmp, floatPrecision);
    }
}
