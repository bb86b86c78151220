/*
 * Lists the share targets, pairing each with a display name, a three-digit string code and an icon
 * drawable. The codes run from 001 to 006 in declaration order, so the enum order and the codes
 * line up.
 */
package com.cytavel.ui.model.entity

import com.cytavel.ui.R

/**
 * 分享类型
 */
enum class ShareType(
    val shareTypeName: String,
    val shareTypeCode: String,
    val iconRes: Int
) {

    /**
     * Codes are strings, so their leading zeros are part of the value.
     */
    WECHAT(
        shareTypeName = "微信",
        shareTypeCode = "001",
        iconRes = R.drawable.hmui_share_view_wechat
    ),
    WECHAT_MOMENT(
        shareTypeName = "微信朋友圈",
        shareTypeCode = "002",
        iconRes = R.drawable.hmui_share_view_moment
    ),
    QQ(
        shareTypeName = "QQ",
        shareTypeCode = "003",
        iconRes = R.drawable.hmui_share_view_qq
    ),
    QQ_ZONE(
        shareTypeName = "QQ空间",
        shareTypeCode = "004",
        iconRes = R.drawable.hmui_share_view_qq_zone
    ),
    WEIBO(
        shareTypeName = "微博",
        shareTypeCode = "005",
        iconRes = R.drawable.hmui_share_view_weibo
    ),
    QR_CODE(
        shareTypeName = "二维码",
        shareTypeCode = "006",
        iconRes = R.drawable.hmui_share_view_qr_code
    )
}
