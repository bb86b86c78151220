/*
 * Logcat tags: a base tag, plus upload and performance tags made by appending a suffix to it.
 */
package com.cytavel.hiubt;

import androidx.annotation.RestrictTo;

/**
 * 打印相关的log的tag
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogTags {

    public static final String TAG_LOG = "UBTLog";
    public static final String TAG_UPLOAD = TAG_LOG + "_UPLOAD";
    public static final String TAG_PERFORMANCE = TAG_LOG + "_PERFORMANCE";

}
