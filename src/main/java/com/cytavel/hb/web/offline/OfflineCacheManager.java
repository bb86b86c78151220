package com.cytavel.hb.web.offline;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.cytavel.hb.web.WebResourceLoader;
import com.cytavel.hb.web.offline.entity.HbBizVersion;

import java.util.HashMap;
import java.util.Map;

import kotlin.Triple;

/**
 * 离线包模块契约（HbWebContainerManager.offline()），实现为 WebOfflineModuleImpl。
 */
public interface OfflineCacheManager {
    WebResourceLoader getLoader(String bizName);

    void observeInstallStatus(String bizName, LifecycleOwner owner, Observer<HbBizInstallStatus> observer);

    void deleteAll();

    void observeReleaseForever(Observer<String> observer);

    HashMap<String, Triple<String, String, String>> getBizInfos();

    String getDeployVersion(String bizName);

    void observeRelease(LifecycleOwner owner, Observer<String> observer);

    String getCurVersion(String bizName);

    void deletePkg(String bizName, String version);

    void removeReleaseObserver(Observer<String> observer);

    Map<String, UniqueBizLoader> getLoadedLoaders();

    void refreshPkg(Context context, boolean notifyUiReload, HbBizVersion bizVersion);

    void observeBizStatusForever(String biz, Observer<HbBizInstallStatus> observer);

    HbBizInstallStatus getBizStatus(String biz);

    int getMaxCacheSize();

    int getCacheSize();

    void clearCache();

    WebResourceLoader getWebResourceLoader();

    boolean isOfflineEnabled();
}
