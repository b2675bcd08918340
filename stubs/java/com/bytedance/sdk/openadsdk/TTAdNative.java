// Stand-in for the CSJ SDK's TTAdNative, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.StandInUi;

public class TTAdNative {
    private final Context context;

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * No network request is made: a load fails only when the slot's code id is in
     * TTAdSdk.failingPositions, and otherwise it always succeeds with one ad.
     */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (TTAdSdk.fails(slot)) {
            StandInUi.post(() -> listener.onError(TTAdSdk.NO_AD_CODE, TTAdSdk.NO_AD_MESSAGE));
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        // The list always holds exactly one banner, sized by the slot's accepted width and height.
        ads.add(new TTNativeExpressAd(context, slot.expressViewAcceptedWidth,
                slot.expressViewAcceptedHeight));
        StandInUi.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (TTAdSdk.fails(slot)) {
            StandInUi.post(() -> listener.onError(TTAdSdk.NO_AD_CODE, TTAdSdk.NO_AD_MESSAGE));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        // The load and cached callbacks come together in one post; the no-argument cached overload
        // is never called.
        StandInUi.post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (TTAdSdk.fails(slot)) {
            StandInUi.post(() -> listener.onError(TTAdSdk.NO_AD_CODE, TTAdSdk.NO_AD_MESSAGE));
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        StandInUi.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    /** Posts onSplashLoadSuccess, then onSplashRenderSuccess; the timeout is not used. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        if (TTAdSdk.fails(slot)) {
            StandInUi.post(() -> listener.onSplashLoadFail(
                    new CSJAdError(TTAdSdk.NO_AD_CODE, TTAdSdk.NO_AD_MESSAGE)));
            return;
        }
        CSJSplashAd ad = new CSJSplashAd();
        StandInUi.post(listener::onSplashLoadSuccess);
        StandInUi.post(() -> listener.onSplashRenderSuccess(ad));
    }
}
