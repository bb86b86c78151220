/*
 * Five plain states, kept by @Keep so their names survive code shrinking.
 */
package com.cytavel.hb.web.obnolix.core

import androidx.annotation.Keep

@Keep
enum class ObnoLixState {
    Request,

    Created,

    CreateRepeat,

    CreateFailed,

    Release
}
