/*
 * Answers the page's beforeSubmit request by asking the merchant's interceptor, taken from the
 * AppConfig, whether and how to submit. The answer goes back as a beforeSubmitDone event on the
 * instance's EventCenter. With no interceptor the reply is sent at once with result IGNORE.
 * Otherwise the event payload goes to the interceptor, and the reply is sent only when its
 * callback fires.
 */
package app.checkout.handler;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.EventHandler;
import bridge3.RequestHandler;
import com.alipay.ams.component.event.ActionEvent;
import com.alipay.ams.component.event.EventCenter;
import app.analytics.ServiceRegistry;
import config.AppConfig;
import monitoring.MonitorReporter;

public class CheckoutBeforeSubmitHandler extends EventHandler {
    public final String instanceId;
    public final AppConfig paymentFlow;
    public final EventCenter eventCenter;

    public CheckoutBeforeSubmitHandler(String instanceId, AppConfig paymentFlow) {
        this.instanceId = instanceId;
        this.paymentFlow = paymentFlow;
        // The EventCenter is looked up once from this instance's ServiceRegistry, so both reply
        // paths send on the same instance.
        eventCenter = ServiceRegistry.getInstance(instanceId).getService("EventCenter", EventCenter.class);
    }

    @Override
    public boolean canHandle(ActionEvent event) {
        RequestHandler beforeSubmitInterceptor = paymentFlow.getInterceptor();
        if (beforeSubmitInterceptor == null) {
            JSONObject data = new JSONObject();
            // A failed put is only reported; the beforeSubmitDone event is still sent, in that
            // case as an empty object.
            try {
                data.put("result", "IGNORE");
            } catch (JSONException e) {
                MonitorReporter.reportExceptionForApp(instanceId, "CheckoutBeforeSubmitHandler", e);
            }
            MonitorReporter.reportLogForApp(instanceId, "CheckoutBeforeSubmitHandler", "no PaymentFlowInterceptor, ignore beforeSubmit process");
            eventCenter.sendEvent("beforeSubmitDone", data.toString());
        } else {
            MonitorReporter.reportLogForApp(instanceId, "CheckoutBeforeSubmitHandler", "enter beforeSubmit process");
            // The interceptor receives the raw event payload, and nothing is sent back to the page
            // until onResultInfo runs.
            beforeSubmitInterceptor.request(event.getData(), new RequestHandler.ResultCallback() {
                @Override
                public void onResultInfo(RequestHandler.ResultInfo resultInfo) {
                    MonitorReporter.reportLogForApp(instanceId, "CheckoutBeforeSubmitHandler", "beforeSubmit merchant result:" + resultInfo);
                    // If a put fails, the remaining keys are skipped but the partial object is
                    // still sent.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("processType", resultInfo.processType);
                        data.put("result", resultInfo.result);
                        data.put("submitRequestData", resultInfo.submitRequestData);
                    } catch (JSONException ex){
                        MonitorReporter.reportExceptionForApp(instanceId, "CheckoutBeforeSubmitHandler", ex);
                    }
                    eventCenter.sendEvent("beforeSubmitDone", data.toString());
                }
            });
        }
        // Returns false on both paths, including the asynchronous one where the reply may not have
        // been sent yet.
        return false;
    }

    @Override
    public String getName() {
        return "beforeSubmit";
    }
}
