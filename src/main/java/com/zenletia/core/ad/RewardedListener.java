package com.zenletia.core.ad;

/**
 * Implemented by a show listener that wants the verified reward of a rewarded ad.
 */
public interface RewardedListener {

    void onAdRewarded(Ad ad);
}
