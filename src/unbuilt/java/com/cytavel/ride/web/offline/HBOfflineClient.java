/*
 * Provides the static entry points for the offline package feature, each passing straight to the
 * HBOfflineWebManager singleton or to HBOfflineTaskManager. init must run first. It stores the
 * params and, only if the manager then reports itself initialised, starts the local version check
 * on a worker thread or on the calling thread, as checkNewThread says.
 */
package com.cytavel.ride.web.offline;

import android.content.Context;

import com.cytavel.ride.web.offline.resource.ResourceFlow;

/**
 * 对外方法类
 */

public class HBOfflineClient {


    public static void init(Context context,HBOfflineParams params, boolean checkNewThread) {
        HBOfflineWebManager.getInstance().init(context, params);
        if (HBOfflineWebManager.getInstance().isInit()) {
            HBOfflineTaskManager.startInitTask(checkNewThread);
        }
    }


    public static void registerBizMatcher(String bizName) {
        HBOfflineWebManager.getInstance().registerBizMatcher(bizName);
    }


    public static void registerCustomInterceptRequest(HBOfflineWebManager.HBCustomUrlIntercept intercept) {
        HBOfflineWebManager.getInstance().setCustomUrlIntercept(intercept);
    }

    public static void registerOfflineUbtListener(HBOfflineWebManager.HBOfflineUbtListener ubtListener) {
        HBOfflineWebManager.getInstance().setOfflineUbtListener(ubtListener);
    }

    public static void checkPackage(ResourceFlow.FlowListener listener) {
        HBOfflineTaskManager.fetchPackageInfo(listener);
    }


    /**
     * The stored version is reset to empty immediately, while file removal is queued to the
     * executor and skipped when the manager is not initialised.
     */
    public static void cleanByBizName(String bizName) {
        HBOfflineTaskManager.cleanByBizName(bizName);
        HBOfflineWebManager.getInstance().saveBizVersion(bizName, "");
    }

}
