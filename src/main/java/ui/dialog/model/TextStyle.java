package ui.dialog.model;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A dialog text as the page declares it: {"text", "fontSize" (sp), "fontColor" ("#RRGGBB")}.
 */
public class TextStyle {
    public String text;
    public float fontSize = 16;
    public int fontColor = Color.BLACK;

    public TextStyle(JSONObject json) {
        if (json == null) {
            return;
        }
        text = json.optString("text");
        fontSize = (float) json.optDouble("fontSize", fontSize);
        fontColor = color(json.optString("fontColor"), fontColor);
    }

    public static int color(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
