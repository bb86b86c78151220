/*
 * IOException subtype for a failed queue load, with an optional underlying cause.
 */
package com.cytavel.anole.analysis

import java.io.IOException

class QueueLoadException(message: String, cause: Throwable? = null) : IOException(message, cause)
