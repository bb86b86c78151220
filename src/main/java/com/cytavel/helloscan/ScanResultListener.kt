/*
 * Callback interface that delivers a successful scan's result as a string.
 */
package com.cytavel.helloscan

interface ScanResultListener {

    fun onScanResult(scanResult: String)
}
