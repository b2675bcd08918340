package com.zenletia.ad.kuaishou;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zenletia.ad.event.AdUnit;

import java.util.List;

/**
 * Rewarded video ad unit delegating to an AbstractAdSlot.
 */
public class RewardVideoAdProvider extends AdUnit {

    public final AbstractAdSlot<KsRewardVideoAd> slot = new AbstractAdSlot<KsRewardVideoAd>(this, "ads_ks/reward") {
        @Override
        public void requestAd(KsLoadManager manager, KsScene scene) {
            manager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    RewardVideoAdProvider.this.slot.onError(i, s);
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    RewardVideoAdProvider.this.slot.onLoadResults(list);
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }
            });
        }

        @Override
        public void showAd(KsRewardVideoAd ad) {
            ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    RewardVideoAdProvider.this.slot.onClick();
                }

                @Override
                public void onExtraRewardVerify(int i) {

                }

                @Override
                public void onPageDismiss() {
                    RewardVideoAdProvider.this.slot.onClose();
                }

                @Override
                public void onRewardStepVerify(int i, int i1) {

                }

                @Override
                public void onRewardVerify() {
                    // This is the only path that notifies a verified reward.
                    RewardVideoAdProvider.this.slot.onRewardVerify();
                }

                @Override
                public void onVideoPlayEnd() {
                    RewardVideoAdProvider.this.slot.onVideoEnd();
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    RewardVideoAdProvider.this.slot.onVideoPlayError(i, i1);
                }

                @Override
                public void onVideoPlayStart() {
                    // Playback start counts as the impression, so SHOW is reported before
                    // VIDEO_START.
                    RewardVideoAdProvider.this.slot.onShown();
                    RewardVideoAdProvider.this.slot.onVideoStart();
                }

                @Override
                public void onVideoSkipToEnd(long l) {
                    // Skipping to the end is treated as completion, so VIDEO_COMPLETION can be
                    // reported without full playback.
                    RewardVideoAdProvider.this.slot.onVideoEnd();
                }
            });
        }

        @Override
        public void destroyAd(KsRewardVideoAd adData) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(RewardVideoAdProvider.this.getSlot().isLandscape())
                    .build();
            // Needs a live activity; the orientation comes from the ad space configuration.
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
