/*
 * Banner unit built on the SDK's express banner. startLoad requests one ad sized to the unit's dp
 * width and height, and startShow calls render. A successful render places the view in the
 * container. SDK events are both recorded through reportEvent/reportFailure and forwarded to the
 * AdUnit notify methods. bannerView and expressAd belong to this unit and are freed by
 * destroyBanner, which runs before each load, on dislike and on release.
 */
package com.zenletia.sdk.impl.csj;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.SizedAdUnit;
import com.zenletia.ads.util.TaggedLogger;

import java.util.List;

public class CsjBannerAd extends SizedAdUnit {

  public final TaggedLogger logger = new TaggedLogger("ads_csj/banner");
  public View bannerView;
  public TTNativeExpressAd expressAd;
  public TTAdNative adNative;

  @Override
  public void startLoad() {
    logger.logInfoQuietly("onLoad: " + getPlatformInfo().getPositionId());
    // adNative is created once and reused across reloads until release clears it.
    if (adNative == null) {
      adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
    }
    // Runs before the new request, so the previous view is detached and the previous ad destroyed
    // before another can arrive.
    destroyBanner();
    float width = getWidthDp();
    float height = getHeightDp();
    AdSlot slot = new AdSlot.Builder()
        .setCodeId(getPlatformInfo().getPositionId())
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setExpressViewAcceptedSize(width, height)
        .setAdLoadType(TTAdLoadType.PRELOAD)
        .build();
    adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String msg) {
        // The SDK's own code is kept as a string inside an error that carries 201, the code every
        // csj unit here uses for SDK errors.
        AdError error = new AdError(201, msg, String.valueOf(code), msg);
        logger.logInfoQuietly("onError: " + error);
        reportFailure(error);
        notifyLoadFailed(error);
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        logger.logInfoQuietly("onNativeExpressAdLoad");
        reportEvent(AdEvent.LOAD, null);
        // Only the first ad is used, matching setAdCount(1).
        expressAd = ads.get(0);
        // Carousel interval is kept between 30 and 120 seconds
        int slideInterval = getSlot().getRefreshInterval();
        // Values are in milliseconds: 10000 becomes 30000, 200000 becomes 120000, and 60000 passes
        // unchanged.
        if (slideInterval < 30000) {
          slideInterval = 30000;
        } else if (slideInterval > 120000) {
          slideInterval = 120000;
        }
        expressAd.setSlideIntervalTime(slideInterval);
        expressAd.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
          @Override
          public void onCancel() {
            logger.logInfoQuietly("DislikeInteractionCallback.onCancel");
          }

          @Override
          public void onSelected(int pos, String value, boolean enforce) {
            logger.logInfoQuietly("DislikeInteractionCallback.onSelected: " + value);
            // Dislike ends the banner in this order: listeners hear disliked, then the view and ad
            // are destroyed, then dismissed.
            notifyDisliked();
            destroyBanner();
            notifyDismissed();
          }

          @Override
          public void onShow() {
            logger.logInfoQuietly("DislikeInteractionCallback.onShow");
          }
        });
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            logger.logInfoQuietly("onAdClicked");
            reportEvent(AdEvent.CLICK, null);
            notifyClicked();
          }

          @Override
          public void onAdShow(View view, int type) {
            logger.logInfoQuietly("onAdShow");
            reportEvent(AdEvent.SHOW, null);
            notifyImpressed();
          }

          @Override
          public void onRenderFail(View view, String msg, int code) {
            AdError error = new AdError(201, msg, String.valueOf(code), msg);
            logger.logInfoQuietly("onRenderFail: " + error);
            reportFailure(error);
            // A render failure after a successful load counts as a show failure and is followed by
            // dismissal.
            notifyShowFailed(error);
            notifyDismissed();
          }

          @Override
          public void onRenderSuccess(View view, float width, float height) {
            logger.logInfoQuietly("onRenderSuccess");
            bannerView = view;
            // The container is emptied first so only this banner shows, and the banner is sized to
            // fill it.
            getContainer().removeAllViews();
            getContainer().addView(bannerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
          }
        });
        // Loaded is signalled before any rendering; the view appears only after startShow calls
        // render and onRenderSuccess fires.
        notifyLoaded();
      }
    });
  }

  @Override
  public void startShow() {
    logger.logInfoQuietly("onShow: " + getPlatformInfo().getPositionId());
    // Without a loaded ad, startShow does nothing and no callback fires.
    if (expressAd != null) {
      expressAd.render();
    }
  }

  @Override
  public void release() {
    logger.logInfoQuietly("onDestroy: " + getPlatformInfo().getPositionId());
    destroyBanner();
    // With adNative cleared, the next startLoad creates a fresh loader from the current activity.
    adNative = null;
  }

  // Detaches the banner view and destroys the loaded ad
  public final void destroyBanner() {
    if (bannerView != null) {
      ViewParent parent = bannerView.getParent();
      // The parent is null when the view was never attached or was already removed.
      if (parent != null) {
        ((ViewGroup) parent).removeView(bannerView);
      }
      bannerView = null;
    }
    if (expressAd != null) {
      expressAd.destroy();
      expressAd = null;
    }
  }

}
