package com.zenletia.internal.cnsdk.core_vivo;

import android.app.Activity;
import android.app.Application;

import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.sdk.api.LoadCallback;
import com.zenletia.ads.util.DialogLauncher;
import com.zenletia.ads.util.SdkLifecycle;
import com.zenletia.vivo.VivoSdk;

/**
 * The two showDialog overloads differ only by callback type: LoadCallback goes to initSdk,
 * AdEventCallback to login.
 */
public class Module implements SdkLifecycle, DialogLauncher {

  @Override
  public void initialize(Application application) {
    VivoSdk.getInstance().init(application);
  }

  @Override
  public void onActivityAttached(Activity activity) {
  }

  @Override
  public String getSdkKey() {
    return "core_vivo";
  }

  @Override
  public void showDialog(Activity activity, LoadCallback delegate) {
    VivoSdk.getInstance().initSdk(activity, delegate);
  }

  @Override
  public void showDialog(Activity activity, AdEventCallback callback) {
    VivoSdk.getInstance().login(activity, callback);
  }

  /**
   * Declining forwards nothing to VivoSdk; only agreeing passes consent on.
   */
  @Override
  public void onClick() {

  }

  @Override
  public void onShow() {
    VivoSdk.getInstance().agreePrivacy();
  }
}
