/*
 * Receives the result of an operation: success with a non-null result map, or failure with an
 * integer error code and a message.
 */
package app.callback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    /**
     * 成功执行
     */
    void onSuccess(@NotNull Map<String, ? extends Object> map);

    /**
     * 错误错误
     */
    void onFailure(int errorCode, @NotNull String message);
}
