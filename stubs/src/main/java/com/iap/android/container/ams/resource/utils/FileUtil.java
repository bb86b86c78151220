// Stand-in for the IAP web container's resource helpers (private repository, not served).
package com.iap.android.container.ams.resource.utils;

import java.util.Map;

public final class FileUtil {

    /**
     * The MIME type and the charset of a Content-Type header ({mime, encoding}); an entry is null
     * when the header lacks it.
     */
    public static String[] getMineAndEncoding(Map<String, String> headers) {
        String contentType = null;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if ("content-type".equalsIgnoreCase(e.getKey())) {
                contentType = e.getValue();
            }
        }
        String[] result = new String[2];
        if (contentType == null) {
            return result;
        }
        String[] parts = contentType.split(";");
        result[0] = parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.toLowerCase().startsWith("charset=")) {
                result[1] = part.substring("charset=".length()).trim();
            }
        }
        return result;
    }
}
