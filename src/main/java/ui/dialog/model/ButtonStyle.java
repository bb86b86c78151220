package ui.dialog.model;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A dialog button: its text, and a "fill" or "stroke" background of a colour and corner radius
 * (dp).
 */
public class ButtonStyle extends TextStyle {
    public String type;
    public int backgroundColor = Color.WHITE;
    public int radius;

    public ButtonStyle(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        type = json.optString("type");
        backgroundColor = color(json.optString("backgroundColor"), backgroundColor);
        radius = json.optInt("radius");
    }
}
