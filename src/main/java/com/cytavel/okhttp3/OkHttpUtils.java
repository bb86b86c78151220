/*
 * Final class with a private constructor and no members, so it cannot be instantiated.
 */
package com.cytavel.okhttp3;

/**
 * okhttp3框架工具类
 */
public final class OkHttpUtils {

    private OkHttpUtils() {

    }
}
