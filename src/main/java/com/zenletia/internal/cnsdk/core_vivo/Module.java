/*
 * Connects the Vivo SDK to both the SDK lifecycle and the DialogLauncher contract under the key
 * "core_vivo". The SDK is initialized with the Application at startup, while core init and login
 * need an Activity and report through the supplied callbacks. Agreeing to privacy is forwarded to
 * the SDK; declining does nothing here.
 */
package com.zenletia.internal.cnsdk.core_vivo;

import android.app.Activity;
import android.app.Application;

import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.sdk.api.LoadCallback;
import com.zenletia.ads.util.DialogLauncher;
import com.zenletia.ads.util.SdkLifecycle;
import com.zenletia.vivo.VivoSdk;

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
  public void initCore(Activity activity, LoadCallback callback) {
    VivoSdk.getInstance().initSdk(activity, callback);
  }

  @Override
  public void login(Activity activity, AdEventCallback callback) {
    VivoSdk.getInstance().login(activity, callback);
  }

  @Override
  public void onPrivacyDeclined() {

  }

  @Override
  public void onPrivacyAgreed() {
    VivoSdk.getInstance().agreePrivacy();
  }
}
