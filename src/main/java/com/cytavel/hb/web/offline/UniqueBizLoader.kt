/*
 * Groups a WebResourceLoader with the version, env and deploy version it serves.
 */
package com.cytavel.hb.web.offline

import com.cytavel.hb.web.WebResourceLoader

data class  UniqueBizLoader(
    val version: String?,
    val env: String?,
    val deployVersion: String?,
    val loader: WebResourceLoader
)
