/*
 * Adds one AppInterceptor to a caller-supplied OkHttpClient.Builder and logs a debug line on each
 * install call.
 */
package com.cytavel.okhttp3;

import android.util.Log;

import okhttp3.OkHttpClient;

/**
 * 初始化增加OkHttp拦截器
 */
public class OkHttpInitializer {

    public static void install(OkHttpClient.Builder builder) {
        Log.d("okhttp", "AppOkhttp init");
        builder.addInterceptor(new AppInterceptor());
    }
}
