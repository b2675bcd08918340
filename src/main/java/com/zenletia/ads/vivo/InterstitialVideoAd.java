/*
 * Video interstitial: loads with loadVideoAd and shows with showVideoAd, which, unlike the image
 * variant, takes the unit's activity.
 */
package com.zenletia.ads.vivo;

public class InterstitialVideoAd extends InterstitialAd {
    @Override
    public void showInterstitialAd() {
        getInterstitialAd().showVideoAd(this.getActivity());
    }

    @Override
    public void loadInterstitialAd() {
        getInterstitialAd().loadVideoAd();
    }
}
