/*
 * Callback contract that receives element parameters on registration and then flow actions as
 * events.
 */
package bus;

import app.element.model.ElementParams;

import com.alipay.ams.component.flow.FlowAction;

public interface EventBusListener {

    void onRegister(ElementParams params);

    void onEvent(FlowAction event);

}
