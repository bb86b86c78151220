/*
 * Downloads the package zip to a path built from the package name and version, using the
 * downloader held by HBOfflineWebManager. The result comes back through a callback: success with
 * an existing file hands control back to the shared ResourceFlow, and anything else sets an error
 * on it. Each outcome is also reported to the manager's ubt listener with the URL and version.
 */
package com.cytavel.ride.web.offline.resource;

import com.cytavel.ride.web.offline.HBOfflineWebManager;
import com.cytavel.ride.web.offline.download.IHBDownLoader;
import com.cytavel.ride.web.offline.utils.HBOfflinePkgUtil;
import com.cytavel.ride.web.offline.utils.LogToFile;

import java.io.File;

public class DownloadFlow implements ResourceFlow.IFlow {
    private ResourceFlow mResourceFlow;

    public DownloadFlow(ResourceFlow resourceFlow) {
        mResourceFlow = resourceFlow;
    }

    @Override
    public void process() throws ResourceFlow.FlowException {

        final String downloadPath = mResourceFlow.getPackageInfo().getPkgUrl();
        // Builds the package directory, then a separator, then "<version>.zip", for example
        // ".../group_15.zip" for version "group_15". ParsePackageFlow rebuilds this exact path to
        // find the zip, so both must stay in step.
        String localZipPath = HBOfflinePkgUtil.getBisDir(mResourceFlow.getPackageInfo().getPkgName())
                + File.separator
                + mResourceFlow.getPackageInfo().getPkgVersion()
                + ".zip";

        IHBDownLoader downLoader = HBOfflineWebManager.getInstance().getDownLoader();
        final File localZipFile = new File(localZipPath);

        LogToFile.d("OfflinePackage", "开始下载离线包，存储路径:" + localZipPath + "\n 下载url：" + downloadPath);

        // The downloader takes the target directory and the file name separately, so the File is
        // split into its parent's absolute path and its name.
        downLoader.download(downloadPath, localZipFile.getParentFile().getAbsolutePath(), localZipFile.getName(), new IHBDownLoader.DownloadCallback() {
            @Override
            public void success(File cache, boolean isResponseFormCache) {
                // A success callback alone is not enough: the returned file must be non-null and
                // exist before the flow continues.
                if (cache != null && cache.exists()) {
                    downloadUbt(true, downloadPath, mResourceFlow.getPackageInfo().getPkgVersion());
                    mResourceFlow.process();
                } else {
                    downloadUbt(false, downloadPath, mResourceFlow.getPackageInfo().getPkgVersion());
                    mResourceFlow.setError("download error, local file not found");
                }
            }

            @Override
            public void fail(Throwable throwable) {
                // On failure the error is set before the result is reported, the reverse of the
                // order in the success branch.
                mResourceFlow.setError("download error, onFail");
                downloadUbt(false, downloadPath, mResourceFlow.getPackageInfo().getPkgVersion());
            }
        });
    }

    private void downloadUbt(boolean result, String url, String version) {
        HBOfflineWebManager.getInstance().getUbtListener().offlineDownloadResult(result, url, version);
    }
}
