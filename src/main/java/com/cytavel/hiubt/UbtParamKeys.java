/*
 * Shared string keys for base, device, location and event parameters in log records.
 */
package com.cytavel.hiubt;

public interface UbtParamKeys {

  String SECRET_KEY = "YOUR_SECRET_KEY";

  String APP_NAME = "appName";
  String APP_VERSION = "appVersion";
  String CARRIER = "carrier";
  String DEVICE_MODEL = "deviceModel";
  String DEVICE_ID = "deviceId";
  String IP = "ip";
  String WAN_IP = "WANIP";
  String MANUFACTURER = "manufacturer";
  String NETWORK = "network";
  String OS = "os";
  String OS_VERSION = "osVersion";
  String PLATFORM = "platform";
  String SSID = "ssid";
  String OAID = "oaid";
  String SCREEN_HEIGHT = "screenHeight";
  String SCREEN_WIDTH = "screenWidth";
  String SDK_VERSION = "sdkVersion";
  String USER_GUID = "userGuid";
  String USER_NEW_ID = "userNewId";
  String FINGER_PRINT_HASH = "fingerPrintHash";
  String AD_CODE = "adCode";
  String CITY_CODE = "cityCode";
  String CITY_NAME = "cityName";
  String LATITUDE = "latitude";
  String LONGITUDE = "longitude";
  String CHANNEL_ID = "channelId";
  /**
   * PAGE_ID and BUTTON_NAME are the property keys HiUBTImpl.isEventSampled reads to match a
   * sampling rule for pageview, pageviewOut and clickButton events.
   */
  String PAGE_ID = "pageId";
  String BUTTON_NAME = "buttonName";

}
