// Stand-in for the Kuaishou SDK's KsLoadManager, not the real SDK.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

import standin.StandInUi;

public class KsLoadManager {
    static final int NO_AD_CODE = 40003;
    static final String NO_AD_MESSAGE = "no ad";

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);

        void onRequestResult(int adNumber);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    KsLoadManager() {
    }

    /**
     * No request is made: a scene fails only when its position id is in KsAdSDK.failingPositions,
     * and otherwise each load always yields exactly one ad.
     */
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (KsAdSDK.fails(scene)) {
            StandInUi.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
            return;
        }
        List<KsFullScreenVideoAd> ads = new ArrayList<>();
        ads.add(new KsFullScreenVideoAd());
        StandInUi.post(() -> {
            listener.onFullScreenVideoAdLoad(ads);
            listener.onFullScreenVideoResult(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (KsAdSDK.fails(scene)) {
            StandInUi.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
            return;
        }
        List<KsInterstitialAd> ads = new ArrayList<>();
        ads.add(new KsInterstitialAd());
        StandInUi.post(() -> {
            // onRequestResult gets the list size, always 1 here, before the load callback.
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (KsAdSDK.fails(scene)) {
            StandInUi.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
            return;
        }
        List<KsRewardVideoAd> ads = new ArrayList<>();
        ads.add(new KsRewardVideoAd());
        StandInUi.post(() -> {
            listener.onRewardVideoAdLoad(ads);
            listener.onRewardVideoResult(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (KsAdSDK.fails(scene)) {
            StandInUi.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
            return;
        }
        KsSplashScreenAd ad = new KsSplashScreenAd(scene);
        StandInUi.post(() -> {
            // The ad count is fixed at 1 rather than coming from a real request.
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(ad);
        });
    }
}
