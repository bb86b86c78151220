/*
 * Signals a data error as an IOException, carrying an optional message.
 */
package com.cytavel.networking.http.exception

import java.io.IOException

class DataErrorException(msg: String?) : IOException(msg)
