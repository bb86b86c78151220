/*
 * Supplies a non-null map of parameter names to arbitrary values.
 */
package app.provider;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ParamsProvider {
    @NotNull
    Map<String, Object> params();
}
