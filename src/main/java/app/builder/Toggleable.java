/*
 * Declares an enabled flag with a setter and getter, plus a nested holder for one string.
 */
package app.builder;

import org.jetbrains.annotations.Nullable;

public interface Toggleable {// 可切换的

    void setEnabled(boolean value);

    boolean isEnabled();

    /**
     * Keeps one string fixed at construction, and that string may be null.
     */
    final class TextHolder {

        public TextHolder(@Nullable String value) {

            this.value = value;
        }

        @Nullable
        private final String value;

        @Nullable
        public final String getValue() {

            return this.value;
        }
    }
}
