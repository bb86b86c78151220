/*
 * Declares the web SDK facade contract. Initialization takes an Application and either a finished
 * WebContainerConfig or a builder block. There are memory-trim and privacy-consent hooks.
 * Accessors cover the executor, user agent, resource loader, dynamic config, strategy, reporter
 * and offline cache. Further operations cover WebView preheating and obtaining, post-init
 * callbacks, and remote package checks.
 */
package com.cytavel.hb.web;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.Executor;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import obnolix.ObnoLixHost;

import app.report.RealmReporter;

import com.cytavel.hb.web.offline.OfflineCacheManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SDK 门面 Java 契约。
 */
public interface HbWebSdkApi {




    /**
     * configBlock is a Kotlin function type that receives the Builder, so a Java lambda must
     * return Unit.INSTANCE.
     */
    void initialize(@NotNull Application app,
                    @NotNull WebContainerConfig.InfoProvider infoProvider,
                    @NotNull Function1<? super WebContainerConfig.Builder, Unit> configBlock);
    /**
     * This overload takes an already built config instead of a builder block.
     */
    void initialize(@NotNull Application app, @NotNull WebContainerConfig config);
    void onTrimMemory(int level);
    boolean isDebug();
    boolean hasWebViewPreheated();

    void updatePrivacyAgree(@NotNull Context context, boolean agree);

    /**
     * May return null, as may obnoLix, getCustomUserAgent, getDynamicConfig, ubtDelegate and
     * offline; callers must check before use.
     */
    @Nullable
    Executor executor();

    @Nullable
    ObnoLixHost obnoLix();

    @NotNull
    String sdkVersion();
    void setUserAgent(@NotNull String userAgent);
    @Nullable String getCustomUserAgent();
    /**
     * Unlike the nullable accessors, the resource loader is declared non-null.
     */
    @NotNull WebResourceLoader getWebResourceLoader();
    @Nullable HbWebDynamicConfig getDynamicConfig();
    int getStrategy();
    @Nullable RealmReporter ubtDelegate();

    void preWebConnection(@NotNull Context context, @NotNull String event);
    @NotNull WebView obtainWebView(@NotNull Context context);
    void afterSdkInitCompleted(@NotNull Runnable runnable);

    @Nullable OfflineCacheManager offline();

    /**
     * businessId may be null. The callback receives a Boolean and, when written in Java, must
     * return Unit.INSTANCE.
     */
    void checkRemotePackage(@Nullable String businessId, @NotNull Function1<? super Boolean, Unit> callback);
}
