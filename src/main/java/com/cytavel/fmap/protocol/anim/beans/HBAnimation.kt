/*
 * Plain holder for an optional AnimationSet and an alpha value that defaults to 0.
 */
package com.cytavel.fmap.protocol.anim.beans

import android.view.animation.AnimationSet

class HBAnimation {
    var animationSet: AnimationSet? = null
    var alpha: Float = 0f
}
