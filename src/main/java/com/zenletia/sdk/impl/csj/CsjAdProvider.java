/*
 * Lazily created singleton that starts the ad SDK for this module. init registers a factory that
 * turns the four csj-* ad_type strings into the matching ad unit classes, then builds a config
 * whose permission answers come from SdkManager and starts TTAdSdk asynchronously. appId must be
 * set before init, otherwise it throws. The initialized flag makes later init calls no-ops, and
 * the SDK's init result is only logged.
 */
package com.zenletia.sdk.impl.csj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.zenletia.ad.event.AdManager;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.util.TaggedLogger;

public final class CsjAdProvider {

  /**
   * volatile so the double-checked locking in getInstance hands other threads a fully constructed
   * object.
   */
  public static volatile CsjAdProvider instance;
  public final TaggedLogger logger = new TaggedLogger("ads_csj");
  public String appId;
  public boolean initialized = false;

  public static CsjAdProvider getInstance() {
    if (instance == null) {
      synchronized (CsjAdProvider.class) {
        if (instance == null) {
          instance = new CsjAdProvider();
        }
      }
    }
    return instance;
  }

  public void init(Activity activity) {
    // The flag is set right after TTAdSdk.init is called, not in its success callback, so even a
    // failed SDK start is never retried here.
    if (initialized) {
      return;
    }
    // Checked before anything is registered, so a null or empty appId leaves both the factory list
    // and the SDK untouched.
    if (TextUtils.isEmpty(appId)) {
      throw new IllegalStateException("appId not set");
    }
    // A blank or unlisted ad_type, e.g. "csj-native", makes the factory return null, so no csj
    // unit is created for it.
    AdManager.getInstance().addFactory((group, ad) -> {
      if (!TextUtils.isEmpty(ad.getAd_type())) {
        switch (ad.getAd_type()) {
          case "csj-splash":
            return new CsjSplashAd();
          case "csj-full-inter":
            return new CsjInterstitialAd();
          case "csj-reward":
            return new CsjRewardAd();
          case "csj-banner":
            return new CsjBannerAd();
          default:
        }
      }
      return null;
    });
    // Each method queries SdkManager afresh whenever it is called, rather than fixing a value at
    // init time.
    TTCustomController controller = new TTCustomController() {
      @Override
      public boolean isCanUseWriteExternal() {
        return SdkManager.getInstance().hasPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }

      @Override
      public boolean isCanUseLocation() {
        return SdkManager.getInstance().hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION);
      }

      @Override
      public boolean isCanUsePhoneState() {
        return SdkManager.getInstance().hasPermissions(
            Manifest.permission.READ_PHONE_STATE);
      }

      @Override
      public boolean isCanUsePermissionRecordAudio() {
        return SdkManager.getInstance().hasPermissions(
            Manifest.permission.RECORD_AUDIO);
      }
    };
    // The app's display label from its application info becomes the SDK appName.
    String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    // The debug flag is read from SdkManager once, when this config is built.
    TTAdConfig config = new TTAdConfig.Builder()
        .appId(appId)
        .appName(appName)
        .useTextureView(true)
        .titleBarTheme(1)
        .allowShowNotify(true)
        .debug(SdkManager.getInstance().isDebugMode())
        .directDownloadNetworkType(4)
        .supportMultiProcess(false)
        .asyncInit(true)
        .customController(controller)
        .build();
    TTAdSdk.init(activity.getApplicationContext(), config, new TTAdSdk.InitCallback() {
      @Override
      public void fail(int code, String s) {
        logger.logInfo("fail: " + code + ", " + s);
      }

      @Override
      public void success() {
        logger.logInfo("success");
      }
    });
    initialized = true;
  }

  /**
   * Adds READ_PHONE_STATE to SdkManager's list of init permissions.
   */
  public void requestPhoneState(Application application) {
    SdkManager.getInstance().addInitPermissions(Manifest.permission.READ_PHONE_STATE);
  }

}
