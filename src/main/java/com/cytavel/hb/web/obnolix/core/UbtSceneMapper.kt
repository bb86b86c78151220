/*
 * Maps an ObnoLixState to its reporting scene; Created and CreateRepeat share one scene, and every
 * state not listed counts as a failed creation.
 */
package com.cytavel.hb.web.obnolix.core

import com.cytavel.hb.web.ubt.UbtScene

fun ObnoLixState.toUbtScene(): UbtScene {
    return when (this) {
        ObnoLixState.Request -> UbtScene.RealmHybridViewStateRequest
        ObnoLixState.Created,
        ObnoLixState.CreateRepeat -> UbtScene.RealmHybridViewStateCreated
        ObnoLixState.Release -> UbtScene.RealmHybridViewStateRelease
        else -> UbtScene.RealmHybridViewStateCreateFailed
    }
}
