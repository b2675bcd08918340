/*
 * Lifecycle hook for the CSJ ad provider under the key "ads_csj": the Application-level step asks
 * the provider to request phone state, while provider init needs an Activity and so runs in
 * onActivityAttached.
 */
package com.zenletia.internal.cnsdk.ads_csj;

import android.app.Activity;
import android.app.Application;

import com.zenletia.sdk.impl.csj.CsjAdProvider;
import com.zenletia.ads.util.SdkLifecycle;

public class Module implements SdkLifecycle {
  @Override
  public void initialize(Application application) {
    CsjAdProvider.getInstance().requestPhoneState(application);
  }

  @Override
  public void onActivityAttached(Activity activity) {
    CsjAdProvider.getInstance().init(activity);
  }

  @Override
  public String getSdkKey() {
    return "ads_csj";
  }
}
