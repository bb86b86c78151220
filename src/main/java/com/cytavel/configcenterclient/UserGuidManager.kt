/*
 * Process-wide holder for an optional user GUID provider. getUserGuid casts the provider's value
 * to String and gives null when no provider is set or the provider returns null.
 */
package com.cytavel.configcenterclient

object UserGuidManager {

    @Volatile
    private var userGuidProvider: UserGuidProvider? = null

    interface UserGuidProvider {
        fun get(): Any?
    }

    fun getUserGuid(): String? {
        return if (userGuidProvider != null) userGuidProvider?.get() as String? else null
    }

    fun setUserGuidProvider(userGuidProvider: UserGuidProvider) {
        this.userGuidProvider = userGuidProvider
    }

    fun getUserGuidProvider(): UserGuidProvider? {
        return userGuidProvider
    }

    fun replaceUserGuidProvider(userGuidProvider: UserGuidProvider?) {
        this.userGuidProvider = userGuidProvider
    }
}
