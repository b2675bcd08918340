/*
 * Backs the splash ad type and, when the unit's configuration enables it, shows the splash as a
 * small window on a later activity. The inline slot requests one splash ad and stores it via
 * onLoadResult. displayAd builds the ad view with an interaction listener and adds it at full size
 * to a container. When the splash ends or is skipped with the mini window enabled, a
 * MiniWindowHandler is created. It watches AdManager's activity callbacks and tries once to attach
 * the mini window to the next activity reported.
 */
package com.zenletia.ad.kuaishou;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.AdManager;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.TaggedLogger;

/**
 * Splash ad unit; unlike the other units, its listener is attached when the view is built in
 * displayAd.
 */
public class SplashAdProvider extends AdUnit {
    public final AbstractAdSlot<KsSplashScreenAd> slot = new AbstractAdSlot<KsSplashScreenAd>(this, "ads_ks/splash") {

        @Override
        public void requestAd(KsLoadManager manager, KsScene scene) {
            // Set on the scene before loadSplashScreenAd, from the same flag that later decides
            // whether a MiniWindowHandler is created.
            scene.needShowMiniWindow(SplashAdProvider.this.getSlot().isMiniWindowEnabled());
            manager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    SplashAdProvider.this.slot.onError(code, msg);
                }

                // Ignored; the ad arrives through onSplashScreenAdLoad as a single object, not a
                // list.
                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                    SplashAdProvider.this.slot.onLoadResult(ad);
                }
            });
        }

        @Override
        public void bindAd(KsSplashScreenAd ad) {

        }

        @Override
        public void displayAd(KsSplashScreenAd adData) {
            View view = adData.getView(SplashAdProvider.this.getActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                // Held per view listener, so ensureMiniWindow creates at most one handler even if
                // both onAdShowEnd and onSkippedAd fire.
                private MiniWindowHandler miniWindow;
                @Override
                public void onAdClicked() {
                    SplashAdProvider.this.slot.onClick();
                }

                @Override
                public void onAdShowEnd() {
                    // The handler, which registers itself for activity callbacks, is created
                    // before onClose notifies closed and dismissed.
                    if (SplashAdProvider.this.getSlot().isMiniWindowEnabled()) {
                        ensureMiniWindow();
                    }
                    SplashAdProvider.this.slot.onClose();
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    // Show errors go to notifyShowFailed through the slot, and no mini window is
                    // set up.
                    SplashAdProvider.this.slot.onShowError(code, extra);
                }

                @Override
                public void onAdShowStart() {
                    SplashAdProvider.this.slot.onShown();
                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onSkippedAd() {
                    if (SplashAdProvider.this.getSlot().isMiniWindowEnabled()) {
                        ensureMiniWindow();
                    }
                    SplashAdProvider.this.slot.onClose();
                }

                private void ensureMiniWindow() {
                    if (miniWindow == null) {
                        // Receives the loaded ad and this unit, which the handler uses to report
                        // mini-window clicks.
                        miniWindow = new MiniWindowHandler(adData, SplashAdProvider.this);
                    }
                }
            });
            // Falls back to the activity's content view when the unit has no container. The view
            // is appended after existing children at match-parent size.
            ViewGroup container = SplashAdProvider.this.getContainer();
            if (container == null) {
                container = SplashAdProvider.this.getActivity().findViewById(android.R.id.content);
            }
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    @Override
    public void startLoad() {
        slot.load();
    }

    @Override
    public void startShow() {
        slot.show();
    }

    @Override
    public void release() {
        slot.destroy();
    }


    // Shows the splash ad as a mini window on the next activity once the splash ends
    public static class MiniWindowHandler implements AdManager.ActivityListener {
        public final TaggedLogger logger = new TaggedLogger("ads_ks/mini");

        public KsSplashScreenAd splashAd;

        public final SplashAdProvider provider;

        /**
         * Registers itself as an activity listener on construction, so onActivity runs for the
         * next activity AdManager reports.
         */
        public MiniWindowHandler(KsSplashScreenAd ad, SplashAdProvider provider) {
            this.splashAd = ad;
            this.provider = provider;
            AdManager.getInstance().addActivityListener(this);
        }

        @Override
        public void onActivity(Activity activity) {
            if (splashAd == null) return;
            // The window is a quarter of the screen width at the right edge, 16:9 tall, ending at
            // 83% of the height. With a 1080x1920 display: right 1080, left 1080 - 270 = 810,
            // bottom (int) 1593.6 = 1593, top 1593 - 270 * 16 / 9 = 1593 - 480 = 1113.
            Rect rect = new Rect();
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            rect.right = displayMetrics.widthPixels;
            rect.left = rect.right - rect.right / 4;
            rect.bottom = (int) (displayMetrics.heightPixels * 0.83f);
            rect.top = rect.bottom - rect.right / 4 * 16 / 9;
            boolean success = splashAd.showSplashMiniWindowIfNeeded(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    logger.logInfoQuietly("onAdClicked");
                    // Mini-window clicks report CLICK, but unlike slot.onClick they do not call
                    // notifyClicked.
                    provider.reportEvent(AdEvent.CLICK, null);
                }

                @Override
                public void onAdShowEnd() {
                    // Ending or skipping the mini window stops the handler watching activities.
                    logger.logInfoQuietly("onAdShowEnd");
                    AdManager.getInstance().removeActivityListener(MiniWindowHandler.this);
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    // Built only for logging; no listener is notified of the show error. The mini
                    // window has failed, so stop watching activities.
                    final AdError error = new AdError(
                            201, extra,
                            String.valueOf(code), extra);
                    logger.logInfoQuietly("onAdShowError: " + error);
                    AdManager.getInstance().removeActivityListener(MiniWindowHandler.this);
                }

                @Override
                public void onAdShowStart() {
                    logger.logInfoQuietly("onAdShowStart");
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                    logger.logInfoQuietly("onDownloadTipsDialogCancel");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    logger.logInfoQuietly("onDownloadTipsDialogDismiss");
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    logger.logInfoQuietly("onDownloadTipsDialogShow");
                }

                @Override
                public void onSkippedAd() {
                    logger.logInfoQuietly("onSkippedAd");
                    AdManager.getInstance().removeActivityListener(MiniWindowHandler.this);
                }
            }, rect);
            // Cleared whatever the result. splashAd is set only in the constructor, so this
            // handler never tries to attach twice and later activity callbacks return early.
            splashAd = null;
            logger.logInfoQuietly("onMainContentStart: attached=" + success);
            if (!success) {
                // When the attach succeeds, the listener is removed later by onAdShowEnd,
                // onSkippedAd or onAdShowError instead.
                AdManager.getInstance().removeActivityListener(this);
            }
        }
    }
}
