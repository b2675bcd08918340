/*
 * Shared load and show flow for interstitials. startLoad creates one SDK interstitial object with
 * a listener that maps SDK callbacks to reported events and notify calls, then hands the actual
 * load to the subclass through loadInterstitialAd. startShow likewise delegates to
 * showInterstitialAd. Subclasses choose which SDK load and show pair to use and reach the object
 * only through getInterstitialAd, so both hooks depend on startLoad having set interstitialAd.
 * Unlike the banner, no view is kept; the SDK object itself is shown.
 */
package com.zenletia.ads.vivo;

import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.TaggedLogger;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public abstract class InterstitialAd extends AdUnit {
    public final TaggedLogger logger = new TaggedLogger("ads_vivo/interstitial");
    /**
     * Assigned in startLoad before loadInterstitialAd runs and set to null by release; startShow
     * skips the subclass call while it is null.
     */
    public UnifiedVivoInterstitialAd interstitialAd;

    @Override
    public void startLoad() {
        this.logger.logInfoQuietly("onLoad: " + this.getPlatformInfo().getPositionId());
        // Only the position id is set; interstitials take no refresh, timeout or orientation
        // option.
        var adParams = new AdParams.Builder(this.getPlatformInfo().getPositionId())
                .build();
        var listener = new UnifiedVivoInterstitialAdListener() {
            // once loaded, later failures count as show failures
            public boolean loaded = false;

            @Override
            public void onAdReady() {
                InterstitialAd.this.logger.logInfoQuietly("onAdReady: " + getPlatformInfo().getPositionId());
                InterstitialAd.this.reportEvent(AdEvent.LOAD, null);
                // From here on, onAdFailed reports show failures instead of load failures.
                this.loaded = true;
                InterstitialAd.this.notifyLoaded();
            }

            @Override
            public void onAdClose() {
                InterstitialAd.this.reportEvent(AdEvent.CLOSE, null);
                InterstitialAd.this.logger.logInfoQuietly("onAdClose");
                InterstitialAd.this.notifyClosed();
                InterstitialAd.this.notifyDismissed();
            }

            @Override
            public void onAdShow() {
                InterstitialAd.this.reportEvent(AdEvent.SHOW, null);
                InterstitialAd.this.logger.logInfoQuietly("onAdShow");
                InterstitialAd.this.notifyImpressed();
            }

            @Override
            public void onAdClick() {
                InterstitialAd.this.reportEvent(AdEvent.CLICK, null);
                InterstitialAd.this.logger.logInfoQuietly("onAdClick");
                InterstitialAd.this.notifyClicked();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                var error = new AdError(
                        201, vivoAdError.getMsg(),
                        String.valueOf(vivoAdError.getCode()), vivoAdError.getMsg()
                );
                InterstitialAd.this.logger.logInfoQuietly("onAdFailed: " + error);
                InterstitialAd.this.reportFailure(error);
                // Before onAdReady this is a load failure; after it, a show failure followed by
                // dismiss, so a caller waiting on the shown ad sees it end.
                if (this.loaded) {
                    InterstitialAd.this.notifyShowFailed(error);
                    InterstitialAd.this.notifyDismissed();
                } else {
                    InterstitialAd.this.notifyLoadFailed(error);
                }
            }
        };
        // A new SDK object and listener are made on every startLoad, so the loaded flag starts
        // false for each load.
        this.interstitialAd = new UnifiedVivoInterstitialAd(
                this.getActivity(), adParams, listener);
        // Must follow the assignment above, since the subclass reaches the SDK object through
        // getInterstitialAd.
        this.loadInterstitialAd();
    }

    @Override
    public void startShow() {
        this.logger.logInfoQuietly("onShow: " + this.getPlatformInfo().getPositionId());
        // Without a prior startLoad, or after release, the show request is ignored and no
        // notification is sent.
        if (this.interstitialAd != null) {
            this.showInterstitialAd();
        }
    }

    @Override
    public void release() {
        // Only drops the reference, which turns startShow into a no-op until the next startLoad.
        this.interstitialAd = null;
    }

    public UnifiedVivoInterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    /**
     * Called by startShow only while interstitialAd is non-null.
     */
    public abstract void showInterstitialAd();

    /**
     * Called at the end of startLoad, once interstitialAd holds the new SDK object.
     */
    public abstract void loadInterstitialAd();
}
