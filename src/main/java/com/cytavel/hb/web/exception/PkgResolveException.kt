/*
 * Unchecked exception carrying an integer error type and package name besides its message.
 */
package com.cytavel.hb.web.exception

class PkgResolveException(
    message: String?,
    val errorType: Int,
    val errorPkgName: String
) : RuntimeException(message)
