/*
 * Backs the full-screen video ad type by forwarding startLoad, startShow and release to an
 * AbstractAdSlot built inline. Its requestAd loads through loadFullScreenVideoAd and passes the
 * list to onLoadResults. bindAd attaches a listener that routes clicks, page dismissal, playback
 * start, end and errors into the slot. displayAd plays the ad on the unit's activity, choosing
 * landscape from the unit's configuration.
 */
package com.zenletia.ad.kuaishou;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zenletia.ad.event.AdUnit;

import java.util.List;

public class FullScreenAdProvider extends AdUnit {
    /**
     * The slot is created in a field initializer with this as its unit. getSlot(), used in
     * displayAd, is inherited from AdUnit and is a different object from this field.
     */
    public final AbstractAdSlot<KsFullScreenVideoAd> slot = new AbstractAdSlot<KsFullScreenVideoAd>(this, "ads_ks/full") {
        @Override
        public void requestAd(KsLoadManager manager, KsScene scene) {
            manager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    FullScreenAdProvider.this.slot.onError(code, msg);
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    FullScreenAdProvider.this.slot.onLoadResults(list);
                }

                // Ignored; only onFullScreenVideoAdLoad produces a load result.
                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                }
            });
        }

        @Override
        public void bindAd(KsFullScreenVideoAd ad) {
            ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    FullScreenAdProvider.this.slot.onClick();
                }

                @Override
                public void onPageDismiss() {
                    FullScreenAdProvider.this.slot.onClose();
                }

                // A skip reports nothing here.
                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onVideoPlayEnd() {
                    FullScreenAdProvider.this.slot.onVideoEnd();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    FullScreenAdProvider.this.slot.onVideoPlayError(code, extra);
                }

                @Override
                public void onVideoPlayStart() {
                    // Playback start doubles as the impression, so SHOW is reported before
                    // VIDEO_START.
                    FullScreenAdProvider.this.slot.onShown();
                    FullScreenAdProvider.this.slot.onVideoStart();
                }
            });
        }

        @Override
        public void displayAd(KsFullScreenVideoAd adData) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(FullScreenAdProvider.this.getSlot().isLandscape())
                    .build();
            adData.showFullScreenVideoAd(FullScreenAdProvider.this.getActivity(), config);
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
