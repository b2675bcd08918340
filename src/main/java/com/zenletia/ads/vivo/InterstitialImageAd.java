package com.zenletia.ads.vivo;

/**
 * Image variant: loads with loadAd and shows with showAd.
 */
public class InterstitialImageAd extends InterstitialAd {
    @Override
    public void handleVerified() {
        handleDismissed().showAd();
    }

    @Override
    public void handleRewarded() {
        handleDismissed().loadAd();
    }
}
