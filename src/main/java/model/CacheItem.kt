package model

/**
 * One cache call of the Flutter "cache" service, read from its params: the key, the
 * HelloCacheDataSpace and HelloCacheOptions ordinals, the value to store and the ext info.
 */
class CacheItem(
    var key: String = "",
    var spaceIndex: Int = 0,
    var value: Any? = null,
    var subKey: String = "",
    var version: Int = -1,
    var strategies: MutableList<String> = mutableListOf(),
    var cacheOptionsIndex: Int = 0
)
