package com.cytavel.hiubt;

import android.content.Context;

import app.ubt.events.AppInstallEvent;
import app.ubt.events.AppStartEvent;

/**
 * The app's own start-up events.
 */
public class UbtEventHelper {

  /**
   * The first start ever of the app on this device.
   */
  public static void reportAppStart(Context context) {
    HiUbt.getInstance().trackEvent(new AppInstallEvent());
  }

  /**
   * Each coming to the foreground: whether it is the first of the day, whether it follows a stop,
   * and whether the user has agreed to the privacy policy.
   */
  public static void reportPrivacyState(Context context, boolean firstToday, boolean resumeFromBackground) {
    AppStartEvent event = new AppStartEvent();
    event.setIsFirst(firstToday);
    event.setResumeFromBackground(resumeFromBackground);
    boolean agreed = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        .getBoolean("sp_is_user_agree_privacy", false);
    event.putBusinessInfo("isAgreePrivacy", agreed ? "1" : "0");
    HiUbt.getInstance().trackEvent(event);
  }
}
