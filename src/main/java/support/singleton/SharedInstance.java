/*
 * Holds one eagerly created instance; the private constructor stops other code from creating more.
 */
package support.singleton;

import org.jetbrains.annotations.NotNull;

public final class SharedInstance {

    @NotNull
    public static final SharedInstance instance = new SharedInstance();

    private SharedInstance() {
    }

}
