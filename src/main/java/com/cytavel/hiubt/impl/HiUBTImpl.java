/*
 * Turns analytics events into protobuf LoggerModel records and gets them to the server. Each
 * event's maps are combined with session ids, config basics, global and provider extras and the
 * current utm and ptm maps into a TrackModel packed inside a LoggerModel. logEvent hands this work
 * to a one-thread executor that stores the bytes in a QueueFile and notifies listeners; every
 * flushThreshold writes it flushes the store and uploads a chunk, which is deleted on success.
 * logEventSync builds and uploads on the caller's thread and stores the bytes only if the upload
 * fails. Sampling rules loaded from the config center at construction back isEventSampled.
 */
package com.cytavel.hiubt.impl;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.Any;
import com.google.protobuf.Timestamp;
import com.cytavel.android.component.logger.core.LoggerHub;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.ExtraPropertiesProvider;
import com.cytavel.hiubt.HiUbt;
import com.cytavel.hiubt.LogTags;
import com.cytavel.hiubt.LoggerModelListener;
import com.cytavel.hiubt.UBTExtraGlobalProperties;
import com.cytavel.hiubt.UbtBaseConfig;
import com.cytavel.hiubt.UbtEventHelper;
import com.cytavel.hiubt.UbtParamKeys;
import com.cytavel.hiubt.event.CtmParams;
import com.cytavel.hiubt.proto.JYUbtPb.LoggerModel;
import com.cytavel.hiubt.proto.JYUbtPb.TrackModel;
import com.cytavel.hiubt.upload.LogSerializer;
import com.cytavel.hiubt.upload.UBTPostManager;
import com.cytavel.hiubt.utils.LogFormatter;
import com.cytavel.hiubt.utils.MapUtils;
import com.cytavel.hiubt.utils.NamedThreadFactory;
import dbflow.StringUtils;
import flowlimit.FlowRule;
import storage.queue.CacheEntry;
import storage.queue.QueueFile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HiUBTImpl {

  /**
   * Lint-only constraint that limits annotated ints to the three LEVEL values; with source
   * retention, nothing is checked at runtime.
   */
  @IntDef({LEVEL_NONE, LEVEL_NORMAL,LEVEL_IMPORTANT})
  @Retention(RetentionPolicy.SOURCE)
  public @interface EVENT_LEVEL {

  }

  public static final int LEVEL_NONE = 0;
  public static final int LEVEL_NORMAL = 1;
  public static final int LEVEL_IMPORTANT = 2;

  private static final String LOGGER_TYPE = "ubt";
  /**
   * A rule whose type is ALL decides sampling for every event type.
   */
  public static final String ALL_TYPES = "ALL";
  /**
   * These type names are compared with a rule's type in isEventSampled, and each one selects the
   * property that holds the key the rule must match.
   */
  public static final String TYPE_OTHERS = "others";
  public static final String TYPE_PAGEVIEW_OUT = "pageviewOut";
  public static final String TYPE_PAGEVIEW = "pageview";
  public static final String TYPE_CLICK_BUTTON = "clickButton";
  public static final String TYPE_MODULE_EXPOSE = "moduleExpose";

  private Context context;
  /**
   * Written by the worker thread, handed to the upload manager, and appended to by the sync path
   * when an upload fails.
   */
  private QueueFile logStore;

  /**
   * Copy-on-write, so listeners can be added or removed from any thread while notifyListeners
   * iterates on the worker.
   */
  private List<LoggerModelListener> listeners;

  /**
   * Static and single-threaded with an unbounded queue: every instance shares it, tasks run one at
   * a time in submission order, and submit never blocks the caller.
   */
  private final static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.MINUTES,
      new LinkedBlockingQueue<>(), new NamedThreadFactory("HiUbtRecordExecutor"));

  private UbtBaseConfig config;
  private UBTPostManager uploadManager;

  //全局属性列表
  private UBTExtraGlobalProperties globalProperties;

  //临时额外参数提供
  private ExtraPropertiesProvider extraPropertiesProvider;

  // UTM 广告相关参数
  private volatile HashMap<String,String> utmParams;
  // PTM 相关参数
  private volatile HashMap<String,String> ptmParams;

  //调试模式
  private boolean debugLogEnabled;

  /**
   * Taken from config.isOfflineSupported() in init and only reported by isUploadEnabled.
   */
  private boolean uploadEnabled;

  //是否允许实时上传
  private boolean realtimeEnabled;

  //是否启用
  private boolean enabled = true;

  /**
   * Counts async writes since the last flush attempt; it is changed by LogWriteTask and reset by a
   * 429 upload failure.
   */
  private int eventCount = 0;
  /**
   * With the value 10, the tenth async write triggers a flush and an upload attempt.
   */
  private int flushThreshold = 10;

  /**
   * Stays null when the config value is empty or cannot be parsed, and isEventSampled then returns
   * false.
   */
  private List<FlowRule> flowRules;

  /**
   * Treats sampling as a percentage: the roll is 1 to 100, so a value of 30 passes on rolls 1
   * through 30, 0 never passes, and 100 or more always does.
   */
  private boolean shouldSample(int sampling) {
    int randomCount = new Random().nextInt(100) + 1;
    if (sampling == 0) {
      return false;
    }
    return randomCount <= sampling;
  }

  /**
   * 发送日志
   * @param isSync 是否同步
   */
  private void submitLog(String eventId, HashMap<String, String> baseParams,
                         HashMap<String,String> detailProperties,
                         HashMap<String,String> businessInfo,boolean isSync){

    //没有启用直接不走了，不影响其他的逻辑
    if (!enabled){
      return;
    }

    // The sync path runs on the caller's thread and skips the executor, the event counter and the
    // threshold uploads.
    if (isSync) {
      writeLogSync(eventId, baseParams, detailProperties, businessInfo);
    } else {
      // The timestamp is taken here, so time spent waiting in the queue does not shift the event
      // time.
      executor.submit(new LogWriteTask(eventId, System.currentTimeMillis(), baseParams, detailProperties, businessInfo
      ));
    }
  }

  /**
   * Holds the caller's maps by reference until run, so changes made to them before the task runs
   * reach the record.
   */
  private class LogWriteTask implements Runnable {
    private String eventId;
    private HashMap<String, String> baseParams;
    private long timestamp;
    private HashMap<String,String> detailProperties;
    private HashMap<String,String> businessInfo;

    public LogWriteTask(String eventId, long timestamp, HashMap<String, String> baseParams,
                        HashMap<String,String> detailProperties,HashMap<String,String> businessInfo) {

      this.eventId = eventId;
      this.timestamp = timestamp;
      this.baseParams = baseParams;
      this.detailProperties = detailProperties;
      this.businessInfo = businessInfo;
    }

    @Override
    public void run() {
      LoggerModel loggerModel = buildLoggerModel(eventId, baseParams, detailProperties, businessInfo, timestamp);

      byte[] byteArray = loggerModel.toByteArray();

      if(HiUbt.getInstance().hasFinishFirstLaunchUbtAnalytics()) {
        LoggerHub.debug(LogTags.TAG_LOG, "写入日志==============>\n" + LogFormatter.toLogString(loggerModel) + "\n                                                                 <================");
      }

      // Listeners run on the worker before the bytes are stored; an exception from one ends the
      // task before the add.
      notifyListeners(loggerModel);
      logStore.add(byteArray);

      eventCount++;

      // The count restarts at zero even when no upload follows, for example because one is already
      // running.
      if(eventCount >= flushThreshold) {
        eventCount = 0;

        //尝试刷到文件
        logStore.flush();

        final CacheEntry consumedChunk = logStore.getEntry(-1);

        int chunkSize = consumedChunk.size();

        if(debugLogEnabled) {
          LoggerHub.debug(LogTags.TAG_LOG, "当前日志数量" + chunkSize);
        }

        final long now = System.currentTimeMillis();
        //空闲
        if (!uploadManager.isUploading() && chunkSize >0) {
          byte[] uploadData = LogSerializer.serialize(consumedChunk);
          if(debugLogEnabled) {
            LoggerHub.debug(LogTags.TAG_LOG, "开始上传--》字节大小" + uploadData.length);
            LogFormatter.logUploadBatch(uploadData);
          }
          uploadManager.upload(uploadData, new UBTPostManager.UploadCallback() {
            @Override
            public void onSuccess() {
              //上传成功，删掉
              if(debugLogEnabled) {
                LoggerHub.debug(LogTags.TAG_LOG, "上传成功，删除chunk");
                LoggerHub.debug(
                    LogTags.TAG_PERFORMANCE,
                    "上传日志api调用耗时" + (System.currentTimeMillis() - now));
              }
              // The chunk is deleted only after a successful upload; on failure it stays in the
              // store for a later attempt.
              consumedChunk.delete();
            }

            @Override
            public void onFailure(int errCode) {
              // 429: 请求过于频繁，重新计数
              if (errCode == 429) {
                eventCount = 0;
              }
              if(debugLogEnabled) {
                LoggerHub.debug(LogTags.TAG_LOG, "上传失败");
              }
            }
          });
        }
      }
    }
  }

  public HiUBTImpl(UbtBaseConfig config){
    init(config);
  }

  /**
   * @return loggerModel
   */
  private LoggerModel buildLoggerModel(
      String eventId, HashMap<String, String> baseParams, HashMap<String, String> detailProperties,
      HashMap<String, String> businessInfo, long timestamp) {

    long bnowTime = System.currentTimeMillis();
    // Every built record advances the session sequence, on both the async and the sync path.
    TrackModel.Builder trackModelBuilder = TrackModel.newBuilder()
      .setSessionId(SessionTracker.INSTANCE.getSessionId())
      .setSequenceId(SessionTracker.INSTANCE.nextSequence())
      .setEventId(eventId);

    // A null map is replaced by an empty one before it reaches the builder.
    trackModelBuilder.putAllDetailProperties(
        detailProperties == null ? Collections.<String, String>emptyMap() : MapUtils.copy(detailProperties));

    trackModelBuilder.putAllBusinessInfo(
        businessInfo == null ? Collections.<String, String>emptyMap() : MapUtils.copy(businessInfo));

    HashMap<String,String> basics;

    // Basics start from the provider's map, then baseParams override shared keys: provider
    // deviceId "a" with baseParams deviceId "b" yields "b".
    BasicInfoProvider provider = config.getBasicInfoProvider();

    if (provider != null) {
      HashMap<String, String> result = provider.asMap();

      if (result != null) {
        basics = MapUtils.copy(result);
      } else {
        basics = new HashMap<>();
      }
    } else {
      basics = new HashMap<>();
    }

    if (baseParams != null && baseParams.size() > 0) {
      basics.putAll(baseParams);
    }

    // Null when neither global properties nor an extra provider is set, in which case an empty map
    // is added.
    HashMap<String, String> extraProperties = buildExtraProperties();

    trackModelBuilder.putAllExtraProperties(
        extraProperties == null ? Collections.<String, String>emptyMap() : MapUtils.copy(extraProperties));

    if (utmParams != null) {
      trackModelBuilder.putAllUtm(utmParams);
    }

    if (ptmParams != null) {
      trackModelBuilder.putAllPtm(ptmParams);
    }

    TrackModel trackModel = trackModelBuilder.build();

    // Splits epoch milliseconds into seconds and nanoseconds: 12345 ms becomes 12 s and 345000000
    // ns.
    Timestamp pbTimeStamp = Timestamp.newBuilder().setSeconds(timestamp / 1000)
      .setNanos((int) ((timestamp % 1000) * 1000000)).build();

    // The TrackModel travels packed in an Any field, while the merged basics sit at the top level;
    // each record gets a new uuid as its log id.
    LoggerModel loggerModel = LoggerModel.newBuilder()
                                         .setLogerType(LOGGER_TYPE)
                                         .setTimestamp(pbTimeStamp)
                                         .setLogid(SessionTracker.INSTANCE.newUuid())
                                         .setInfo(Any.pack(trackModel))
                                         .putAllBaseparams(basics)
                                         .build();
    long bnowTime2 = System.currentTimeMillis();

    if(HiUbt.getInstance().hasFinishFirstLaunchUbtAnalytics()) {
      LoggerHub.debug(LogTags.TAG_PERFORMANCE, "构造loggerModel耗时" + (bnowTime2 - bnowTime));
    }

    return loggerModel;
  }

  private void init(UbtBaseConfig baseConfig){
    this.context = baseConfig.getContext();
    this.listeners =  new CopyOnWriteArrayList<>();

    // The store is created before the upload manager because the manager takes it as an argument.
    logStore = new HlogUbtStore(baseConfig.getContext());
    this.config = baseConfig;

    String appKey = baseConfig.getAppKey();

    uploadManager = new UBTPostManager(context, appKey, logStore);

    debugLogEnabled = baseConfig.isDebugMode();
    uploadEnabled = baseConfig.isOfflineSupported();
    // realtimeEnabled mirrors config.isEnabled(), while the separate enabled flag starts out true.
    realtimeEnabled = baseConfig.isEnabled();

    // Rules are read only here, so later config center changes are not picked up by this instance.
    this.loadFlowRules();
  }

  /**
   * Parses the Platform module's TianqiClientLimitFlow value as a JSON list of FlowRule; on any
   * exception, flowRules keeps its previous value.
   */
  private void loadFlowRules(){
    try {
      String limitFlowString = ConfigCenterManager.findInstance()
          .getModuleRepository("Platform")
          .getString("TianqiClientLimitFlow", "");
      if (StringUtils.isNotEmpty(limitFlowString)) {
        Type types = new TypeToken<List<FlowRule>>() {
        }.getType();
        Gson gson = new Gson();
        flowRules = gson.fromJson(limitFlowString, types);
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }

  /**
   * Calls each listener synchronously on the current thread.
   */
  private void notifyListeners(LoggerModel loggerModel){
    for(LoggerModelListener listener:listeners){
      listener.onLoggerModel(loggerModel);
    }
  }

  /**
   * Sends just this one serialized LoggerModel rather than a LogSerializer batch, and leaves
   * eventCount untouched.
   */
  private void writeLogSync(String eventId, HashMap<String, String> baseParams, HashMap<String, String> detailProperties, HashMap<String, String> businessInfo) {
    long startTime = System.currentTimeMillis();
    LoggerModel loggerModel = buildLoggerModel(eventId, baseParams, detailProperties, businessInfo, System.currentTimeMillis());
    long builtTime = System.currentTimeMillis();
    // Unlike the async path, these timing and content logs are written without checking
    // hasFinishFirstLaunchUbtAnalytics.
    LoggerHub.debug(LogTags.TAG_PERFORMANCE, "构造loggerModel耗时" + (builtTime - startTime));

    final byte[] byteArray = loggerModel.toByteArray();
    long serializedTime = System.currentTimeMillis();
    LoggerHub.debug(LogTags.TAG_PERFORMANCE, "转成字节耗时" + (serializedTime - builtTime));

    LoggerHub.debug(LogTags.TAG_LOG, "写入日志==============>\n" + LogFormatter.toLogString(loggerModel) + "\n                                                                 <================");

    notifyListeners(loggerModel);

    uploadManager.upload(byteArray, new UBTPostManager.UploadCallback() {
      @Override
      public void onSuccess() {

      }

      @Override
      public void onFailure(int errCode) {
        // Only a failed upload stores the bytes, so they join the events written by the async
        // path.
        logStore.add(byteArray);
      }
    });
  }

  public void setUtmParams(@NonNull String utmMedium,
                          @NonNull String utmSource,
                          @NonNull String utmContent,
                          @NonNull String utmCampaign,
                          @NonNull String utmTerm) {
    // A new map is filled and then swapped in, so every call replaces all five utm values.
    HashMap<String, String> params = new LinkedHashMap<>();
    params.put("utm_medium",utmMedium);
    params.put("utm_source",utmSource);
    params.put("utm_content",utmContent);
    params.put("utm_campaign",utmCampaign);
    params.put("utm_term",utmTerm);
    utmParams = params;
  }

  public void setPtmParamsFromCtm(@NonNull String ptmCategory,
                                  @NonNull String ptmPage,
                                  @NonNull String ptmBlock,
                                  @NonNull String ptmPoint,
                                  @NonNull CtmParams ctmParams) {
    // A null CtmParams, or a toJson failure, leaves ptm_content out.
    setPtmParams(ptmCategory, ptmPage, ptmBlock, ptmPoint, ctmParams == null ? null : ctmParams.toJson());
  }

  public void setPtmParams(@NonNull String ptmCategory,
                           @NonNull String ptmPage,
                           @NonNull String ptmBlock,
                           @NonNull String ptmPoint,
                           @NonNull String ptmContent) {
    HashMap<String, String> params = new LinkedHashMap<>();
    params.put("ptm_category",ptmCategory);
    params.put("ptm_page",ptmPage);
    params.put("ptm_block",ptmBlock);
    params.put("ptm_point",ptmPoint);
    // Since a new map is built here, a previous ptm_content is dropped when this one is null.
    if (ptmContent != null) {
      params.put("ptm_content",ptmContent);
    }
    ptmParams = params;
  }

  /**
   * @param type       event name
   * @param properties 事件属性
   */
  public boolean isEventSampled(String type, HashMap<String, String> properties) {
    // Walks the rules in list order. The first ALL rule returns its own roll. A rule for this type
    // returns true only when its key matches the event's key property and the roll passes;
    // otherwise the walk goes on, ending in false. For the rule {b: clickButton, c: share, a: 20},
    // a clickButton event whose buttonName is share is kept about 20% of the time. Any exception,
    // such as one caused by null properties, also gives false.
    try {
      if (flowRules != null && flowRules.size() > 0) {
        for (FlowRule rule : flowRules) {
          // Null rule fields are replaced with empty strings in the shared list itself, so this
          // happens once per rule.
          if (rule.b == null) {
            rule.b = "";
          }
          if (rule.c == null) {
            rule.c = "";
          }

          if (ALL_TYPES.equals(rule.b)) {
            return shouldSample(rule.a);
          }
          if (rule.b.equals(type)) {
            String key = "";
            switch (rule.b) {
              case TYPE_PAGEVIEW_OUT:
              case TYPE_PAGEVIEW:
                key = properties.get(UbtParamKeys.PAGE_ID);
                break;
              case TYPE_CLICK_BUTTON:
                key = properties.get(UbtParamKeys.BUTTON_NAME);
                break;
              case TYPE_MODULE_EXPOSE:
                key = properties.get("moduleId");
                break;
              case TYPE_OTHERS:
                key = properties.get("pointId");
                break;
              // Unlisted types keep the empty key, so they match only a rule whose key is empty or
              // null.
              default:
                break;
            }
            // A missing property yields null, which never equals rule.c.
            if (rule.c.equals(key) && shouldSample(rule.a)) {
              return true;
            }
          }


        }

      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return false;
  }

  public void initUbtStorage(){
    // The app-start event is reported only when markAppActivated returns true.
    if (session.SessionTracker.markAppActivated(context)){
      UbtEventHelper.reportAppStart(context);
    }
  }

  private Context getContext(){
    return this.context;
  }

  /**
   * 移除一条监听
   * @param listener 监听
   */
  public void removeListener(LoggerModelListener listener){
    //并发控制
    listeners.remove(listener);
  }

  /**
   * 设置上传的额外参数
   * @param globalProperties globalProperties
   */
  public void setGlobalProperties(UBTExtraGlobalProperties globalProperties) {
    // Read on every build; buildExtraProperties makes a new copy for each record.
    this.globalProperties = globalProperties;
  }

  /**
   * 实时日志处理通道启停接口
   * @param enabled 是否启用
   */
  public void setEventReceiveEnabled(boolean enabled){
    // Affects only later submissions; tasks already queued still run.
    this.enabled = enabled;
  }

  /**
   * 设置资源提供器
   * @param extraPropertiesProvider provider
   */
  public void setExtraPropertiesProvider(ExtraPropertiesProvider extraPropertiesProvider) {
    this.extraPropertiesProvider = extraPropertiesProvider;
  }

  /**
   * 增加监听
   * @param listener 监听
   */
  public void addListener(LoggerModelListener listener){
    //并发控制
    listeners.add(listener);
  }

  /**
   * 获取 get global property
   * @return 获取 get global property
   */
  public UBTExtraGlobalProperties getGlobalProperties() {
     return globalProperties;
  }

  /**
   * 构造额外参数
   *
   * @return 返回额外的参数
   */
  private HashMap<String, String> buildExtraProperties() {
    // Global properties are copied first, then provider values override shared keys: global
    // channelId "x" and provider channelId "y" give "y".
    if (globalProperties == null && extraPropertiesProvider == null ) {
      return null;
    }

    HashMap<String, String> properties = null;

    //普通数据
    if (this.globalProperties != null) {
      properties = new HashMap<>(this.globalProperties);
    }

    if (properties == null) {
      properties = new HashMap<>();
    }

    //临时获取
    if (extraPropertiesProvider != null) {
      properties.putAll(extraPropertiesProvider.getExtraProperties());
    }

    return properties;
  }

  /**
   * 日志记录开关
   * @return 日志记录开关
   */
  public boolean isDebugLogEnabled() {
    return debugLogEnabled;
  }

  /**
   * 是否允许上传
   * @return 是否允许上传
   */
  public boolean isUploadEnabled() {
    return uploadEnabled;
  }

  /**
   * 是否允许实时上传
   * @return 是否允许实时上传
   */
  public boolean isRealtimeEnabled() {
    return realtimeEnabled;
  }

  /**
   * 是否启用
   * @return 是否启用
   */
  public boolean isEnabled() {
    return enabled;
  }

  public void logEvent(
      String eventId,
      HashMap<String, String> baseParams,
      HashMap<String,String> detailProperties,
      HashMap<String,String> businessInfo) {
    // Returns at once; building, storing and uploading happen on the executor.
    submitLog(eventId, baseParams, detailProperties, businessInfo,false);
  }

  /**
   * 同步构造并直接上传，失败时写入本地存储
   */
  public void logEventSync(String eventId,
                           HashMap<String,String> detailProperties,HashMap<String,String> businessInfo){
    // Passes no baseParams, so the record's basics come only from the config's BasicInfoProvider.
    submitLog(eventId, null, detailProperties, businessInfo,true);
  }
}
