/*
 * Lets an object report its source location, which may be null.
 */
package app.diagnostics;

import org.jetbrains.annotations.Nullable;

public interface Located {

    @Nullable
    SourceReference getLocation();
}
