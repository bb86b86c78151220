package app.check;

import android.app.Activity;

import app.pay.util.DeviceInfoUtil;
import app.pay.util.DeviceUtils;
import session.SessionConfig;

/**
 * How a session's popup follows the screen.
 */
public class OrientationChecker {

    /**
     * A half-screen session in landscape lays its popup out for landscape.
     */
    public static boolean isLandscapeLayout(Activity activity, SessionConfig session) {
        return session != null && session.isHalfScreen() && DeviceInfoUtil.isLandscape(activity);
    }

    /**
     * On a tablet the popup follows the system orientation.
     */
    public static boolean shouldAutoFit(Activity activity, SessionConfig session) {
        return DeviceUtils.isTablet(activity);
    }
}
