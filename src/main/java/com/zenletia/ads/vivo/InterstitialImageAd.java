/*
 * Image interstitial: loads with the SDK object's loadAd and shows with showAd, passing no
 * activity.
 */
package com.zenletia.ads.vivo;

public class InterstitialImageAd extends InterstitialAd {
    @Override
    public void showInterstitialAd() {
        getInterstitialAd().showAd();
    }

    @Override
    public void loadInterstitialAd() {
        getInterstitialAd().loadAd();
    }
}
