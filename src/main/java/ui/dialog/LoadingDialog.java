/*
 * Full-screen, non-cancellable loading dialog with a progress bar. The constructor inflates the
 * layout and may swap in a spinner drawable that rotates without end. It then stretches the window
 * to the screen and removes the decor padding.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.alipay.ams.component.base.R;

public class LoadingDialog
        extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.AMSLoadingDialogStyle);

        setContentView(R.layout.alipay_payment_loading);

        ProgressBar progressBar = findViewById(R.id.loadingProgressBar);

        // The field initializer has already set animated to true when this runs. Changing the
        // field after construction does not start or stop the animation.
        if (this.animated) {

            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.ams_loading_background_spinner));

            // Rotates from 0 to 360 degrees around the view's own centre, at 0.5 of its width and
            // height.
            Animation rotateAnimation = new RotateAnimation(
                    0,
                    360,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );

            // Linear timing keeps the speed constant, so each turn joins the next without a pause.
            // One turn takes 1800 ms and it repeats forever.
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(1800);

            progressBar.startAnimation(rotateAnimation);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing the decor padding lets the content reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setAttributes(params);

        // Neither outside taps nor the back key close it, so the calling code must call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public boolean animated = true;
}
