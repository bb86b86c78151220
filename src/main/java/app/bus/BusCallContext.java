/*
 * Holds the caller side of one bus dispatch: a weakly held Android Context, which getContext
 * returns as null once collected, and the bus name, which dispatch fills in when it is still null.
 */
package app.bus;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 消息总线的调用的上下文
 */
public class BusCallContext {
    /**
     * 弱引用
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * 消息总线对象附属的名称
     */
    private String instanceId;

    public BusCallContext(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextWeakReference != null ? contextWeakReference.get() : null;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    /**
     * Does nothing here; WebViewBusSubscriber calls it later with the reply parsed from the page,
     * so callers override it to receive results that arrive after dispatch.
     */
    public void onCallBack(BusMessage callbackMessage) {
    }


    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
