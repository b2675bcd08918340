package com.zenletia.core.ad;

import android.app.Activity;

import com.zenletia.ad.event.AdSlot2;
import com.zenletia.ad.event.AdType;

/**
 * Interstitial slot of one ad group; the app shows it with show() once it is ready.
 */
public class InterstitialAd extends AdSlot2 {

    public InterstitialAd(Activity activity, String group) {
        super(activity, null, group);
        setType(AdType.INTERSTITIAL);
    }
}
