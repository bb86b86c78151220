/*
 * Holds the single AwareDispatcher behind static entry points that the common-parameter
 * constructors call. init must run with a context before any CommonParams or AbstractCommonParams
 * is built, or construction throws RuntimeException.
 */
package com.cytavel.networking.http.core.aware;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cytavel.networking.http.core.AbstractCommonParams;
import com.cytavel.networking.http.core.CommonParams;

/**
 * <p>
 * 通过扫描标记 自动注入所需字段 主要针对自己不好处理的类
 */
public class AwareManager {

    private static boolean initialized = false;
    private static AwareDispatcher dispatcher;

    public static void inject(@NonNull CommonParams commonParams) {
        checkInitialized();
        dispatcher.injectCommonParams(commonParams);
    }

    public static void injectBase(@NonNull AbstractCommonParams baseParams) {
        checkInitialized();
        dispatcher.injectBaseParams(baseParams);
    }

    public static void init(Context context) {
        // Later calls are ignored, so the version read from the first context is used from then
        // on.
        if (initialized) return;
        initialized = true;
        dispatcher = new AwareDispatcher(context);
    }

    /**
     * Guards the inject methods so they fail with a message rather than use a dispatcher that was
     * never created.
     */
    private static void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("必须在应用初始化时 调用  init方法");
        }
    }
}
