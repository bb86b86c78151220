/*
 * Collects an event's fields into two insertion-ordered string maps: detail properties seeded with
 * categoryId and pointId, and business info created on first use. Callers chain the put methods,
 * each of which returns this, and read the maps back through the getters. Numeric and boolean
 * values are stored as their Java toString text, so 2.5f becomes "2.5".
 */
package com.cytavel.hiubt.event;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 埋点构造器
 *
 */
public class PointEventBuilder {

  //businessInfo内的参数
  private HashMap<String, String> businessInfo;

  //detailProperties 内的参数
  private final HashMap<String, String> detailProperties;

  /**
   * Both seeds go in first, so later puts of categoryId or pointId overwrite them; pointId is the
   * key HiUBTImpl.isEventSampled reads for events of type others.
   */
  public PointEventBuilder(String pointId, String categoryId) {

    detailProperties = new LinkedHashMap<>();
    detailProperties.put("categoryId", categoryId);
    detailProperties.put("pointId", pointId);
  }

  /**
   * put {@link PointEventBuilder#businessInfo}
   *
   * @param businessInfo businessInfo
   * @return this
   */
  public PointEventBuilder putAllBusinessInfo(@NonNull HashMap<String, String> businessInfo) {
    // This guard is kept despite @NonNull, since the annotation is not enforced at runtime; a null
    // map leaves businessInfo unset.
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
  PointEventBuilder mergeProperties(HashMap<String,String> properties) {
    // Null and empty maps are ignored; otherwise incoming keys replace existing ones, the seeds
    // included.
    if (properties == null || properties.size() == 0) {
      return this;
    }

    detailProperties.putAll(properties);

    return this;
  }

  public PointEventBuilder putBusinessInfo(String key, double value) {
    if (businessInfo == null) {
      businessInfo = new LinkedHashMap<>();
    }
    businessInfo.put(key, Double.toString(value));
    return this;
  }

  public PointEventBuilder putBusinessInfo(String key, float value) {
    if (businessInfo == null) {
      businessInfo = new LinkedHashMap<>();
    }
    businessInfo.put(key, Float.toString(value));
    return this;
  }

  public PointEventBuilder putBusinessInfo(String key, int value) {
    if (businessInfo == null) {
      businessInfo = new LinkedHashMap<>();
    }
    businessInfo.put(key, Integer.toString(value));
    return this;
  }

  public PointEventBuilder putBusinessInfo(String key, String value) {
    if (businessInfo == null) {
      businessInfo = new LinkedHashMap<>();
    }

    businessInfo.put(key, value);
    return this;
  }

  /**
   * Returns the live map, or null until some business info has been put.
   */
  public HashMap<String, String> getBusinessInfo() {
    return businessInfo;
  }

  public String getCategoryId() {
    return detailProperties.get("categoryId");
  }

  public HashMap<String, String> getDetailProperties() {
    return detailProperties;
  }

  /**
   * Always "others", whatever categoryId is stored in this builder.
   */
  public String getDefaultCategoryId(){
    return "others";
  }

  /**
   * @param key key
   * @param value value
   * @return PointEventBuilder
   */
  /* package */ PointEventBuilder putProperty(String key, double value) {
    // Package-private, so only classes in this package can write detail properties directly;
    // Double.toString gives text such as "1.0E10" for large values.
    detailProperties.put(key, Double.toString(value));
    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return PointEventBuilder
   */
  /* package */ PointEventBuilder putProperty(String key, int value) {
    detailProperties.put(key, Integer.toString(value));
    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return PointEventBuilder
   */
  /* package */ PointEventBuilder putProperty(String key, long value) {
    detailProperties.put(key, Long.toString(value));
    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return PointEventBuilder
   */
  /* package */ PointEventBuilder putProperty(String key, String value) {
    detailProperties.put(key, value);
    return this;
  }

  /**
   * @param key key
   * @param value value
   * @return PointEventBuilder
   */
  /* package */ PointEventBuilder putProperty(String key,boolean value) {
    detailProperties.put(key, Boolean.toString(value));
    return this;
  }

  /**
   * put {@link PointEventBuilder#detailProperties}
   * @param detailProperties detailProperties
   * @return PointEventBuilder
   */
  /* package */ PointEventBuilder putAllProperties(@NonNull HashMap<String,String> detailProperties) {
    // Same merge as mergeProperties, except that an empty map simply adds nothing.
    if (detailProperties == null) {
      return this;
    }
    this.detailProperties.putAll(detailProperties);
    return this;
  }

}
