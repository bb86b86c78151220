/*
 * Shows a one-button tip dialog built from the JSON "title", "message" and "confirm" fields, each
 * of which is "" when absent.
 */
package app.bridge.subscriber;

import org.json.JSONObject;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import ui.dialog.TipDialog;

public class ShowCommonDialogSubscriber extends BusSubscriber {
    @Override
    public String[] actionNames() {
        return new String[]{"showCommonDialog"};
    }

    @Override
    public BusMessage onMessage(final BusCallContext callContext, BusMessage msg) {
        if (!msg.hasJsonData()) {
            return null;
        }
        JSONObject data = msg.getJsonData();
        String title = data.optString("title");
        String content = data.optString("message");
        String btnText = data.optString("confirm");
        // The reply "true" is sent only from the close listener, so the caller hears back after
        // the dialog is dismissed; onMessage itself returns null at once.
        TipDialog dialog = new TipDialog(callContext.getContext(), title, content, btnText, new TipDialog.CloseListener() {
            @Override
            public void close() {
                callContext.onCallBack(new BusMessage("showCommonDialog", "true"));
            }
        });
        dialog.show();
        return null;
    }
}
