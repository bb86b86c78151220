package com.cytavel.hiubt;

import android.content.Context;

import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.PointEventBuilder;
import com.cytavel.hiubt.impl.HiUBTImpl;

/**
 * UBT 埋点入口：init 由启动时的 UbtInitializer 调用，之后业务通过 getInstance() 上报事件。
 * Events go through the flow-limit rules of the config centre (a rule that hits drops the event),
 * then to HiUBTImpl, which stores them in the hlog pool and uploads them in batches. Before init
 * every event is dropped.
 */
public class HiUbt {

  private static final HiUbt INSTANCE = new HiUbt();

  private volatile HiUBTImpl impl;
  private volatile boolean firstLaunch;
  private volatile boolean firstLaunchUbtFinished;

  private HiUbt() {
  }

  public static HiUbt getInstance() {
    return INSTANCE;
  }

  /**
   * Later calls are ignored once an instance is running.
   */
  public static synchronized void init(UbtBaseConfig config) {
    if (INSTANCE.impl != null) {
      return;
    }
    Context context = config.getContext();
    // The first start of the app is the one before session.SessionTracker marks it activated.
    INSTANCE.firstLaunch = !context.getSharedPreferences("sp_hiubt", 0).getBoolean("app_activated", false);
    INSTANCE.impl = new HiUBTImpl(config);
    INSTANCE.impl.initUbtStorage();
    INSTANCE.firstLaunchUbtFinished = true;
  }

  public void trackEvent(BaseUbtEvent event) {
    HiUBTImpl current = impl;
    if (current == null || event == null) {
      return;
    }
    if (current.isEventSampled(event.getEventID(), event.getDetailProperties())) {
      return;
    }
    current.logEvent(event.getEventID(), null, event.getDetailProperties(), event.getBusinessInfo());
  }

  /**
   * A point event is logged as type "others"; its pointId is in the detail properties.
   */
  public void trackEventObject(PointEventBuilder eventBuilder) {
    HiUBTImpl current = impl;
    if (current == null || eventBuilder == null) {
      return;
    }
    String type = eventBuilder.getDefaultCategoryId();
    if (current.isEventSampled(type, eventBuilder.getDetailProperties())) {
      return;
    }
    current.logEvent(type, null, eventBuilder.getDetailProperties(), eventBuilder.getBusinessInfo());
  }

  public boolean isInitialized() {
    return impl != null;
  }

  public boolean isDebugEnabled() {
    HiUBTImpl current = impl;
    return current != null && current.isDebugLogEnabled();
  }

  /**
   * True in the process of the app's very first start.
   */
  public boolean isFirstLaunch() {
    return firstLaunch;
  }

  /**
   * True once init has run the start-up reporting.
   */
  public boolean hasFinishFirstLaunchUbtAnalytics() {
    return firstLaunchUbtFinished;
  }
}
