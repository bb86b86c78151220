/*
 * Position and size as nullable floats, kept by @Keep through code shrinking.
 */
package com.cytavel.hb.web.obnolix.core

import androidx.annotation.Keep

@Keep
data class DomRect(var x: Float?,
                   var y: Float?,
                   var width: Float?,
                   var height: Float?)
