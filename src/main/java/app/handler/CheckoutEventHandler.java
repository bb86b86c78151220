package app.handler;

import com.alipay.ams.component.bridge.BridgeBus;

import org.json.JSONObject;

import app.checkout3.CheckoutBase;
import bridge3.RequestHandler;
import monitoring.MonitorReporter;

/**
 * The page's beforeSubmit: the merchant's interceptor decides, and the page gets beforeSubmitDone
 * (IGNORE when there is no interceptor).
 */
public class CheckoutEventHandler extends BridgeBus.BridgeEventHandler {
    public final CheckoutBase checkout;

    public CheckoutEventHandler(CheckoutBase checkout) {
        this.checkout = checkout;
    }

    @Override
    public String getEventName() {
        return "beforeSubmit";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        RequestHandler interceptor = checkout.getConfig() == null ? null : checkout.getConfig().getInterceptor();
        try {
            if (interceptor == null) {
                answer(new JSONObject().put("result", "IGNORE"));
                return false;
            }
            interceptor.request(event.getContextData(), new RequestHandler.ResultCallback() {
                @Override
                public void onResultInfo(RequestHandler.ResultInfo resultInfo) {
                    try {
                        answer(new JSONObject().put("processType", resultInfo.processType)
                                .put("result", resultInfo.result).put("submitRequestData", resultInfo.submitRequestData));
                    } catch (Exception e) {
                        MonitorReporter.reportException("CheckoutEventHandler", e);
                    }
                }
            });
        } catch (Exception e) {
            MonitorReporter.reportException("CheckoutEventHandler", e);
        }
        return false;
    }

    private void answer(JSONObject data) {
        if (bridgeBus != null) {
            bridgeBus.sendInfoEvent("beforeSubmitDone", data.toString());
        }
    }
}
