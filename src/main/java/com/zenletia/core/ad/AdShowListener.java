package com.zenletia.core.ad;

/**
 * Show events of an ad slot. onAdShowEnd comes once after every started show.
 */
public interface AdShowListener {

    void onAdShowStart(Ad ad);

    void onAdShow(Ad ad);

    void onAdClick(Ad ad);

    void onAdClose(Ad ad);

    void onAdError(Ad ad, AdError adError);

    void onAdShowEnd(Ad ad);
}
