/*
 * Holds the options for opening a page at a URL and copies most of them into an Android Bundle
 * keyed by string. A caller builds it with the URL, sets the public fields it needs, then calls
 * toBundle to get the extras.
 */
package browser.config;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.ams.component.screen.ScreenOrientation;

public class PageConfig {
    public String url;
    public String transparentTitle;
    public com.alipay.ams.component.page.HttpMethod httpMethod;
    public String postParams;
    public boolean closeButtonHidden;
    public boolean canCloseOnOutsideClick;
    public float dimAmount;
    /**
     * 方向
     */
    public ScreenOrientation screenOrientation = ScreenOrientation.UNSPECIFIED;
    public com.alipay.ams.component.page.AnimationMode animationMode;
    /**
     * 圆角开关
     */
    public boolean disableRound;
    /**
     * 是否禁止动画
     */
    public boolean disableWindowAnim;
    public String tag;
    /**
     * 是否屏蔽录屏
     */
    public boolean disableScreenRecord;
    /**
     * 旋转角度
     */
    public String screenRotateAngle;
    public Activity activity = null;

    /**
     * Sets GET, a 0.6 dim amount, unspecified orientation and standard animation. The boolean
     * flags stay false and the string fields stay null.
     */
    public PageConfig(String url) {
        this.httpMethod = com.alipay.ams.component.page.HttpMethod.GET;
        this.dimAmount = 0.6F;
        this.screenOrientation = ScreenOrientation.UNSPECIFIED;
        this.animationMode = com.alipay.ams.component.page.AnimationMode.STANDARD;
        this.activity = null;
        this.url = url;
    }

    /**
     * Writes only url, title, method, post parameters, the boolean flags, orientation name and
     * rotate angle. dimAmount, animationMode, tag and activity are not put in the Bundle.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("url", this.url);
        bundle.putString("transparentTitle", this.transparentTitle);
        // The method's value string goes under the key startMethod, so a null httpMethod throws
        // NullPointerException here.
        bundle.putString("startMethod", this.httpMethod.value);
        bundle.putString("postParams", this.postParams);
        bundle.putBoolean("closeButtonHidden", this.closeButtonHidden);
        bundle.putBoolean("canCloseOnOutsideClick", this.canCloseOnOutsideClick);
        bundle.putString("ScreenOrientation", this.screenOrientation.name());
        bundle.putBoolean("disableRound", this.disableRound);
        bundle.putBoolean("disableWindowAnim", this.disableWindowAnim);
        bundle.putBoolean("disableScreenRecord", this.disableScreenRecord);
        bundle.putString("screenRotateAngle", this.screenRotateAngle);
        return bundle;
    }
}
