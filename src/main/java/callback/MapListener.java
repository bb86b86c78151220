package callback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * [事件变更事件回调]
 */
public abstract class MapListener extends BaseListener {
    /**
     * [事件变更触发]
     *
     * @param args 参数哈希表
     */
    public abstract void onMapEvent(@NotNull Map<String, ? extends Object> args);

    /**
     * [操作结束事件]
     */
    @Override
    public void onComplete() {

    }
}
