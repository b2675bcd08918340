package com.zenletia.sdk.ks;

import com.zenletia.ad.kuaishou.KsSdkInitializer;

public final class SdkAppNameSetter {

  /**
   * Stores the name on the shared KsSdkInitializer instance for later reads.
   */
  public static void setAppName(String appName) {
    KsSdkInitializer.getInstance().appId = appName;
  }

}
