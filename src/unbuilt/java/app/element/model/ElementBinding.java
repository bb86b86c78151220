package app.element.model;

import com.alipay.ams.component.request.Request;

public class ElementBinding {

    public final Request request;
    public final String label;

    /**
     * Only request and sessionId are stored, and sessionId becomes the label.
     */
    public ElementBinding(Request request, String sessionId, String type, int displayMode) {
        this.request = request;
        this.label = sessionId;
    }

    public Request getRequest() {
        return request;
    }

    public void handleEvent(String s) {
        
    }

}
