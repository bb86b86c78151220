/*
 * Schedules the offline package tasks, running them on the executor from HBOfflineWebManager
 * except for the synchronous version check. At startup the local package versions are checked.
 * fetchPackageInfo requests the package list and queues one CheckAndUpdatePkgTask per entry. clean
 * and cleanByBizName queue a CleanTask, either general or for one business.
 */
package com.cytavel.ride.web.offline;

import com.cytavel.ride.web.offline.net.response.PackageInfoResult;
import com.cytavel.ride.web.offline.net.response.PkgBean;
import com.cytavel.ride.web.offline.resource.ResourceFlow;
import com.cytavel.ride.web.offline.task.CheckAndUpdatePkgTask;
import com.cytavel.ride.web.offline.task.CheckOffPkgVersionTask;
import com.cytavel.ride.web.offline.task.CleanTask;
import com.cytavel.ride.web.offline.task.FetchPackageInfoTask;
import com.cytavel.ride.web.offline.utils.LogToFile;

public class HBOfflineTaskManager {

    private HBOfflineTaskManager() {
    }

    /**
     * When this is called from HBOfflineClient.init, the manager is already initialised, so the
     * config is non-null. LogToFile.init runs even when the isOpen switch is off.
     */
    static void startInitTask(boolean checkNewThread) {
        LogToFile.init();
        if (HBOfflineWebManager.getInstance().getOfflineConfig().isOpen()) {
            if (checkNewThread) {
                // 开子线程去检查本地离线包符合新版本
                checkLocalPkgVersion();
            } else {
                checkLocalPkgVersionSync();
            }
        }
    }


    static void checkLocalPkgVersion() {
        HBOfflineWebManager.getInstance().getExecutor().execute(new CheckOffPkgVersionTask());

    }

    static void checkLocalPkgVersionSync() {
        new CheckOffPkgVersionTask().run();
    }


    /**
     * The fetch itself runs on the executor, and each package in a successful result is checked on
     * its own, so one listener may get a callback per package.
     */
    static void fetchPackageInfo(ResourceFlow.FlowListener listener) {
        FetchPackageInfoTask task = new FetchPackageInfoTask(new FetchPackageInfoTask.FetchPkgListener() {
            @Override
            public void onFetchSuccess(PackageInfoResult result) {
                for (PkgBean pkgBean : result.getPkgList()) {
                    checkPackage(pkgBean, listener);
                }

            }
        });
        HBOfflineWebManager.getInstance().getExecutor().execute(task);
    }


    /**
     * Checks before queuing: an uninitialised SDK or a null package is reported through
     * listener.error when a listener is given, and is otherwise ignored. The update itself runs
     * asynchronously.
     */
    static void checkPackage(PkgBean pkgBean, ResourceFlow.FlowListener listener) {

        // 检查离线包
        if (!HBOfflineWebManager.getInstance().isInit()) {
            if (listener != null) {
                listener.error("please init sdk first .");
            }
            return;
        }
        if (pkgBean == null) {
            if (listener != null) {
                listener.error("bizName can not be null");
            }
            return;
        }

        HBOfflineWebManager.getInstance().getExecutor().execute(new CheckAndUpdatePkgTask(pkgBean, listener));
    }


    /**
     * Both clean methods do nothing unless the manager is initialised; this one builds CleanTask
     * without a business name.
     */
    static void clean() {
        if (!HBOfflineWebManager.getInstance().isInit())
            return;
        HBOfflineWebManager.getInstance().getExecutor().execute(new CleanTask());
    }

    public static void cleanByBizName(String bizName) {
        if (!HBOfflineWebManager.getInstance().isInit())
            return;
        HBOfflineWebManager.getInstance().getExecutor().execute(new CleanTask(bizName));
    }

}
