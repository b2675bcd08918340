/*
 * Static pass-throughs to the shared VivoSdk instance: setAppId stores the id, and createSession
 * and exit forward the activity, with exit returning VivoSdk's result unchanged.
 */
package com.zenletia.sdk.vivo;

import android.app.Activity;

import com.zenletia.vivo.VivoSdk;

public final class PrivacyFacade {

  public static void setAppId(String appId) {
    VivoSdk.getInstance().appId = appId;
  }

  public static void createSession(Activity activity) {
    VivoSdk.getInstance().createSession(activity);
  }

  public static boolean exit(Activity activity) {
    return VivoSdk.getInstance().exit(activity);
  }

}
