/*
 * Rewarded video unit. startLoad requests one rewarded video whose orientation comes from the
 * slot, keeps it on success, and routes its show, click, close, completion, error and reward
 * callbacks into reportEvent and the AdUnit notify methods. A per-request loaded flag decides
 * whether an SDK error counts as a load failure or a show failure. Listeners are told of the
 * reward through notifyVerified only when the SDK verifies it. startShow plays the stored ad and
 * release drops it.
 */
package com.zenletia.sdk.impl.csj;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.TaggedLogger;

public class CsjRewardAd extends AdUnit {

  public final TaggedLogger logger = new TaggedLogger("ads_csj/reward");
  public TTRewardVideoAd rewardAd;
  public TTAdNative adNative;

  @Override
  public void startLoad() {
    logger.logInfoQuietly("onLoad: " + getPlatformInfo().getPositionId());
    if (adNative == null) {
      adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
    }
    // Cleared before the request, so a failed load leaves startShow with nothing to play.
    rewardAd = null;
    // 1 = vertical, 2 = horizontal
    int orientation = 1;
    // A landscape slot sends 2; any other slot sends 1.
    if (getSlot().isLandscape()) {
      orientation = 2;
    }
    AdSlot slot = new AdSlot.Builder()
        .setCodeId(getPlatformInfo().getPositionId())
        .setExpressViewAcceptedSize(500, 500)
        .setUserID("tag123")
        .setMediaExtra("media_extra")
        .setOrientation(orientation)
        .setAdLoadType(TTAdLoadType.PRELOAD)
        .build();
    adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
      // Held in this listener, so every startLoad begins with it false.
      public boolean loaded = false;

      @Override
      public void onError(int code, String msg) {
        AdError error = new AdError(201, msg, String.valueOf(code), msg);
        logger.logInfoQuietly("onError: " + error);
        reportFailure(error);
        // After onRewardVideoAdLoad an error means the show failed and the unit is dismissed;
        // before it, the load failed.
        if (loaded) {
          notifyShowFailed(error);
          notifyDismissed();
        } else {
          notifyLoadFailed(error);
        }
      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        logger.logInfoQuietly("onRewardVideoAdLoad");
        reportEvent(AdEvent.LOAD, null);
        // Set before notifyLoaded, so any later onError takes the show-failure branch.
        loaded = true;
        rewardAd = ad;
        // Attached before notifyLoaded, so a show started from that notification still reports its
        // events.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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

          @Override
          public void onVideoComplete() {
            logger.logInfoQuietly("onVideoComplete");
            reportEvent(AdEvent.VIDEO_COMPLETION, null);
          }

          @Override
          public void onVideoError() {
            logger.logInfoQuietly("onVideoError");
            // Playback errors notify show failure and dismissal, but unlike onError they are not
            // passed to reportFailure.
            AdError error = new AdError(201, "Video error", null, null);
            notifyShowFailed(error);
            notifyDismissed();
          }

          @Override
          public void onRewardVerify(boolean verify, int amount, String desc, int code, String msg) {
            logger.logInfoQuietly("onRewardVerify: " + verify);
            // An unverified reward (verify false) is only logged, and listeners hear nothing.
            if (verify) {
              notifyVerified();
            }
          }

          @Override
          public void onSkippedVideo() {
            logger.logInfoQuietly("onSkippedVideo");
          }

          @Override
          public void onRewardArrived(boolean arrived, int rewardType, Bundle bundle) {
            // Arrival is only logged; notifyVerified depends on onRewardVerify alone.
            logger.logInfoQuietly("onRewardArrived: " + arrived);
          }
        });
        notifyLoaded();
      }

      @Override
      public void onRewardVideoCached() {
        logger.logInfoQuietly("onRewardVideoCached");
      }

      @Override
      public void onRewardVideoCached(TTRewardVideoAd ad) {
        logger.logInfoQuietly("onRewardVideoCached");
      }
    });
  }

  @Override
  public void startShow() {
    logger.logInfoQuietly("onShow: " + getPlatformInfo().getPositionId());
    // Without a stored ad, startShow does nothing.
    if (rewardAd != null) {
      rewardAd.showRewardVideoAd(getActivity());
    }
  }

  @Override
  public void release() {
    logger.logInfoQuietly("onDestroy: " + getPlatformInfo().getPositionId());
    // Nulled so startShow does nothing until a new load completes.
    adNative = null;
    rewardAd = null;
  }

}
