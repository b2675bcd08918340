/*
 * Lifecycle hook for the Kuaishou initializer under the key "ads_ks": the phone-state permission
 * request uses the Application, and init waits for an Activity in onActivityAttached.
 */
package com.zenletia.internal.cnsdk.ads_ks;

import android.app.Activity;
import android.app.Application;

import com.zenletia.ad.kuaishou.KsSdkInitializer;
import com.zenletia.ads.util.SdkLifecycle;

public class Module implements SdkLifecycle {
  @Override
  public void initialize(Application application) {
    KsSdkInitializer.getInstance().requestPhoneStatePermission(application);
  }

  @Override
  public void onActivityAttached(Activity activity) {
    KsSdkInitializer.getInstance().init(activity);
  }

  @Override
  public String getSdkKey() {
    return "ads_ks";
  }
}
