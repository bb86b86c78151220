/*
 * Non-cancellable dialog whose window is a fully transparent, undimmed 1x1 area at the top-left.
 * It serves as a container that views can be added to and removed from. Each add or remove logs
 * through MonitorReporter under the dialog's tag and reports any exception instead of throwing it.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alipay.ams.component.base.R;

import app.pay.util.ViewHelper;
import monitoring.MonitorReporter;

public class ShadowLoadingDialog extends Dialog {

    public ShadowLoadingDialog(Context context) {
        // Uses the tag singleton when the caller gives none.
        this(context, "singleton");
    }

    public ShadowLoadingDialog(Context context, String tag) {
        super(context, R.style.AMSLoadingDialogStyle);

        this.tag = tag;

        setContentView(R.layout.alipay_shadow_loading);

        // addShadowView and removeShadowView both pass this container to ViewHelper.
        shadowContainer = (ViewGroup) findViewById(R.id.viewHolder);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A 1x1 size with alpha 0 keeps the window present but not visible. dimAmount 0 leaves the
        // screen behind it undarkened.
        params.width = 1;
        params.height = 1;
        params.gravity = Gravity.START | Gravity.TOP;
        params.alpha = 0.0f;
        params.dimAmount = 0.0f;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void addShadowView(View view) {
        MonitorReporter.reportLogForApp(tag, "AMSShadowLoading", "addShadowView start");
        // Exceptions from ViewHelper are reported under the tag and then swallowed, so the caller
        // is not told that an add failed.
        try {
            ViewHelper.addView(shadowContainer, view, null);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(tag, "addShadowView error",  e);
        }
    }

    public void removeShadowView(View view) {
        MonitorReporter.reportLogForApp(tag, "AMSShadowLoading", "removeShadowView start");
        try {
            ViewHelper.removeView(shadowContainer, view);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(tag, "removeShadowView error",  e);
        }
    }

    public String tag;
    public ViewGroup shadowContainer;
}
