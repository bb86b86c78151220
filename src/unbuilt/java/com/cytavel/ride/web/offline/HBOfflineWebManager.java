/*
 * Holds the process-wide state of the offline web package feature in one lazily created singleton.
 * init records the context, the request, the config and, when enabled, the optional downloader and
 * executor provider. isInit is true only after an init whose config had isOpen set. Other classes
 * read shared state from it: the resource flow list, registered business names, the URL
 * interceptor and outcome listener, and each business's version and status in the off_web_sp
 * preferences file. The downloader and the executor get defaults on demand.
 */
package com.cytavel.ride.web.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebResourceResponse;

import com.cytavel.ride.web.offline.download.HBDefaultDownloader;
import com.cytavel.ride.web.offline.download.IHBDownLoader;
import com.cytavel.ride.web.offline.net.IOfflineRequest;
import com.cytavel.ride.web.offline.net.request.HBDefaultRequest;
import com.cytavel.ride.web.offline.resource.ResourceFlow;
import com.cytavel.ride.web.offline.thread.IExecutorServiceProvider;
import com.cytavel.ride.web.offline.thread.OfflineIoThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class HBOfflineWebManager {

    /**
     * Holder idiom: the JVM initialises INSTANCE on the first getInstance call, thread-safely and
     * without explicit locking.
     */
    private static class Holder {
        private static final HBOfflineWebManager INSTANCE = new HBOfflineWebManager();
    }

    public static HBOfflineWebManager getInstance() {
        return Holder.INSTANCE;
    }

    private boolean mIsOpen;
    private boolean mIsInit;

    private Context mContext;
    private IOfflineRequest mRequest;
    private HBOfflineConfig mOfflineConfig;
    private IExecutorServiceProvider mExecutorProvider;
    /**
     * Wrapped by Collections.synchronizedList, so single add and remove calls are atomic, but
     * iterating still requires synchronizing on the list itself.
     */
    private List<ResourceFlow> mResourceFlows = Collections.synchronizedList(new LinkedList<>());
    private IHBDownLoader mDownLoader;

    private HBCustomUrlIntercept intercept;
    private HBOfflineUbtListener ubtListener;
    private List<String> bizList;

    /**
     * A null request falls back to HBDefaultRequest, and a null config throws
     * IllegalStateException. When the config is off, the method returns before reading the
     * downloader and the executor provider, leaving mIsInit false.
     */
    public void init(Context context, HBOfflineParams params) {
        this.mContext = context;
        mRequest = params.getRequest();
        if (mRequest == null) {
            mRequest = new HBDefaultRequest();
        }
        mOfflineConfig = params.getOfflineConfig();
        if (mRequest == null || mOfflineConfig == null) {
            throw new IllegalStateException("please set base request and config");
        }
        mIsOpen = mOfflineConfig.isOpen();
        if (!mIsOpen) {
            mIsInit = false;
            return;
        }
        mDownLoader = params.getDownLoader();
        mExecutorProvider = params.getExecutorProvider();
        mIsInit = true;
    }

    public boolean isInit() {
        // Both flags must hold, and mIsInit is set true only on the path where mIsOpen is also
        // true.
        return mIsInit && mIsOpen;
    }

    public Context getContext() {
        return mContext;
    }

    public List<ResourceFlow> getResourceFlows() {
        return mResourceFlows;
    }

    /**
     * Creates an HBDefaultDownloader on the first call when params supplied no downloader, then
     * keeps returning that one.
     */
    public IHBDownLoader getDownLoader() {
        if (this.mDownLoader == null) {
            this.mDownLoader = new HBDefaultDownloader();
        }
        return mDownLoader;
    }

    /**
     * The list is created on the first registration, so getBizList returns null until then.
     * Duplicate names are not filtered.
     */
    public void registerBizMatcher(String bizName) {
        if (this.bizList == null) {
            this.bizList = new ArrayList<>();
        }
        this.bizList.add(bizName);
    }

    public List<String> getBizList() {
        return bizList;
    }

    public IOfflineRequest getRequest() {
        return mRequest;
    }

    public HBOfflineConfig getOfflineConfig() {
        return mOfflineConfig;
    }

    /**
     * Asks the provider on every call and falls back to the OfflineIoThreadPool executor when
     * there is no provider or it returns null.
     */
    public ExecutorService getExecutor() {
        if (mExecutorProvider == null) {
            return OfflineIoThreadPool.getInstance().getThreadPoolExecutor();
        }
        ExecutorService executorService = mExecutorProvider.get();

        if (executorService == null) {
            return OfflineIoThreadPool.getInstance().getThreadPoolExecutor();
        }
        return executorService;
    }

    /**
     * Requires an earlier init call, which stores the context that all the preference methods
     * below use.
     */
    public SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("off_web_sp", Context.MODE_PRIVATE);
    }

    /**
     * Versions are keyed by the bare business name and read as the empty string when unset, which
     * is the same value cleanByBizName writes to reset one.
     */
    public void saveBizVersion(String bizName, String version) {
        getSharedPreferences().edit().putString(bizName, version).apply();
    }

    public String getBizVersion(String bizName) {
        return getSharedPreferences().getString(bizName, "");
    }

    /**
     * The status key appends _status to the name, for example map_status for map, keeping it apart
     * from that business's version key. An unset status reads as 1.
     */
    public void setBizStatus(String bizName, int status) {
        getSharedPreferences().edit().putInt(bizName + "_status", status).apply();
    }

    public int getBizStatus(String bizName) {
        return getSharedPreferences().getInt(bizName + "_status", 1);
    }

    public void setCustomUrlIntercept(HBCustomUrlIntercept intercept) {
        this.intercept = intercept;
    }

    public HBCustomUrlIntercept getCustomUrlIntercept() {
        return intercept;
    }

    public void setOfflineUbtListener(HBOfflineUbtListener ubtListener) {
        this.ubtListener = ubtListener;
    }

    public HBOfflineUbtListener getUbtListener() {
        return ubtListener;
    }

    /**
     * A hook that can supply a WebResourceResponse for a URL; the manager only stores it for other
     * classes to read.
     */
    public interface HBCustomUrlIntercept {

        WebResourceResponse onUrlIntercept(String url);

    }

    /**
     * Callbacks for download and unzip outcomes; the manager only stores the listener for other
     * classes to read.
     */
    public interface HBOfflineUbtListener {

        void offlineDownloadResult(boolean result, String resourceUrl, String message);

        void offlineUnzipResult(boolean resulte);

    }


}
