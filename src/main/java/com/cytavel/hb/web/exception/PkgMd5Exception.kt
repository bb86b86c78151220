/*
 * An unchecked exception with no message or fields; only its type identifies it.
 */
package com.cytavel.hb.web.exception

class PkgMd5Exception : RuntimeException()
