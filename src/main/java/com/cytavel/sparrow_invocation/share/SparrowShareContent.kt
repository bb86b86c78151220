package com.cytavel.sparrow_invocation.share

/**
 * What the Flutter side asks to share (title, desc, imgUrl, url, qrShareBg and the mini-program
 * fields).
 */
open class SparrowShareContent {
    var title: String? = null
    var desc: String? = null
    var shareImageUrl: String? = null
    var shareUrl: String? = null
    var content: String? = null
    var qrShareImg: String? = null
    var programId: String? = null
    var programPath: String? = null
    var programType: Int? = null
}
