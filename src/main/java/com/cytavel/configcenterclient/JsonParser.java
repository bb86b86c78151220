/*
 * Declares JSON conversion of any object to a string, and of a string to one object or an
 * ArrayList of a class.
 */
package com.cytavel.configcenterclient;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface JsonParser {
    @NotNull
    String toJsonString(@NotNull Object obj);

    <T> T parseObject(@NotNull String json, @NotNull Class<T> clazz);

    @NotNull
    <T> ArrayList<T> parseList(@NotNull String json, @NotNull Class<T> clazz);
}
