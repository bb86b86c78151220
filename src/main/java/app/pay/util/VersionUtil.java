package app.pay.util;

import android.text.TextUtils;

/**
 * The SDK version and the version rules remote configs carry: a rule is one or more conditions
 * separated by commas, each a version with an optional operator, e.g. ">=1.40.0,<2.0.0" or
 * "1.48.0".
 */
public class VersionUtil {
    public static final String SDK_VERSION = "1.48.0";
    public static final String CURRENT_VERSION = SDK_VERSION;
    public static String currentVersion = SDK_VERSION;
    /** The web app version used when neither the remote config nor an earlier run names one. */
    public static final String DEFAULT_VERSION = "1.0.0";
    public static String sdkVersion;

    /**
     * Negative, zero or positive as a is lower than, equal to or higher than b; missing parts
     * count as 0 and non-numeric parts as 0.
     */
    public static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isLowerThan(String version, String other) {
        return compare(version, other) < 0;
    }

    public static boolean isVersionMatched(String version, String rule) {
        if (TextUtils.isEmpty(rule)) {
            return true;
        }
        for (String condition : rule.split(",")) {
            String c = condition.trim();
            String op = c.replaceAll("^([<>=!]*).*$", "$1");
            int result = compare(version, c.substring(op.length()));
            boolean ok;
            switch (op) {
                case ">":
                    ok = result > 0;
                    break;
                case ">=":
                    ok = result >= 0;
                    break;
                case "<":
                    ok = result < 0;
                    break;
                case "<=":
                    ok = result <= 0;
                    break;
                case "!=":
                    ok = result != 0;
                    break;
                default:
                    ok = result == 0;
                    break;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCompatible(String version, String rule) {
        return isVersionMatched(version, rule);
    }

    public static boolean matches(String version, String rule) {
        return isVersionMatched(version, rule);
    }
}
