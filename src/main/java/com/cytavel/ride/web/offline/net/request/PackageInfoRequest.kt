/*
 * Request body that is serialized to JSON for the package query: the app name, the packages to
 * check, and a fixed action value.
 */
package com.cytavel.ride.web.offline.net.request

class PackageInfoRequest {

    /**
     * action : blue.offline.package.queryPkg
     * pkgInfo : [{"pkgName":"pages/order/list","pkgVersion":"123"}]
     */
    var appName: String? = null

    var pkgInfo: ArrayList<PkgInfo> = ArrayList()

    var action: String = "blue.offline.package.queryPkg"

}
