package com.zenletia.internal.cnsdk.ads_vivo;

import android.app.Activity;
import android.app.Application;

import com.zenletia.ads.util.SdkLifecycle;
import com.zenletia.ads.vivo.VivoAdProvider;

/**
 * The permission request uses the Application; init needs an Activity and runs in
 * onActivityAttached.
 */
public class Module implements SdkLifecycle {

  @Override
  public void initialize(Application application) {
    VivoAdProvider.getInstance().requestPermissions(application);
  }

  @Override
  public void onActivityAttached(Activity activity) {
    VivoAdProvider.getInstance().init(activity);
  }

  @Override
  public String getSdkKey() {
    return "ads_vivo";
  }
}
