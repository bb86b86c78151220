/*
 * Modal two-button confirmation dialog whose title, message and button looks come from a
 * DialogContent. The constructor inflates the layout and wires the views through initViews. render
 * then applies the styles, and it needs the view fields that initViews fills. Each button notifies
 * the optional ButtonListener, dismisses the dialog and reports the click through
 * SensorsDataAutoTrackHelper.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.ams.component.base.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.pay.util.DeviceInfoUtil;
import ui.dialog.model.ButtonStyle;
import ui.dialog.model.DialogContent;
import ui.dialog.model.TextStyle;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, ButtonListener listener) {
        super(context, R.style.AMSDismissDialogStyle);
        Window window = getWindow();
        // setContentView must come before initViews, because findViewById finds the views only
        // after the layout is inflated.
        setContentView(R.layout.ams_dismiss_dialog_layout);
        initViews(listener);
        if (window != null) {
            // Covers the whole screen with a half-transparent black backdrop (alpha 128 of 255 is
            // about 50 percent).
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * A null content leaves the views as the layout defined them. A non-null content needs all
     * four styles set, because styleText reads each one without a null check.
     */
    public void render(DialogContent content) {
        if (content == null) {
            return;
        }
        styleText(titleView, content.title);
        styleText(messageView, content.message);
        styleButton(confirmButton, content.confirm);
        styleButton(cancelButton, content.cancel);
    }

    public final void styleText(TextView view, TextStyle style) {
        // Empty or null text hides the view with GONE, so it takes no space in the layout.
        view.setVisibility(TextUtils.isEmpty(style.text) ? View.GONE : View.VISIBLE);
        // fontSize is read as scaled pixels, the default unit of setTextSize(float).
        view.setTextSize(style.fontSize);
        view.setTextColor(style.fontColor);
        view.setText(style.text);
    }

    public final void styleButton(Button button, ButtonStyle style) {
        styleText(button, style);
        GradientDrawable drawable = new GradientDrawable();
        // Type stroke, matched in any letter case, draws a 1 dp outline in backgroundColor over
        // white. Any other type, null included, fills with backgroundColor. Both branches convert
        // radius from dp to pixels.
        if ("stroke".equalsIgnoreCase(style.type)) {
            drawable.setStroke(DeviceInfoUtil.dpToPx(getContext(), 1), style.backgroundColor);
            drawable.setColor(Color.WHITE);
            drawable.setCornerRadius(DeviceInfoUtil.dpToPx(getContext(), style.radius));
        } else {
            drawable.setColor(style.backgroundColor);
            drawable.setCornerRadius(DeviceInfoUtil.dpToPx(getContext(), style.radius));
        }
        button.setBackground(drawable);
    }

    public final void initViews(final ButtonListener listener) {
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        confirmButton = findViewById(R.id.dialog_confirm);
        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only outside taps are blocked. The back key can still cancel the dialog without calling
        // either listener method.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each button fires one of these once per click, before the dialog dismisses itself.
     */
    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    public TextView titleView;
    public TextView messageView;
    public Button confirmButton;
    public Button cancelButton;

}
