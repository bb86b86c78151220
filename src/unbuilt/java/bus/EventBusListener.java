package bus;

import app.element.model.ElementParams;

import com.alipay.ams.component.m.b_2;

/**
 * Callbacks for registration with ElementParams and for each delivered event.
 */
public interface EventBusListener {

    void onRegister(ElementParams params);

    void onEvent(b_2 event);

}
