package com.zenletia.sdk.vivo;

import android.app.Activity;

import com.zenletia.vivo.VivoSdk;

/**
 * Thin wrappers that read or write the shared VivoSdk instance.
 */
public final class PrivacyFacade {

  public static void setChannel(String channelId) {
    VivoSdk.getInstance().appId = channelId;
  }

  public static void showPrivacy(Activity activity) {
    VivoSdk.getInstance().createSession(activity);
  }

  public static boolean isPrivacyShown(Activity activity) {
    // Returns whatever VivoSdk.exit reports for this activity.
    return VivoSdk.getInstance().exit(activity);
  }

}
