/*
 * Carries a condition result plus its reason and converts it into typed Tweak objects.
 * Construction accepts only a Boolean or a String value.
 */
package com.cytavel.configcenterclient.abtest

/**
 * 本地配置分配结果
 * */
class TweakCache(var value: Any, val reason: Tweak.Reason) {
    init {
        if (value !is Boolean && value !is String) {
            throw RuntimeException("TweakCache value must be type of Boolean or String")
        }
    }

    fun isBoolean(): Boolean {
        return value is Boolean
    }

    fun isString(): Boolean {
        return value is String
    }

    fun isTrueValue(): Boolean {
        // Only Boolean true or the exact string "true" counts; "TRUE" or "1" does not.
        return (isString() && value == "true" ) ||((isBoolean() && value ==  true))
    }

    fun asBooleanTweak(): Tweak<Boolean> {
        return value.let {
            when (it) {
                is Boolean -> {
                    BooleanTweak(it, reason)
                }
                is String -> {
                    BooleanTweak(it == "true", reason)
                }
                else -> {
                    // Reachable only if value was reassigned after construction, since init
                    // rejects every other type.
                    BooleanTweak(true, reason)
                }
            }
        }
    }

    fun isConditionMatch(): Boolean {
        return (Tweak.Reason.CONDITION_MATCH == reason)
    }

    fun asStringTweak(): Tweak<String> {
        // Throws ClassCastException when value is not a String.
        return StringTweak(value as String, reason)
    }

}
