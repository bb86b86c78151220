/*
 * Carries an HTTP status code and response body as an IOException whose message is "code-body".
 */
package com.cytavel.networking.http.exception

import java.io.IOException

class HttpErrorCodeException(val code: Int, val body: String) : IOException("$code-$body")
