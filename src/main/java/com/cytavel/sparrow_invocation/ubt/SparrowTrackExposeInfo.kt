/*
 * Holds exposure-tracking fields, all of them strings that default to empty.
 */
package com.cytavel.sparrow_invocation.ubt

/**
 * @Desc  埋点曝光
 */
class SparrowTrackExposeInfo {
    var categoryId = ""
    var pageId = ""
    var moduleId = ""
    var contentId = ""
    var exposureTimes = ""
}
