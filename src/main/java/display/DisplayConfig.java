/*
 * Carries how a payment view is shown, together with its appearance listener. The default is a
 * popup with no container; passing a container gives an inline drop-in view placed inside it.
 */
package display;

import com.alipay.ams.component.mode.DisplayMode;
import android.view.ViewGroup;

import app.result.PaymentAppearance;

public class DisplayConfig {
    public PaymentAppearance listener;
    public ViewGroup container;
    public DisplayMode mode = DisplayMode.POPUP;
    public String modeName = "popup";

    public DisplayConfig(PaymentAppearance listener) {
        this.listener = listener;
    }

    public DisplayConfig(ViewGroup container, PaymentAppearance listener) {
        this.container = container;
        // Choosing a container switches both the mode and its name to the inline drop-in pair, so
        // the two stay consistent.
        this.mode = DisplayMode.DROP_IN;
        this.modeName = "inline";
        this.listener = listener;
    }

    public PaymentAppearance getListener() {
        return listener;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public DisplayMode getMode() {
        return mode;
    }

    public String getModeName() {
        return modeName;
    }
}
