/*
 * Mutable string Tweak that pairs a value with the reason it was chosen.
 */
package com.cytavel.configcenterclient.abtest

internal class StringTweak(var value: String, var reason: Tweak.Reason) : Tweak<String> {
    override fun get(): String = value

    override fun reason(): Tweak.Reason = reason
}
