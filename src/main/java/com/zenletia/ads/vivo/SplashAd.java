/*
 * Splash unit. startLoad destroys any earlier splash, then requests one with a fetch timeout and
 * an orientation taken from the slot; the listener stores the ready view for startShow to attach.
 * Listener callbacks become reported events and notify calls on this unit, and both skipping and
 * running out of time end the ad as a close. No loaded state is tracked, so every SDK failure is
 * reported as a load failure. destroySplash runs from release and before each load, detaching the
 * view and destroying the SDK object.
 */
package com.zenletia.ads.vivo;

import android.view.View;
import android.view.ViewGroup;

import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.TaggedLogger;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class SplashAd extends AdUnit {
    public final TaggedLogger logger = new TaggedLogger("ads_vivo/splash");

    public UnifiedVivoSplashAd splashAd;
    /**
     * Set by onAdReady and cleared by destroySplash; startShow attaches it only when non-null.
     */
    public View splashView = null;

    @Override
    public void startLoad() {
        this.logger.logInfoQuietly("onLoad: " + this.getPlatformInfo().getPositionId());
        // Cleanup comes first, so a reload never leaves an earlier splash view attached or its SDK
        // object alive.
        this.destroySplash();
        // Landscape slots pass 2 to the SDK's orientation setting; all others pass 1.
        var splashOrientation = this.getSlot().isLandscape() ? 2 : 1;
        var timeout = this.getSlot().getTimeoutMillis();
        // The slot timeout has a floor of 3000 and no ceiling: 1500 becomes 3000, and 5000 stays
        // 5000.
        if (timeout < 3_000) {
            timeout = 3_000;
        }
        var adParams = new AdParams.Builder(this.getPlatformInfo().getPositionId())
                .setFetchTimeout(timeout)
                .setSplashOrientation(splashOrientation)
                .build();

        var listener = new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdShow() {
                SplashAd.this.logger.logInfoQuietly("onAdShow");
                SplashAd.this.reportEvent(AdEvent.SHOW, null);
                SplashAd.this.notifyImpressed();
            }

            @Override
            public void onAdClick() {
                SplashAd.this.logger.logInfoQuietly("onAdClick");
                SplashAd.this.reportEvent(AdEvent.CLICK, null);
                SplashAd.this.notifyClicked();
            }

            // Skip and time-over both send a CLOSE event, then close and dismiss.
            @Override
            public void onAdSkip() {
                SplashAd.this.logger.logInfoQuietly("onAdSkip");
                SplashAd.this.reportEvent(AdEvent.CLOSE, null);
                SplashAd.this.notifyClosed();
                SplashAd.this.notifyDismissed();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                SplashAd.this.logger.logInfoQuietly(
                        "onAdFailed: " + vivoAdError.getCode() + ", " + vivoAdError.getMsg());
                // Logged from the raw SDK code and message first, then converted the same way as
                // in the other units.
                var error = new AdError(
                        201, vivoAdError.getMsg(),
                        String.valueOf(vivoAdError.getCode()), vivoAdError.getMsg()
                );
                SplashAd.this.reportFailure(error);
                SplashAd.this.notifyLoadFailed(error);
            }

            @Override
            public void onAdTimeOver() {
                SplashAd.this.logger.logInfoQuietly("onAdTimeOver");
                SplashAd.this.reportEvent(AdEvent.CLOSE, null);
                SplashAd.this.notifyClosed();
                SplashAd.this.notifyDismissed();
            }

            @Override
            public void onAdReady(View splashView) {
                SplashAd.this.logger.logInfoQuietly("onAdReady: ");
                SplashAd.this.reportEvent(AdEvent.LOAD, null);
                // Stored before notifyLoaded, so a show that follows directly from the loaded
                // notification already finds the view.
                SplashAd.this.splashView = splashView;
                SplashAd.this.notifyLoaded();
            }
        };
        // Unlike the other units' SDK constructors, this one takes the listener before the
        // parameters.
        this.splashAd = new UnifiedVivoSplashAd(
                this.getActivity(), listener, adParams
        );
        this.splashAd.loadAd();
    }

    @Override
    public void startShow() {
        this.logger.logInfoQuietly("onShow: " + this.getPlatformInfo().getPositionId());
        // With no stored view nothing was loaded, so the call returns without any notification.
        if (this.splashView != null) {
            var viewGroup = this.getContainer();
            // With no container set, the splash goes into the activity's content view, sized
            // MATCH_PARENT in both directions.
            if (viewGroup == null) {
                viewGroup = this.getActivity().findViewById(android.R.id.content);
            }
            viewGroup.addView(this.splashView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void release() {
        this.logger.logInfoQuietly("onDestroy: " + this.getPlatformInfo().getPositionId());
        this.destroySplash();
    }

    /**
     * Each part is checked for null and cleared after cleanup, so a second call does nothing. The
     * view is removed from whatever parent it has.
     */
    public final void destroySplash() {
        if (this.splashView != null) {
            var parent = (ViewGroup) this.splashView.getParent();
            if (parent != null) {
                parent.removeView(this.splashView);
            }
            this.splashView = null;
        }
        if (this.splashAd != null) {
            this.splashAd.destroy();
            this.splashAd = null;
        }
    }
}
