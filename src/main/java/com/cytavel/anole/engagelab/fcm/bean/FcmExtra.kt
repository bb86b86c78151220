/*
 * Data class with two nullable strings, msg_id and url; FcmPushBean holds one as n_extras.
 */
package com.cytavel.anole.engagelab.fcm.bean

data class FcmExtra(
    val msg_id: String?,
    val url: String?
)
