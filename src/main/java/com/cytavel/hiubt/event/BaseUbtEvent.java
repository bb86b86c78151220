package com.cytavel.hiubt.event;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds two separate maps: detailProperties, seeded with categoryId, and businessInfo, which stays
 * null until the first put.
 */
@Keep
public abstract class BaseUbtEvent{
  private String eventID;

  //businessInfo内的参数
  private HashMap<String,String> businessInfo;

  //detailProperties 内的参数
  private final HashMap<String, String> detailProperties ;

  public BaseUbtEvent(String eventID,String categoryId){
    this.eventID = eventID;
    // Insertion order is kept, so categoryId stays the first entry. Putting "categoryId" again
    // overwrites it and changes getCategoryID.
    detailProperties = new LinkedHashMap<>();
    detailProperties.put("categoryId",categoryId);

  }

  /**
   * put {@link BaseUbtEvent#businessInfo}
   * @param businessInfo businessInfo
   * @return this
   */
  public BaseUbtEvent putAllBusinessInfo(@NonNull HashMap<String,String> businessInfo) {
    // Null is ignored here despite the annotation, and businessInfo is left untouched.
    if (businessInfo == null) {
      return this;
    }

    if (this.businessInfo == null) {
      this.businessInfo = new LinkedHashMap<>();
    }

    this.businessInfo.putAll(businessInfo);

    return this;
  }

  /**
   * 追加参数
   * @param properties 参数
   * @return this
   */
  /* package */ BaseUbtEvent putAllProperties(HashMap<String,String> properties) {
    // Null or empty input returns early without touching the map.
    if (properties == null || properties.size() == 0) {
      return this;
    }

    detailProperties.putAll(properties);

    return this;
  }

  /**
   * @return BaseUbtEvent
   */
  public BaseUbtEvent putBusinessInfo(String key,String value) {
    if (businessInfo == null) {
      businessInfo = new LinkedHashMap<>();
    }

    businessInfo.put(key, value);

    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return this
   */
  /* package */ BaseUbtEvent putProperty(String key,String value) {
    detailProperties.put(key, value);
    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return this
   */
  /* package */ BaseUbtEvent putProperty(String key,boolean value) {
    detailProperties.put(key, Boolean.toString(value));
    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return this
   */
  /* package */ BaseUbtEvent putProperty(String key,double value) {
    // Double.toString gives, for example, "1.0" for 1 and "1.0E7" for 10000000.
    detailProperties.put(key, Double.toString(value));
    return this;
  }

  public BaseUbtEvent putBusinessInfo(String key,int value) {
    if (businessInfo == null) {
      businessInfo = new LinkedHashMap<>();
    }

    businessInfo.put(key, Integer.toString(value));

    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return this
   */
  /* package */ BaseUbtEvent putProperty(String key,int value) {
    detailProperties.put(key, Integer.toString(value));
    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return this
   */
  /* package */ BaseUbtEvent putProperty(String key,long value) {
    detailProperties.put(key, Long.toString(value));
    return this;
  }

  /**
   * put {@link BaseUbtEvent#detailProperties}
   * @param detailProperties detailProperties
   * @return this
   */
  /* package */ BaseUbtEvent putProperty(@NonNull HashMap<String,String> detailProperties) {
    if (detailProperties == null) {
      return this;
    }

    this.detailProperties.putAll(detailProperties);

    return this;
  }

  public BaseUbtEvent putBusinessInfo(String key,float value) {
    if (businessInfo == null) {
      businessInfo = new LinkedHashMap<>();
    }

    businessInfo.put(key, Float.toString(value));

    return this;
  }

  public BaseUbtEvent putBusinessInfo(String key,double value) {
    if (businessInfo == null) {
      businessInfo = new LinkedHashMap<>();
    }

    businessInfo.put(key, Double.toString(value));

    return this;
  }

  /**
   * May return null when nothing was put. Both getters hand back the live map, so caller edits
   * change the event.
   */
  public HashMap<String,String> getBusinessInfo() {
    return businessInfo;
  }


  public String getCategoryID() {
    return detailProperties.get("categoryId");
  }

  public HashMap<String, String> getDetailProperties() {
    return detailProperties;
  }

  public String getEventID() {
    return eventID;
  }

  public void setEventID(String eventID) {
    this.eventID = eventID;
  }
}
