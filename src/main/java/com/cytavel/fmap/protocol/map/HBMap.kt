package com.cytavel.fmap.protocol.map

/**
 * Wrapper around the underlying map instance
 *
 */
class HBMap(map: Any) {

    private val sourceMap: Any = map

    /**
     * Map source classes
     *
     * @return map, or null if it is not of the given class
     */
    fun <T> getMap(cls: Class<T>): T? {
        // Exact class match only: asking for a supertype or interface returns null.
        return if (sourceMap.javaClass == cls) {
            sourceMap as T
        } else null
    }

}
