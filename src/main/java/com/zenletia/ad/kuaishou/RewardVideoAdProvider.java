/*
 * Backs the rewarded video ad type by forwarding startLoad, startShow and release to an inline
 * AbstractAdSlot. requestAd loads through loadRewardVideoAd and passes the list to onLoadResults.
 * bindAd attaches a listener whose callbacks drive the slot, and displayAd plays the ad on the
 * unit's activity with the landscape flag from the unit's configuration. The reward reaches the
 * unit only through onRewardVerify, which calls notifyVerified.
 */
package com.zenletia.ad.kuaishou;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zenletia.ad.event.AdUnit;

import java.util.List;

public class RewardVideoAdProvider extends AdUnit {

    public final AbstractAdSlot<KsRewardVideoAd> slot = new AbstractAdSlot<KsRewardVideoAd>(this, "ads_ks/reward") {
        @Override
        public void requestAd(KsLoadManager manager, KsScene scene) {
            manager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    RewardVideoAdProvider.this.slot.onError(code, msg);
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    RewardVideoAdProvider.this.slot.onLoadResults(list);
                }

                // Ignored; only onRewardVideoAdLoad produces a load result.
                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }
            });
        }

        @Override
        public void bindAd(KsRewardVideoAd ad) {
            ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    RewardVideoAdProvider.this.slot.onClick();
                }

                // Extra and step-wise reward callbacks are ignored; only onRewardVerify below
                // notifies the unit.
                @Override
                public void onExtraRewardVerify(int extraRewardType) {

                }

                @Override
                public void onPageDismiss() {
                    RewardVideoAdProvider.this.slot.onClose();
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }

                @Override
                public void onRewardVerify() {
                    RewardVideoAdProvider.this.slot.onRewardVerify();
                }

                @Override
                public void onVideoPlayEnd() {
                    RewardVideoAdProvider.this.slot.onVideoEnd();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    RewardVideoAdProvider.this.slot.onVideoPlayError(code, extra);
                }

                @Override
                public void onVideoPlayStart() {
                    // Playback start is the impression: SHOW is reported, then VIDEO_START.
                    RewardVideoAdProvider.this.slot.onShown();
                    RewardVideoAdProvider.this.slot.onVideoStart();
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    RewardVideoAdProvider.this.slot.onVideoEnd();
                }
            });
        }

        @Override
        public void displayAd(KsRewardVideoAd adData) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(RewardVideoAdProvider.this.getSlot().isLandscape())
                    .build();
            adData.showRewardVideoAd(RewardVideoAdProvider.this.getActivity(), config);
        }
    };

    @Override
    public void startLoad() {
        this.slot.load();
    }

    @Override
    public void startShow() {
        this.slot.show();
    }

    @Override
    public void release() {
        this.slot.destroy();
    }
}
