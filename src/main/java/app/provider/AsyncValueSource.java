/*
 * Java view of a Kotlin suspend fetch of AppInfo; the result comes back directly or through the
 * continuation.
 */
package app.provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 挂起式抓取，结果通过 continuation 返回。
 */
public interface AsyncValueSource {

    @Nullable
    Object fetch(@NotNull kotlin.coroutines.Continuation<? super AppInfo> continuation);
}
