/*
 * Popup page configuration that fixes the animation mode to POPUP. It adds window gravity and
 * optional extras to the bundle PageConfig builds.
 */
package popup;

import com.alipay.ams.component.screen.ScreenOrientation;
import android.app.Activity;
import android.os.Bundle;

import com.alipay.ams.component.page.AnimationMode;

import browser.config.PageConfig;

public class PopupWindowParams extends PageConfig {

    /**
     * Written to the bundle as -1 when no gravity is set.
     */
    public int windowGravity = -1;

    /**
     * Further page arguments, handed to the page activity with the rest.
     */
    public Bundle extras;

    public PopupWindowParams(Activity activity, String pageId) {
        super(pageId);
        this.activity = activity;
        this.animationMode = AnimationMode.POPUP;
    }

    @Override
    public Bundle toBundle() {
        // A null screenOrientation makes name() throw below. Extras are added last, so any extras
        // key sharing a name with an entry above overwrites it.
        Bundle bundle = super.toBundle();
        bundle.putFloat("dimAmount", dimAmount);
        bundle.putString("ScreenOrientation", screenOrientation.name());
        bundle.putInt("windowGravity", windowGravity);
        bundle.putBoolean("disableRound", disableRound);
        bundle.putBoolean("disableWindowAnim", disableWindowAnim);
        if (extras != null) {
            bundle.putAll(extras);
        }
        return bundle;
    }
}
