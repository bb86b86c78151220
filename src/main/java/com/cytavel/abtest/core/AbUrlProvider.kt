/*
 * Supplies the API base URL for the given environment key and falls back to the "pro" entry; the
 * !! throws if that entry is missing too.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.net.ApiUrlProvider
import com.cytavel.networking.http.core.UrlTestProvider

internal class AbUrlProvider(private val env:String) : UrlTestProvider(){

    override fun url(): String {
        return ApiUrlProvider.INSTANCE.apiUrls[env] ?: ApiUrlProvider.INSTANCE.apiUrls["pro"]!!
    }

    override fun onTestFailed() {

    }
}
