/*
 * A contract for recording name lookups by file, position, scope and name; NoOpLookupTracker
 * reports itself disabled and discards every lookup.
 */
package app.diagnostics

import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind

interface LookupTracker {
    val isEnabled: Boolean

    fun recordLookup(filePath: String, position: Position, scopeFqName: String, scopeKind: ScopeKind, name: String)

    object NoOpLookupTracker : LookupTracker {
        override val isEnabled
            get() = false

        override fun recordLookup(
            filePath: String,
            position: Position,
            scopeFqName: String,
            scopeKind: ScopeKind,
            name: String,
        ) {}
    }
}
