/*
 * Writes the app id onto the shared CsjAdProvider, whose init throws while it is empty.
 */
package com.zenletia.sdk.csj;

import com.zenletia.sdk.impl.csj.CsjAdProvider;

public final class CsjAppIdSetter {

  public static void setAppId(String appId) {
    CsjAdProvider.getInstance().appId = appId;
  }

}
