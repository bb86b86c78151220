/*
 * Treats a null string, or one made only of whitespace, as blank, through a shared singleton.
 */
package app.cache;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class BlankChecker {
    public static final BlankChecker instance = new BlankChecker();

    public boolean isBlank(@Nullable String str) {
        return str == null || StringsKt.isBlank(str);
    }
}
