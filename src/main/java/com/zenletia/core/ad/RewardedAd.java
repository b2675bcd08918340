package com.zenletia.core.ad;

import android.app.Activity;

import com.zenletia.ad.event.AdSlot2;
import com.zenletia.ad.event.AdType;

/**
 * Rewarded video slot of one ad group; the reward reaches a show listener that is a
 * RewardedListener.
 */
public class RewardedAd extends AdSlot2 {

    public RewardedAd(Activity activity, String group) {
        super(activity, null, group);
        setType(AdType.REWARD);
    }
}
