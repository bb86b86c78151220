/*
 * Thrown by fetchSecret; leads to a fallback error response and sets no flag.
 */
package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidSecretException(message: String) : IOException(message)
