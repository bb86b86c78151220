/*
 * Holds an environment and an H5 version name; verify requires both to be non-empty.
 */
package com.cytavel.hb.web.offline.entity

import android.text.TextUtils

data class HbWebLocalPkgResult(val env: String?, val h5VersionName: String?) {
    
    fun verify(): Boolean {
        return !TextUtils.isEmpty(env) && !TextUtils.isEmpty(h5VersionName)
    }
}
