/*
 * Holds one constant base URL string, ending in a slash, that relative paths can be joined to.
 */
package com.cytavel.networking.http.core;

import org.jetbrains.annotations.NotNull;

public final class BaseUrl {

    @NotNull
    public static final String URL = "http://base/";

}
