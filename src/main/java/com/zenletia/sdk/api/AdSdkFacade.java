/*
 * Static entry points for the host app, each forwarding its arguments unchanged to the SdkManager
 * singleton fetched on every call, so the facade holds no state of its own. init(Application) and
 * the channel, policy, permission and debug setters configure that manager. startSdk, login and
 * requestPermissions run activity-bound flows that answer through the callbacks passed in.
 */
package com.zenletia.sdk.api;

import android.app.Activity;
import android.app.Application;

import com.zenletia.ads.util.SdkManager;

import java.util.List;

public final class AdSdkFacade {

  public static void onRequestPermissionsResult(
      Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    // The activity's permission-result arguments go to SdkManager exactly as received.
    SdkManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
  }

  public static void startSdk(Activity activity, LoadCallback callback) {
    SdkManager.getInstance().startSdk(activity, callback);
  }

  public static void login(Activity activity, AdEventCallback callback) {
    SdkManager.getInstance().login(activity, callback);
  }

  public static void requestPermissions(
      Activity activity, List<String> permissions, Runnable callback) {
    // Maps to SdkManager.ensurePermissions; the list and Runnable are passed through untouched.
    SdkManager.getInstance().ensurePermissions(activity, permissions, callback);
  }

  public static void init(Application application) {
    SdkManager.getInstance().init(application);
  }

  public static void setChannel(String channelId) {
    SdkManager.getInstance().setChannelId(channelId);
  }

  public static void setPolicyEnabled(boolean enabled) {
    SdkManager.getInstance().setPolicyEnabled(enabled);
  }

  public static void setPermissionRequired(boolean enabled) {
    SdkManager.getInstance().setPermissionRequired(enabled);
  }

  public static void setDebugMode(boolean enabled) {
    SdkManager.getInstance().setDebugMode(enabled);
  }

}
