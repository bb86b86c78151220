/*
 * Shared JSON content type, UTF-8, used for request bodies.
 */
package com.cytavel.networking.http.core

import okhttp3.MediaType

val MEDIA_TYPE: MediaType = MediaType.get("application/json; charset=UTF-8")
