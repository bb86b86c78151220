/*
 * Handles "showPermissionDialog" by reading title, message, cancel and confirm from the JSON data,
 * sending the incoming message itself back through the callback and returning null. Messages
 * without JSON data get no callback.
 */
package bridge2;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;

import org.json.JSONObject;

public class ShowPermissionDialogSubscriber extends BusSubscriber {

    @Override
    public String[] actionNames() {
        return new String[]{"showPermissionDialog"};
    }

    @Override
    public BusMessage onMessage(final BusCallContext context, final BusMessage msg) {
        if (!msg.hasJsonData()) {
            return null;
        }
        JSONObject dataJson = msg.getJsonData();
        String title = dataJson.optString("title");
        String message = dataJson.optString("message");
        String cancel = dataJson.optString("cancel");
        String confirm = dataJson.optString("confirm");

        context.onCallBack(msg);

        return null;
    }
}
