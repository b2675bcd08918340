/*
 * Leaf bean of the Config, AdGroup, PlatAd tree describing one placement: its platform, position
 * id and name, ad type, own id and rule strings, all null until set.
 */
package com.zenletia.internal.cnsdk.core.bean;

import java.util.List;

/**
 * 广告位
 */
public class PlatAd {
  private String pos_name;
  private String ad_platform;
  private String pos_id;
  /**
   * Kept apart from AdGroup's rules; nothing in these beans merges the two lists.
   */
  private List<String> rules;
  private String id;
  private String ad_type;

  public String getAd_platform() {
    return ad_platform;
  }

  public String getAd_type() {
    return ad_type;
  }

  public String getId() {
    return id;
  }

  public String getPos_id() {
    return pos_id;
  }

  public String getPos_name() {
    return pos_name;
  }

  public List<String> getRules() {
    return rules;
  }

  public void setAd_platform(String ad_platform) {
    this.ad_platform = ad_platform;
  }

  public void setAd_type(String ad_type) {
    this.ad_type = ad_type;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setPos_id(String pos_id) {
    this.pos_id = pos_id;
  }

  public void setPos_name(String pos_name) {
    this.pos_name = pos_name;
  }

  public void setRules(List<String> rules) {
    this.rules = rules;
  }
}
