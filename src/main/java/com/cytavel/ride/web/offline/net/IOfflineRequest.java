/*
 * Asks for package information for a list of PkgInfo entries, reporting a PackageInfoResult or
 * failure message through the callback.
 */
package com.cytavel.ride.web.offline.net;

import com.cytavel.ride.web.offline.net.request.PkgInfo;
import com.cytavel.ride.web.offline.net.response.PackageInfoResult;

import java.util.ArrayList;

public interface IOfflineRequest {
    void requestPackageInfo(ArrayList<PkgInfo> pkgInfos, HBOffRequestCallback<PackageInfoResult> callback);
}
