/*
 * Hooks the ad manager into the SDK lifecycle under the key "ads": nothing runs at application
 * start, and the manager's init is deferred to each onActivityAttached call.
 */
package com.zenletia.internal.cnsdk.ads;

import android.app.Activity;
import android.app.Application;

import com.zenletia.ad.event.AdManager;
import com.zenletia.ads.util.SdkLifecycle;

public class Module implements SdkLifecycle {

  @Override
  public void initialize(Application application) {
  }

  @Override
  public void onActivityAttached(Activity activity) {
    AdManager.getInstance().init();
  }

  @Override
  public String getSdkKey() {
    return "ads";
  }
}
