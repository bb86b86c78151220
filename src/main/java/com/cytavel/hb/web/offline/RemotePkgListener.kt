package com.cytavel.hb.web.offline

import android.net.Uri
import com.cytavel.hb.web.offline.entity.RemotePkgItem

/**
 * OfflineManager.forEachListener invokes these on the executor thread, not the caller's.
 */
interface RemotePkgListener {

    fun onUriChanged(uri: Uri)

    fun onPackageReady(item: RemotePkgItem)

    fun onPackageFailed(item: RemotePkgItem, throwable: Throwable)
}
