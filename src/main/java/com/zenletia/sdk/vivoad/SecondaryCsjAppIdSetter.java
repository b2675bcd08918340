/*
 * Stores the given media id on the shared VivoAdProvider instance and does nothing else with it.
 */
package com.zenletia.sdk.vivoad;

import com.zenletia.ads.vivo.VivoAdProvider;

public final class SecondaryCsjAppIdSetter {

  public static void setMediaId(String mediaId) {
    VivoAdProvider.getInstance().mediaId = mediaId;
  }

}
