package com.zenletia.sdk.ks;

import com.zenletia.ad.kuaishou.KsSdkInitializer;

public final class SdkAppNameSetter {

  /**
   * Stores the app id on the shared KsSdkInitializer instance for later reads.
   */
  public static void setAppId(String appId) {
    KsSdkInitializer.getInstance().appId = appId;
  }

}
