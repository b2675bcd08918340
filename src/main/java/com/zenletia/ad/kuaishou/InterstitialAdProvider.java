/*
 * Backs the interstitial ad type by forwarding startLoad, startShow and release to an inline
 * AbstractAdSlot. requestAd loads through loadInterstitialAd and passes the list to onLoadResults.
 * bindAd attaches a listener that maps SDK callbacks onto the slot, and displayAd shows the ad on
 * the unit's activity with the landscape flag from the unit's configuration. Unlike the
 * full-screen and rewarded units, the impression comes from onAdShow rather than from playback
 * start.
 */
package com.zenletia.ad.kuaishou;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zenletia.ad.event.AdUnit;

import java.util.List;

public class InterstitialAdProvider extends AdUnit {
    public final AbstractAdSlot<KsInterstitialAd> slot = new AbstractAdSlot<KsInterstitialAd>(this, "ads_ks/interstitial") {
        @Override
        public void requestAd(KsLoadManager manager, KsScene scene) {
            manager.loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String msg) {
                    InterstitialAdProvider.this.slot.onError(code, msg);
                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                    InterstitialAdProvider.this.slot.onLoadResults(list);
                }

                @Override
                public void onRequestResult(int adNumber) {

                }
            });
        }

        @Override
        public void bindAd(KsInterstitialAd ad) {
            ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    InterstitialAdProvider.this.slot.onClick();
                }

                @Override
                public void onAdClosed() {
                    InterstitialAdProvider.this.slot.onClose();
                }

                @Override
                public void onAdShow() {
                    // The impression for this unit; onVideoPlayStart below reports only
                    // VIDEO_START.
                    InterstitialAdProvider.this.slot.onShown();
                }

                @Override
                public void onPageDismiss() {
                    InterstitialAdProvider.this.slot.onClose();
                }

                // Skipping reports nothing here.
                @Override
                public void onSkippedAd() {

                }

                @Override
                public void onVideoPlayEnd() {
                    InterstitialAdProvider.this.slot.onVideoEnd();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    InterstitialAdProvider.this.slot.onVideoPlayError(code, extra);
                }

                @Override
                public void onVideoPlayStart() {
                    InterstitialAdProvider.this.slot.onVideoStart();
                }
            });
        }

        @Override
        public void displayAd(KsInterstitialAd adData) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(InterstitialAdProvider.this.getSlot().isLandscape())
                    .build();
            adData.showInterstitialAd(InterstitialAdProvider.this.getActivity(), config);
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
