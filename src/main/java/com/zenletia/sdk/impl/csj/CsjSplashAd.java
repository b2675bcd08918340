/*
 * Splash unit that requests a splash sized to the whole display. It puts the splash on screen only
 * once the SDK has rendered it and the unit is showing. Load success only signals notifyLoaded.
 * The rendered ad arrives later in a separate callback and is kept in splashAd. Both render
 * success and startShow call showSplash, so whichever comes second displays it. Load errors go to
 * reportFailure and notifyLoadFailed. Render errors only notify show failure and dismissal.
 */
package com.zenletia.sdk.impl.csj;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.util.TaggedLogger;

public class CsjSplashAd extends AdUnit {

  public final TaggedLogger logger = new TaggedLogger("ads_csj/splash");
  public CSJSplashAd splashAd;
  public TTAdNative adNative;

  @Override
  public void startLoad() {
    logger.logInfoQuietly("onLoad: " + getPlatformInfo().getPositionId());
    if (adNative == null) {
      adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
    }
    splashAd = null;
    // The image size uses raw display pixels, while the express size is the same display converted
    // to dp through SdkManager.pxToDp.
    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;
    float expressWidth = SdkManager.getInstance().pxToDp(width);
    float expressHeight = SdkManager.getInstance().pxToDp(height);
    // Load timeout is at least 3.5 seconds
    int timeout = getSlot().getTimeoutMillis();
    // For example, a slot timeout of 2000 ms is raised to 3500 and 5000 is kept; the result is the
    // loadSplashAd timeout.
    if (timeout < 3500) {
      timeout = 3500;
    }
    AdSlot slot = new AdSlot.Builder()
        .setCodeId(getPlatformInfo().getPositionId())
        .setImageAcceptedSize(width, height)
        .setExpressViewAcceptedSize(expressWidth, expressHeight)
        .setAdLoadType(TTAdLoadType.PRELOAD)
        .build();
    adNative.loadSplashAd(slot, new TTAdNative.CSJSplashAdListener() {
      @Override
      public void onSplashLoadSuccess() {
        logger.logInfoQuietly("onSplashLoadSuccess");
        reportEvent(AdEvent.LOAD, null);
        // Loaded is signalled before rendering, and splashAd stays null until
        // onSplashRenderSuccess, so an early startShow shows nothing yet.
        notifyLoaded();
      }

      @Override
      public void onSplashLoadFail(CSJAdError error) {
        // SDK load errors carry code 201 with the SDK code as a string, like the other csj units.
        AdError adError = new AdError(
            201, error.getMsg(),
            String.valueOf(error.getCode()), error.getMsg());
        logger.logInfoQuietly("onSplashLoadFail: " + adError);
        reportFailure(adError);
        notifyLoadFailed(adError);
      }

      @Override
      public void onSplashRenderSuccess(CSJSplashAd ad) {
        logger.logInfoQuietly("onSplashRenderSuccess");
        splashAd = ad;
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
          @Override
          public void onSplashAdClick(CSJSplashAd ad) {
            logger.logInfoQuietly("onSplashAdClick");
            reportEvent(AdEvent.CLICK, null);
            notifyClicked();
          }

          @Override
          public void onSplashAdClose(CSJSplashAd ad, int type) {
            logger.logInfoQuietly("onSplashAdClose");
            reportEvent(AdEvent.CLOSE, null);
            notifyClosed();
            notifyDismissed();
          }

          @Override
          public void onSplashAdShow(CSJSplashAd ad) {
            logger.logInfoQuietly("onSplashAdShow");
            reportEvent(AdEvent.SHOW, null);
            notifyImpressed();
          }
        });
        // Covers startShow arriving before render: showSplash displays the ad only once
        // showing is requested.
        showSplash();
      }

      @Override
      public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        AdError adError = new AdError(
            201, error.getMsg(),
            String.valueOf(error.getCode()), error.getMsg());
        logger.logInfoQuietly("onSplashRenderFail");
        // Render failure counts as a show failure and, unlike load failure, is not passed to
        // reportFailure.
        notifyShowFailed(adError);
        notifyDismissed();
      }
    }, timeout);
  }

  @Override
  public void startShow() {
    logger.logInfoQuietly("onShow: " + getPlatformInfo().getPositionId());
    showSplash();
  }

  @Override
  public void release() {
    logger.logInfoQuietly("onDestroy: " + getPlatformInfo().getPositionId());
    // Clearing splashAd turns any later showSplash call into a no-op.
    splashAd = null;
  }

  // Shows the splash in the container, or in the activity content view if none is set
  public final void showSplash() {
    // isShowing keeps a rendered ad off screen until startShow, and the null check covers a
    // startShow that arrives before render.
    if (isShowing() && splashAd != null) {
      ViewGroup container = getContainer();
      if (container == null) {
        // android.R.id.content is the activity's root content frame, so the splash covers the
        // activity's content.
        container = getActivity().findViewById(android.R.id.content);
      }
      splashAd.showSplashView(container);
    }
  }

}
