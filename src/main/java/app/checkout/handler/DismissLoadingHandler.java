/*
 * Hides the container's loading indicator when the page sends dismissLoading, passing the label
 * dismiss-event, and returns true.
 */
package app.checkout.handler;

import com.alipay.plus.webview.kit.log.AlipayLog;

import bridge.EventHandler;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.event.ActionEvent;
import app.analytics.ServiceRegistry;

public class DismissLoadingHandler extends EventHandler {

    public final ContainerService pageController;

    /**
     * The ContainerService is looked up once from the instance's registry and reused for every
     * event.
     */
    public DismissLoadingHandler(String instanceId) {
        pageController = ServiceRegistry.getInstance(instanceId).getService(ContainerService.serviceName, ContainerService.class);
    }

    @Override
    public boolean canHandle(ActionEvent actionEvent) {
        AlipayLog.info("DismissLoadingHandler", "Event: dismissLoading");
        pageController.hideLoading("dismiss-event");
        return true;
    }

    @Override
    public String getName() {
        return "dismissLoading";
    }
}
