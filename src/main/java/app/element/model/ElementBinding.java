/*
 * Holds a product scene type and a label fixed at creation; the label takes the sessionId
 * argument, while type and displayMode are not stored.
 */
package app.element.model;

import com.alipay.ams.component.enums.ProductSceneType;

public class ElementBinding {

    public final ProductSceneType request;
    public final String label;

    public ElementBinding(ProductSceneType request, String sessionId, String type, int displayMode) {
        this.request = request;
        this.label = sessionId;
    }

    public ProductSceneType getRequest() {
        return request;
    }

    public void handleEvent(String s) {
        
    }

}
