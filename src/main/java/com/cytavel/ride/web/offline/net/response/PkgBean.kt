/*
 * One package returned by the server: identity, version, download URL, MD5 checksum, download mode
 * and publishing flags.
 */
package com.cytavel.ride.web.offline.net.response

data class PkgBean(
    var guid: String,
    var appName: String,
    var pkgName: String,
    var pkgUrl: String,
    var pkgMd5:String,
    var pkgVersion: String,
    var downloadMode: String,
    var needActive : Boolean,
    var publishStatus : Int
) {
}
