package ui.dialog.model;

import org.json.JSONObject;

/**
 * A confirm dialog as the page declares it: title, message, confirm and cancel buttons.
 */
public class DialogContent {
    public final TextStyle title;
    public final TextStyle message;
    public final ButtonStyle confirm;
    public final ButtonStyle cancel;

    public DialogContent(JSONObject json) {
        title = new TextStyle(json.optJSONObject("title"));
        message = new TextStyle(json.optJSONObject("message"));
        confirm = new ButtonStyle(json.optJSONObject("confirm"));
        cancel = new ButtonStyle(json.optJSONObject("cancel"));
    }
}
