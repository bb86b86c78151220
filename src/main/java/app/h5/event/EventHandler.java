package app.h5.event;

import org.json.JSONObject;

/**
 * 事件处理器
 */
public interface EventHandler {
    /**
     * 处理事件
     *
     * @param target 事件管理器名称
     * @param event  事件类型
     * @param data   事件参数
     * @return 是否已处理
     */
    boolean handle(String target, String event, JSONObject data);
}
