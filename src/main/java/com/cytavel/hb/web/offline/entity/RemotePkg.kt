/*
 * Declares the shared log tag, exposed to Java as a static field.
 */
package com.cytavel.hb.web.offline.entity

import kotlin.jvm.JvmField

@JvmField
val TAG : String = "RemotePkg"
