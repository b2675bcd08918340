package com.zenletia.core.ad;

/**
 * Load events of an ad slot.
 */
public interface AdLoadListener {

    void onAdLoadStart();

    void onAdLoadSuccess(Ad ad);

    void onAdLoadFailed(Ad ad, AdError adError);

    void onAdLoadEnd();

    void onAdAvailable();
}
