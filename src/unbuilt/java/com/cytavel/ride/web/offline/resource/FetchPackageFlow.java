/*
 * Decides whether fetched package info calls for a new download, and ends the ResourceFlow as done
 * when it does not. Missing info, a publish status of 2, or a version that is not newer each stop
 * the flow. Otherwise control goes back to the ResourceFlow.
 */
package com.cytavel.ride.web.offline.resource;

import com.cytavel.ride.web.offline.HBOfflineWebManager;
import com.cytavel.ride.web.offline.utils.LogToFile;

public class FetchPackageFlow implements ResourceFlow.IFlow {
    private ResourceFlow mResourceFlow;

    public FetchPackageFlow(ResourceFlow resourceFlow) {
        mResourceFlow = resourceFlow;
    }

    @Override
    public void process() throws ResourceFlow.FlowException {
        onFetchSuccess();
    }

    private void onFetchSuccess() {
        if (mResourceFlow.getPackageInfo() == null) {
            mResourceFlow.setDone();
            return;
        }
        // The publish status is stored before it is checked, so the manager records it even when
        // the flow stops below.
        HBOfflineWebManager.getInstance().setBizStatus(mResourceFlow.getPackageInfo().getPkgName(), mResourceFlow.getPackageInfo().getPublishStatus());
        if (mResourceFlow.getPackageInfo().getPublishStatus() == 2) {
            LogToFile.d("OfflinePackage", "离线包下架 : getPublishStatus = " + mResourceFlow.getPackageInfo().getPublishStatus());
            mResourceFlow.setDone();
            return;
        }
        String localVersion = HBOfflineWebManager.getInstance().getBizVersion(mResourceFlow.getPackageInfo().getPkgName());
        if (!needUpdate(localVersion, mResourceFlow.getPackageInfo().getPkgVersion())) {
            mResourceFlow.setDone();
            LogToFile.d("OfflinePackage", "离线包版本没升级:" + mResourceFlow.getPackageInfo().getPkgVersion());
            return;
        }
        mResourceFlow.process();
    }

    /**
     * Strips "group_" from both versions and compares them as longs: local "group_12" against
     * fetched "group_15" gives 15 > 12, so an update is needed. If either value is not a valid
     * long, parsing throws and the result is true, so an update happens.
     */
    private boolean needUpdate(String localVersionStr, String fetchVersionStr) {
        localVersionStr = localVersionStr.replace("group_", "");
        fetchVersionStr = fetchVersionStr.replace("group_", "");
        LogToFile.d("OfflinePackage", "当前版本:" + localVersionStr + "\n更新版本:" + fetchVersionStr);
        boolean flag = true;
        try {
            long localVersion = Long.parseLong(localVersionStr);
            long newVersion = Long.parseLong(fetchVersionStr);
            flag = newVersion > localVersion;
        } catch (Exception e) {
            flag = true;
        }
        return flag;
    }
}
