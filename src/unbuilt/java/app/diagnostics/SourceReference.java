/*
 * Pairs a file path with a Position in it; both getters are annotated non-null.
 */
package app.diagnostics;

import kotlin.reflect.jvm.internal.impl.incremental.components.Position;

import org.jetbrains.annotations.NotNull;

public interface SourceReference {

    @NotNull
    String getFilePath();

    @NotNull
    Position getPosition();
}
