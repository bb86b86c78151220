/*
 * Single-button notice dialog whose title, subtitle and button text are set at construction.
 * setupListeners makes the button notify the optional CloseListener, dismiss the dialog and report
 * the click, and it turns off every other way to close. onCreate, which the framework runs when
 * the dialog is first shown, applies the window shape and width for the orientation at that
 * moment.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.ams.component.base.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.pay.util.DeviceInfoUtil;

public class TipDialog extends Dialog {

    public TipDialog(Context context, String title, String subtitle, String btnText, final CloseListener listener) {
        super(context);

        setContentView(R.layout.ams_common_dialog_tip);

        // These ids must exist in ams_common_dialog_tip, or the setText calls throw
        // NullPointerException.
        this.title = findViewById(R.id.mainTitle);
        this.title.setText(title);

        this.subtitle = findViewById(R.id.subtitle);
        this.subtitle.setText(subtitle);

        this.confirmButton = findViewById(R.id.btnconfirm);
        this.confirmButton.setText(btnText);

        setupListeners(listener);
    }

    public final void setupListeners(final CloseListener listener) {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.close();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // With both flags off, the button is the only way the user can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {

        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window) {
            GradientDrawable drawable = new GradientDrawable();
            // A 12 dp corner radius on a transparent fill rounds the window background and shows
            // only what the layout draws.
            drawable.setCornerRadius(DeviceInfoUtil.dpToPx(getContext(), 12.0F));
            drawable.setColor(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);
            // Landscape fixes the width at 467 dp. Otherwise the width is the screen width minus
            // 20 dp on each side: if dpToPx(20) returns 60, a 1080 px screen gives 1080 - 120 =
            // 960 px.
            boolean orientation = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (orientation) {
                window.getAttributes().width = DeviceInfoUtil.dpToPx(getContext(), 467);
            } else {
                window.getAttributes().width = DeviceInfoUtil.getScreenWidth(getContext()) - DeviceInfoUtil.dpToPx(getContext(), 20) * 2;
            }
        }
    }

    /**
     * Called once per button press, before the dialog dismisses itself.
     */
    public interface CloseListener {
        void close();
    }

    public TextView title;
    public TextView subtitle;
    public TextView confirmButton;
}
