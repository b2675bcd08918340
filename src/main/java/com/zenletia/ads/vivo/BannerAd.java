/*
 * Wraps an SDK banner in the SizedAdUnit lifecycle. startLoad tears down any earlier banner,
 * builds request parameters from the slot and starts a load whose listener turns each SDK callback
 * into a reported event plus a notify call on this unit. The listener keeps the loaded view in
 * bannerView, and startShow attaches it to a container. release, or the next startLoad, detaches
 * the view and destroys the SDK object through destroyBanner. startShow does nothing until
 * onAdReady has stored a view.
 */
package com.zenletia.ads.vivo;

import android.view.View;
import android.view.ViewGroup;

import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.SizedAdUnit;
import com.zenletia.ads.util.TaggedLogger;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class BannerAd extends SizedAdUnit {

    public final TaggedLogger logger = new TaggedLogger("ads_vivo/banner");

    /**
     * Set only by onAdReady and cleared by destroyBanner; a non-null value means a loaded banner
     * that startShow may attach.
     */
    public View bannerView;
    /**
     * The SDK object for the current load; each startLoad destroys the previous one before
     * creating a new one.
     */
    public UnifiedVivoBannerAd bannerAd;

    @Override
    public void startLoad() {
        this.logger.logInfoQuietly("onLoad: " + this.getPlatformInfo().getPositionId());
        // Destroying first means a reload never leaves an earlier banner's view attached or its
        // SDK object alive.
        this.destroyBanner();
        // clamp the refresh interval to 15..120 seconds
        var refreshIntervalSeconds = this.getSlot().getRefreshInterval() / 1000;
        // A slot interval of 5000 gives 5 and is raised to 15; 60000 gives 60 and is kept; 200000
        // gives 200 and is lowered to 120.
        if (refreshIntervalSeconds < 15) {
            refreshIntervalSeconds = 15;
        } else if (refreshIntervalSeconds > 120) {
            refreshIntervalSeconds = 120;
        }
        var adParams = new AdParams.Builder(this.getPlatformInfo().getPositionId())
                .setRefreshIntervalSeconds(refreshIntervalSeconds)
                .build();
        var listener = new UnifiedVivoBannerAdListener() {
            // once loaded, later failures count as show failures
            public boolean loaded = false;

            @Override
            public void onAdReady(View view) {
                BannerAd.this.logger.logInfoQuietly("onAdReady");
                BannerAd.this.reportEvent(AdEvent.LOAD, null);
                // From here on, onAdFailed reports show failures instead of load failures.
                this.loaded = true;
                // Stored before notifyLoaded, so a show that follows directly from the loaded
                // notification already finds the view.
                BannerAd.this.bannerView = view;
                BannerAd.this.notifyLoaded();
            }

            @Override
            public void onAdShow() {
                BannerAd.this.logger.logInfoQuietly("onAdShow");
                BannerAd.this.reportEvent(AdEvent.SHOW, null);
                BannerAd.this.notifyImpressed();
            }

            @Override
            public void onAdClose() {
                BannerAd.this.logger.logInfoQuietly("onAdClose");
                BannerAd.this.reportEvent(AdEvent.CLOSE, null);
                BannerAd.this.notifyClosed();
                // Close is always followed by dismiss, the same ending the failure path uses after
                // a show failure.
                BannerAd.this.notifyDismissed();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // The SDK's numeric code is carried as a string, and its message fills both text
                // fields; 201 is passed unchanged, as every listener in these units does.
                var error = new AdError(
                        201, vivoAdError.getMsg(),
                        String.valueOf(vivoAdError.getCode()),
                        vivoAdError.getMsg()
                );
                BannerAd.this.logger.logInfoQuietly("onAdFailed: " + error);
                BannerAd.this.reportFailure(error);
                // Before onAdReady this is a load failure; after it, a show failure followed by
                // dismiss, so a caller waiting on the shown ad sees it end.
                if (this.loaded) {
                    BannerAd.this.notifyShowFailed(error);
                    BannerAd.this.notifyDismissed();
                } else {
                    BannerAd.this.notifyLoadFailed(error);
                }
            }

            @Override
            public void onAdClick() {
                BannerAd.this.logger.logInfoQuietly("onAdClick");
                BannerAd.this.reportEvent(AdEvent.CLICK, null);
                BannerAd.this.notifyClicked();
            }
        };
        // Each startLoad builds a new listener, so loaded starts false for every load; results
        // arrive through the callbacks above.
        this.bannerAd = new UnifiedVivoBannerAd(this.getActivity(), adParams, listener);
        this.bannerAd.loadAd();
    }

    @Override
    public void startShow() {
        this.logger.logInfoQuietly("onShow: " + this.getPlatformInfo().getPositionId());
        // With no stored view nothing was loaded, so the call returns without any notification.
        if (this.bannerView != null) {
            var viewGroup = this.getContainer();
            // With no container set, the banner goes into the activity's content view, sized
            // MATCH_PARENT in both directions.
            if (viewGroup == null) {
                viewGroup = this.getActivity().findViewById(android.R.id.content);
            }
            viewGroup.addView(this.bannerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void release() {
        this.logger.logInfoQuietly("onDestroy: " + this.getPlatformInfo().getPositionId());
        this.destroyBanner();
    }

    /**
     * Each part is checked for null and cleared after cleanup, so a second call does nothing. The
     * view is detached from whatever parent it has, not only the container startShow used.
     */
    public final void destroyBanner() {
        if (this.bannerView != null) {
            var parent = (ViewGroup) this.bannerView.getParent();
            if (parent != null) {
                parent.removeView(this.bannerView);
            }
            this.bannerView = null;
        }
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
            this.bannerAd = null;
        }
    }
}
