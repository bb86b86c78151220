/*
 * Response payload listing the returned packages; it starts as an empty list.
 */
package com.cytavel.ride.web.offline.net.response

class PackageInfoResult {
    var pkgList: ArrayList<PkgBean> = ArrayList()
}
