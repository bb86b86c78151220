/*
 * Reports whether a URL scheme is allowed by lowercasing it and asking the router's extra-scheme
 * registry; null or empty schemes are rejected.
 */
package com.cytavel.ride.bizy.web.scheme;

import android.text.TextUtils;

import com.cytavel.router.SchemeRouter;

public class HBSchemeWhiteList {
    public static boolean isWhiteScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        scheme = scheme.toLowerCase();

        return SchemeRouter.INSTANCE.isExtraScheme(scheme);
    }

}
