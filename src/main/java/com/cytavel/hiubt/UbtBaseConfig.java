package com.cytavel.hiubt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;

/**
 * HiUbt 初始化配置。appKey is the upload address of the batches; the switches default to
 * release behaviour (no debug log, storage and upload on).
 */
public abstract class UbtBaseConfig {

  public abstract String getAppKey();

  public abstract Context getContext();

  /**
   * The base parameters sent with every record: app, device and system.
   */
  public BasicInfoProvider getBasicInfoProvider() {
    return new BasicInfoProvider() {
      @Override
      public HashMap<String, String> asMap() {
        Context context = getContext();
        HashMap<String, String> basics = new HashMap<>();
        basics.put(UbtParamKeys.APP_NAME, context.getPackageName());
        try {
          PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
          basics.put(UbtParamKeys.APP_VERSION, info.versionName);
        } catch (Exception e) {
          basics.put(UbtParamKeys.APP_VERSION, "");
        }
        basics.put(UbtParamKeys.PLATFORM, "android");
        basics.put(UbtParamKeys.OS, "android");
        basics.put(UbtParamKeys.OS_VERSION, Build.VERSION.RELEASE);
        basics.put(UbtParamKeys.DEVICE_MODEL, Build.MODEL);
        basics.put(UbtParamKeys.MANUFACTURER, Build.MANUFACTURER);
        return basics;
      }
    };
  }

  public boolean isDebugMode() {
    return false;
  }

  public boolean isOfflineSupported() {
    return true;
  }

  public boolean isEnabled() {
    return true;
  }
}
