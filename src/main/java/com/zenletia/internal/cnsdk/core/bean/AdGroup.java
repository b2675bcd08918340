/*
 * Plain getter/setter bean for one ad group, with snake_case fields: a name, plat_key, ad_group, a
 * list of rule strings and the PlatAd placements under it. No validation or defaults, so every
 * field stays null until set.
 */
package com.zenletia.internal.cnsdk.core.bean;

import java.util.List;

/**
 * 广告组
 */
public class AdGroup {
  private String name;
  private List<String> rules;
  /**
   * Placements of this group; Config.ad_pos_list holds a list of these groups.
   */
  private List<PlatAd> plat_post_list;
  private String plat_key;
  private String ad_group;

  public String getAd_group() {
    return ad_group;
  }

  public String getName() {
    return name;
  }

  public String getPlat_key() {
    return plat_key;
  }

  public List<PlatAd> getPlat_post_list() {
    return plat_post_list;
  }

  public List<String> getRules() {
    return rules;
  }

  public void setAd_group(String ad_group) {
    this.ad_group = ad_group;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPlat_key(String plat_key) {
    this.plat_key = plat_key;
  }

  public void setPlat_post_list(List<PlatAd> plat_post_list) {
    this.plat_post_list = plat_post_list;
  }

  public void setRules(List<String> rules) {
    this.rules = rules;
  }
}
