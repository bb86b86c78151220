/*
 * Callback interface that reports a scan failure as an integer error code.
 */
package com.cytavel.helloscan

interface ScanErrorListener {

    fun onScanError(errorCode: Int)
}
