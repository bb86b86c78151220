/*
 * Matches when the phone number suffix supplied by a subclass ends with the condition string; for
 * example, suffix 1234 against 34 gives true. The matcher is enabled only while that suffix is
 * non-empty, and the result is a Boolean marked CONDITION_MATCH.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger

/**
 * 用户尾号匹配
 * */
abstract class PhoneNumberSuffixConditionMatcher : TweakProvider {
    override fun getKey(): String = "phoneNumberMatch"

    override fun isEnabled(): Boolean = getPhoneNumberSuffix().isNullOrEmpty().not()

    abstract fun getPhoneNumberSuffix(): String?

    override fun parse(condition: Any): TweakCache {
        val res: Boolean?
        val conditionUd = condition as String
        // An empty condition string matches any non-null suffix.
        res = getPhoneNumberSuffix()?.endsWith(conditionUd) ?: false
        if (ConfigLogger.isEnabled) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "condition is => $condition \n UserPhoneNumberSuffixConditionMatcher 结果 ->$res"
            )
        }
        return TweakCache(res, Tweak.Reason.CONDITION_MATCH)
    }
}
