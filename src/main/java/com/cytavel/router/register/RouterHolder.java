/*
 * Mutable holder for the router's optional config and result listener. HBRouter reads the config
 * through RouterInitializer when building registered URIs. Both fields stay null until set, and no
 * synchronization is applied.
 */
package com.cytavel.router.register;

import org.jetbrains.annotations.Nullable;

import route.RouteResultListener;

public final class RouterHolder {
    @Nullable
    private RouteResultListener listener;
    @Nullable
    private RouterConfig config;

    @Nullable
    public final RouteResultListener getListener() {
        return this.listener;
    }

    @Nullable
    public final RouterConfig getConfig() {
        return this.config;
    }

    public final void setListener(@Nullable RouteResultListener listener) {
        this.listener = listener;
    }

    public final void setConfig(@Nullable RouterConfig config) {
        this.config = config;
    }
}
