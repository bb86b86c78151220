package app.text

import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

/**
 * Returns the group captured under the given [name].
 *
 * Throws [UnsupportedOperationException] if this collection does not support named groups.
 */
@SinceKotlin("1.2")
public fun MatchGroupCollection.getGroupByName(name: String): MatchGroup? {
	// as? yields null for other collection types, so the caller gets the documented exception
	// instead of a ClassCastException.
	val namedGroups = this as? MatchNamedGroupCollection
		?: throw UnsupportedOperationException(
			"Retrieving groups by name is not supported on this platform."
		)
	// Null if the group did not take part in the match.
	return namedGroups.get(name)
}
