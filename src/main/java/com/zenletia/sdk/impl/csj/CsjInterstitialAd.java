/*
 * Full-screen video interstitial unit. startLoad requests a full-screen video for the position id,
 * stores it on success and wires its show, click, close and completion callbacks to reportEvent
 * and the AdUnit notify methods. startShow plays the stored ad on the unit's activity. release
 * drops both the ad and the loader. A close reports CLOSE, then notifies closed and dismissed in
 * that order.
 */
package com.zenletia.sdk.impl.csj;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.TaggedLogger;

public class CsjInterstitialAd extends AdUnit {

  public final TaggedLogger logger = new TaggedLogger("ads_csj/interstitial/full");
  public TTFullScreenVideoAd fullScreenAd;
  public TTAdNative adNative;

  @Override
  public void startLoad() {
    logger.logInfoQuietly("onLoad: " + getPlatformInfo().getPositionId());
    // The loader is created on first load and reused until release.
    if (adNative == null) {
      adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
    }
    AdSlot slot = new AdSlot.Builder()
        .setCodeId(getPlatformInfo().getPositionId())
        .setSupportDeepLink(true)
        .setAdLoadType(TTAdLoadType.PRELOAD)
        .build();
    // Cleared before the request, so a failed load leaves nothing for startShow to play.
    fullScreenAd = null;
    adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
      @Override
      public void onError(int code, String msg) {
        // Load errors carry code 201 with the SDK code kept as a string, go to reportFailure, then
        // notifyLoadFailed.
        AdError error = new AdError(201, msg, String.valueOf(code), msg);
        logger.logInfoQuietly("onError: " + error);
        reportFailure(error);
        notifyLoadFailed(error);
      }

      @Override
      public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        logger.logInfoQuietly("onFullScreenVideoAdLoad");
        reportEvent(AdEvent.LOAD, null);
        fullScreenAd = ad;
        // The listener is attached before notifyLoaded, so events from a show started inside
        // notifyLoaded still reach it.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
          @Override
          public void onAdShow() {
            logger.logInfoQuietly("onAdShow");
            reportEvent(AdEvent.SHOW, null);
            notifyImpressed();
          }

          @Override
          public void onAdVideoBarClick() {
            logger.logInfoQuietly("onAdVideoBarClick");
            reportEvent(AdEvent.CLICK, null);
            notifyClicked();
          }

          @Override
          public void onAdClose() {
            logger.logInfoQuietly("onAdClose");
            reportEvent(AdEvent.CLOSE, null);
            notifyClosed();
            notifyDismissed();
          }

          // Skips are only logged and produce no notification.
          @Override
          public void onSkippedVideo() {
            logger.logInfoQuietly("onSkippedVideo");
          }

          @Override
          public void onVideoComplete() {
            logger.logInfoQuietly("onVideoComplete");
            // Completion is recorded through reportEvent but not passed to listeners.
            reportEvent(AdEvent.VIDEO_COMPLETION, null);
          }
        });
        notifyLoaded();
      }

      @Override
      public void onFullScreenVideoCached() {
        // Both cache overloads only log; readiness is signalled on load, not after caching.
        logger.logInfoQuietly("onFullScreenVideoCached");
      }

      @Override
      public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        logger.logInfoQuietly("onFullScreenVideoCached");
      }
    });
  }

  @Override
  public void startShow() {
    logger.logInfoQuietly("onShow: " + getPlatformInfo().getPositionId());
    // Without a stored ad, startShow does nothing.
    if (fullScreenAd != null) {
      fullScreenAd.showFullScreenVideoAd(getActivity());
    }
  }

  @Override
  public void release() {
    logger.logInfoQuietly("onDestroy: " + getPlatformInfo().getPositionId());
    // Both references are nulled, so startShow is a no-op until a later load succeeds.
    adNative = null;
    fullScreenAd = null;
  }

}
