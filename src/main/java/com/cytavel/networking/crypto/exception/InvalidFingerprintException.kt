/*
 * Thrown by fetchSecret to switch to static crypto; also passed to error responses.
 */
package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidFingerprintException(message: String) : IOException(message)
