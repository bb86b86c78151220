/*
 * Exception whose message says the given key doesn't exist.
 */
package com.cytavel.configcenterclient

class FiledNotExistException(key: String) : ConfigAccessorException(
    "$key doesn't exist"
)
