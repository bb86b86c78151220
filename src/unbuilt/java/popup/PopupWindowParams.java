package popup;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.ams.component.w1.b_2;

import browser.config.PageConfig;

public class PopupWindowParams extends PageConfig {

    /**
     * -1 stays the value when no gravity is set. It goes into the bundle unchanged.
     */
    public int windowGravity = -1;

    public PopupWindowParams(Activity activity, String pageId) {
        super(pageId);
        this.activity = activity;
        this.animationMode = b_2.POPUP;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putFloat("dimAmount", dimAmount);
        // screenOrientation must be non-null here, or name() throws NullPointerException.
        bundle.putString("ScreenOrientation", screenOrientation.name());
        bundle.putInt("windowGravity", windowGravity);
        bundle.putBoolean("disableRound", disableRound);
        bundle.putBoolean("disableWindowAnim", disableWindowAnim);
        return bundle;
    }
}
