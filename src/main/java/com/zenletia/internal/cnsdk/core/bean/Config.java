/*
 * Top of the Config, AdGroup, PlatAd bean tree, holding a device code, a log-upload flag and the
 * ad groups.
 */
package com.zenletia.internal.cnsdk.core.bean;

import java.util.List;

public class Config {
  private String device_code;
  /**
   * Boxed Boolean, so it is null when unset and unboxing it directly would throw
   * NullPointerException.
   */
  private Boolean allow_upload_log;
  private List<AdGroup> ad_pos_list;

  public List<AdGroup> getAd_pos_list() {
    return ad_pos_list;
  }

  public Boolean getAllow_upload_log() {
    return allow_upload_log;
  }

  public String getDevice_code() {
    return device_code;
  }

  public void setAd_pos_list(List<AdGroup> ad_pos_list) {
    this.ad_pos_list = ad_pos_list;
  }

  public void setAllow_upload_log(Boolean allow_upload_log) {
    this.allow_upload_log = allow_upload_log;
  }

  public void setDevice_code(String device_code) {
    this.device_code = device_code;
  }
}
