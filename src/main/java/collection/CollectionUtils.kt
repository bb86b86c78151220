package collection

/**
 * Adds the elements of [collection] to [collection1]; a [LinkedHashSet] given as [collection1] is modified in place.
 */
fun <T> union(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
    // With nothing to add, collection1 is returned as is, even when null.
    if (collection.isEmpty()) {
        return collection1
    }
    if (collection1 == null) {
        return collection
    }
    // A LinkedHashSet is changed and returned; anything else is copied, which drops duplicates.
    return if (collection1 is LinkedHashSet<T>) {
        collection1.addAll(collection)
        collection1
    } else {
        val newSet = LinkedHashSet(collection1)
        newSet.addAll(collection)
        newSet
    }
}
