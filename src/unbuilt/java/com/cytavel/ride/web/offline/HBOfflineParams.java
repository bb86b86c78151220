/*
 * A fluent holder for what HBOfflineWebManager.init reads: the config, the server request, a
 * downloader and an executor provider. Each setter returns this for chaining. Only the config is
 * required: init throws without it, and defaults are used for the request, the downloader and the
 * executor when they are null.
 */
package com.cytavel.ride.web.offline;

import com.cytavel.ride.web.offline.download.IHBDownLoader;
import com.cytavel.ride.web.offline.net.IOfflineRequest;
import com.cytavel.ride.web.offline.thread.IExecutorServiceProvider;

public class HBOfflineParams {

    private HBOfflineConfig mOfflineConfig;
    private IOfflineRequest mRequest;
    private IHBDownLoader mDownLoader;
    private IExecutorServiceProvider mExecutorProvider;

    public HBOfflineParams config(HBOfflineConfig config) {
        this.mOfflineConfig = config;
        return this;
    }

    public HBOfflineParams downloader(IHBDownLoader downLoader) {
        this.mDownLoader = downLoader;
        return this;
    }

    public HBOfflineParams requestServer(IOfflineRequest request) {
        this.mRequest = request;
        return this;
    }

    public HBOfflineParams executorServiceProvider(IExecutorServiceProvider executorProvider) {
        this.mExecutorProvider = executorProvider;
        return this;
    }

    public HBOfflineConfig getOfflineConfig() {
        return mOfflineConfig;
    }

    public IOfflineRequest getRequest() {
        return mRequest;
    }

    public IHBDownLoader getDownLoader() {
        return mDownLoader;
    }

    public IExecutorServiceProvider getExecutorProvider() {
        return mExecutorProvider;
    }
}
