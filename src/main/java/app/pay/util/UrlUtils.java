package app.pay.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Adds query parameters to a page URL.
 */
public class UrlUtils {

    /**
     * Null values are left out; an empty URL stays empty.
     */
    public static String appendParams(String url, Map<String, ?> params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build().toString();
    }
}
