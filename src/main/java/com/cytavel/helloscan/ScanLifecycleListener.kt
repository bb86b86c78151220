/*
 * Callback interface notified when scanning starts and when it stops.
 */
package com.cytavel.helloscan

interface ScanLifecycleListener {

    fun onScanStart()

    fun onScanStop()
}
