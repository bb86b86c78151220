package com.cytavel.networking.http.core

/**
 * Names the JSON action a request class is sent as; the request converter and AwareManager copy
 * it into the "action" field.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActionValue(val value: String)
