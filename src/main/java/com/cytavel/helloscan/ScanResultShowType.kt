/*
 * Source-only annotation grouping three int constants for how scan results are shown.
 */
package com.cytavel.helloscan

@Retention(AnnotationRetention.SOURCE)
annotation class ScanResultShowType {
    companion object {
        const val SINGLE = 0
        const val SINGLE_WITH_CENTER_POINT = 1
        const val MULTI_WITH_CENTER_POINT = 2
    }
}
