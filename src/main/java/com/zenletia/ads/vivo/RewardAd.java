/*
 * Rewarded video unit. startLoad builds an SDK reward object for the slot's position id, with a
 * listener that turns each callback into a reported event and a notify call. startShow plays the
 * ad on the unit's activity. Besides the load, show, click, close and failure callbacks shared
 * with the other units, onRewardVerify forwards reward verification through notifyVerified without
 * reporting an event. release only drops the reference, so a later startShow does nothing until
 * the next startLoad.
 */
package com.zenletia.ads.vivo;

import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.TaggedLogger;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class RewardAd extends AdUnit {
    public final TaggedLogger logger = new TaggedLogger("ads_vivo/reward");
    /**
     * Null until the first startLoad and again after release; startShow checks it before showing.
     */
    public UnifiedVivoRewardVideoAd rewardAd = null;

    @Override
    public void startLoad() {
        this.logger.logInfoQuietly("onLoad: " + this.getPlatformInfo().getPositionId());
        var adParams = new AdParams.Builder(this.getPlatformInfo().getPositionId())
                .build();
        var listener = new UnifiedVivoRewardVideoAdListener() {
            // once loaded, later failures count as show failures
            public boolean loaded = false;

            @Override
            public void onAdReady() {
                RewardAd.this.logger.logInfoQuietly("onAdReady");
                RewardAd.this.reportEvent(AdEvent.LOAD, null);
                // From here on, onAdFailed reports show failures instead of load failures.
                this.loaded = true;
                RewardAd.this.notifyLoaded();
            }

            @Override
            public void onAdShow() {
                RewardAd.this.logger.logInfoQuietly("onAdShow");
                RewardAd.this.reportEvent(AdEvent.SHOW, null);
                RewardAd.this.notifyImpressed();
            }

            @Override
            public void onAdClick() {
                RewardAd.this.logger.logInfoQuietly("onAdClick");
                RewardAd.this.reportEvent(AdEvent.CLICK, null);
                RewardAd.this.notifyClicked();
            }

            @Override
            public void onAdClose() {
                RewardAd.this.logger.logInfoQuietly("onAdClose");
                RewardAd.this.reportEvent(AdEvent.CLOSE, null);
                RewardAd.this.notifyClosed();
                RewardAd.this.notifyDismissed();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                var error = new AdError(
                        201, vivoAdError.getMsg(),
                        String.valueOf(vivoAdError.getCode()), vivoAdError.getMsg()
                );
                RewardAd.this.logger.logInfoQuietly("onAdFailed: " + error);
                RewardAd.this.reportFailure(error);
                // Before onAdReady this is a load failure; after it, a show failure followed by
                // dismiss, so a caller waiting on the video sees it end.
                if (this.loaded) {
                    RewardAd.this.notifyShowFailed(error);
                    RewardAd.this.notifyDismissed();
                } else {
                    RewardAd.this.notifyLoadFailed(error);
                }
            }

            @Override
            public void onRewardVerify() {
                RewardAd.this.notifyVerified();
            }
        };
        // Each load builds a new listener, so loaded starts false again; any previous SDK object
        // is simply replaced.
        this.rewardAd = new UnifiedVivoRewardVideoAd(this.getActivity(), adParams, listener);
        this.rewardAd.loadAd();
    }

    @Override
    public void startShow() {
        this.logger.logInfoQuietly("onShow: " + this.getPlatformInfo().getPositionId());
        // Without a prior startLoad, or after release, the show request is ignored and no
        // notification is sent.
        if (this.rewardAd != null) {
            this.rewardAd.showAd(this.getActivity());
        }
    }

    @Override
    public void release() {
        this.logger.logInfoQuietly("onDestroy: " + this.getPlatformInfo().getPositionId());
        this.rewardAd = null;
    }
}
