/*
 * Supplies a non-null map of header names to values.
 */
package app.provider;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface HeaderProvider {
    @NotNull
    Map<String, String> headers();
}
