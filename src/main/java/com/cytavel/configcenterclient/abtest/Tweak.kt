/*
 * A tweak lookup result paired with the reason it was produced; only CONDITION_MATCH results count
 * as cacheable.
 */
package com.cytavel.configcenterclient.abtest

interface Tweak<T> {

    fun isCacheable() : Boolean = reason() == Reason.CONDITION_MATCH

    fun get(): T

    fun reason() : Reason


    enum class Reason {
        CONDITION_MATCH,
        CONDITION_LACK,
        UN_EXCEPT_ERROR
    }
}
