/*
 * Immutable boolean Tweak that holds a fixed value and the reason it was produced.
 */
package com.cytavel.configcenterclient.abtest

internal class BooleanTweak(private val v: Boolean, private val reason: Tweak.Reason) : Tweak<Boolean>{

    private var valid = true

    constructor(v: Boolean, reason: Tweak.Reason, valid: Boolean) : this(v, reason) {
        this.valid = valid
    }

    override fun get(): Boolean {
        return v
    }

    override fun reason(): Tweak.Reason {
        return reason
    }
}
