/*
 * Holds five content-recommendation fields and serializes them into one JSON string, which
 * HiUBTImpl.setPtmParamsFromCtm stores as ptm_content.
 */
package com.cytavel.hiubt.event;

import org.json.JSONException;
import org.json.JSONObject;

public class CtmParams {

  //内容生产者
  private String producer;

  //内容播放ID
  private String content;

  //算法标识
  private String algorithm;

  //受众人群ID
  private String crowd;

  //算法版本ID
  private String version;

  public CtmParams() {

  }

  /**
   * Each field goes under a ctm_ key, and a null field leaves its key out, since JSONObject.put
   * with a null value removes the mapping.
   */
  public String toJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("ctm_producter", producer);
      jsonObject.put("ctm_content", content);
      jsonObject.put("ctm_algorithm", algorithm);
      jsonObject.put("ctm_version", version);
      jsonObject.put("ctm_crowd", crowd);
      return jsonObject.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Reached only after a JSONException; the null result makes setPtmParamsFromCtm leave
    // ptm_content out.
    return null;
  }

  public String getContent() {
    return content;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public String getCrowd() {
    return crowd;
  }

  public String getProducer() {
    return producer;
  }

  public String getVersion() {
    return version;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  public void setCrowd(String crowd) {
    this.crowd = crowd;
  }

  public void setProducer(String producer) {
    this.producer = producer;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
