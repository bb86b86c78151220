/*
 * Returns a random version 4 UUID as a 36-character hyphenated string.
 */
package com.talrelia.cknetworking.utils;

import java.util.UUID;

public class UuidUtils {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
