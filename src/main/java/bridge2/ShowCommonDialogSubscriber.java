/*
 * Shows a TipDialog built from the message's title, message and confirm text. It answers
 * "showCommonDialog" with "true" through the callback only once the dialog is closed.
 */
package bridge2;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import ui.dialog.TipDialog;

import org.json.JSONObject;

public class ShowCommonDialogSubscriber extends BusSubscriber {

    @Override
    public String[] actionNames() {
        return new String[]{"showCommonDialog"};
    }

    @Override
    public BusMessage onMessage(final BusCallContext context, final BusMessage msg) {
        if (!msg.hasJsonData()) {
            return null;
        }
        JSONObject dataJson = msg.getJsonData();
        String title = dataJson.optString("title");
        String message = dataJson.optString("message");
        String confirmText = dataJson.optString("confirm");
        // onMessage returns null right after show(), so the caller's only result is the later
        // callback from the close listener.
        TipDialog tipDialog = new TipDialog(context.getContext(), title, message, confirmText, new TipDialog.CloseListener() {

            @Override
            public void close() {
                BusMessage resultCallbackBusMsg = new BusMessage("showCommonDialog", "true");
                context.onCallBack(resultCallbackBusMsg);
            }
        });
        tipDialog.show();
        return null;
    }

}
