/*
 * Nullable fields of one push message, with its extras held as an FcmExtra.
 */
package com.cytavel.anole.engagelab.fcm.bean

data class FcmPushBean(
    val n_channel_id: String?,
    val msg_id: Int?,
    val n_title: String?,
    val n_content: String?,
    val n_extras: FcmExtra?
)
