/*
 * Mutable holder for the four account strings that AccountStorage.loadAccount returns.
 */
package com.cytavel.account

data class HBAccount(
    var token: String,
    var ticket: String,
    var userId: String,
    var mobile: String
)
