/*
 * Collects the name and stored version of every local offline package and sends them in one
 * package-info request, handing a successful result to the caller's FetchPkgListener. Package
 * directories are found the same way as in the startup check: each subdirectory of the resource
 * directory except img. A failed request is only logged, so the listener hears nothing in that
 * case.
 */
package com.cytavel.ride.web.offline.task;

import android.text.TextUtils;

import com.cytavel.ride.web.offline.HBOfflineWebManager;
import com.cytavel.ride.web.offline.net.HBOffRequestCallback;
import com.cytavel.ride.web.offline.net.request.PkgInfo;
import com.cytavel.ride.web.offline.net.response.PackageInfoResult;
import com.cytavel.ride.web.offline.utils.HBOfflinePkgUtil;
import com.cytavel.ride.web.offline.utils.LogToFile;
import com.cytavel.ride.web.offline.utils.OfflineStringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class FetchPackageInfoTask implements Runnable {

    private static final String TAG = "OfflinePackage";

    private FetchPkgListener mListener;

    public FetchPackageInfoTask(FetchPkgListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {

        LogToFile.d(TAG, "准备调用接口拉取离线包信息");

        ArrayList<PkgInfo> pkgInfos = new ArrayList<>();

        File offResDir = new File(HBOfflinePkgUtil.getResDir());
        // No request is sent when the resource directory is missing; an existing directory with no
        // packages still sends an empty list.
        if (offResDir.exists() && offResDir.isDirectory()) {
            // 遍历获取所有离线包信息
            File[] offPkgFiles = offResDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.getAbsoluteFile().toString().equals(OfflineStringUtils.appendUnsafeString(HBOfflinePkgUtil.getResDir(), File.separator, "img"))) {
                        // 排除不针对离线包的图片
                        return false;
                    } else {
                        return file.isDirectory();
                    }

                }
            });
            if (offPkgFiles != null && offPkgFiles.length != 0) {
                for (File pkgFile : offPkgFiles) {
                    String pkgName = pkgFile.getName();
                    String bizVersion = HBOfflineWebManager.getInstance().getBizVersion(pkgFile.getName());
                    // A package with no stored version, null or empty, is reported as version 0.
                    if (TextUtils.isEmpty(bizVersion)) {
                        LogToFile.e(TAG, "getPackageVersion 出现 error");
                        bizVersion = "0";
                    }
                    pkgInfos.add(new PkgInfo(pkgName, bizVersion));
                    LogToFile.d(TAG, "当前离线包:" + pkgName + ", version:" + bizVersion);
                }
            }

            HBOfflineWebManager.getInstance().getRequest().requestPackageInfo(pkgInfos, new HBOffRequestCallback<PackageInfoResult>() {
                @Override
                public void onSuccess(PackageInfoResult result) {
                    mListener.onFetchSuccess(result);
                }

                @Override
                public void onFail(String msg) {
                    LogToFile.d(TAG, "拉取离线包接口fail：" + msg);
                }
            });
        }
    }

    /**
     * Callback for a successful package-info request; it has no failure method.
     */
    public interface FetchPkgListener{
        void onFetchSuccess(PackageInfoResult result);
    }

}
