package app.bus;

/**
 * 消息总线的订阅者
 *
 */
public abstract class BusSubscriber {

    /**
     * Set to the bus name when the subscriber is added to a bus.
     */
    public String mInstanceId;

    /**
     * 基于什么事件订阅相关消息。
     *
     * @return actionName集合
     */
    public abstract String[] actionNames();

    /**
     * 是否覆盖该actionName已有的订阅者
     *
     * @return true/false
     */
    public boolean isOverride() {
        return false;
    }

    /**
     * 平台实例名称，非空时同名订阅者每次分发只通知一次
     */
    public String platformInstanceName() {
        return null;
    }

    public abstract BusMessage onMessage(final BusCallContext context, final BusMessage message);

    /**
     * 订阅完成
     */
    public void onSubscribe() {
    }

    /**
     * 取消订阅
     */
    public void onUnsubscribe() {
    }

    /**
     * 是否在callback之后删除
     *
     * @return true if the subscriber should remove after callback
     */
    public boolean removeAfterCall() {
        return false;
    }

    public void setInstanceId(String instanceId) {
        this.mInstanceId = instanceId;
    }
}
