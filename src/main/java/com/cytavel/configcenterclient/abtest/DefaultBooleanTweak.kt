/*
 * Returns a fixed value and always reports CONDITION_LACK, so it is never cacheable.
 */
package com.cytavel.configcenterclient.abtest

class DefaultBooleanTweak(private val value: Boolean) : Tweak<Boolean> {
    override fun get(): Boolean = value

    override fun reason(): Tweak.Reason = Tweak.Reason.CONDITION_LACK
}
