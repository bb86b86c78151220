package app.pay.util;

/**
 * The SDK keeps its page addresses encoded and decodes them at run time. This copy holds no
 * encoded text and no decoder: decode gives nothing, so the pages are reached only through the
 * page URL a configuration sets.
 */
public class StringUtils {

    public static String decode(String encoded) {
        return "";
    }
}
