/*
 * Adds a map-carrying event to the callback base and makes completion a no-op, so subclasses
 * implement onMapEvent and onError.
 */
package callback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class MapCallbackBase extends CallbackBase {
    /**
     * [正常的回调函数]
     *
     * @param args 参数哈希表
     */
    public abstract void onMapEvent(@NotNull Map<String, ? extends Object> args);


    /**
     * [逻辑处理结束事件]
     */
    @Override
    public void onComplete() {

    }
}
