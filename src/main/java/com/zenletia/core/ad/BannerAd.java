package com.zenletia.core.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenletia.ad.event.AdSlot2;
import com.zenletia.ad.event.AdType;

/**
 * Banner slot shown in the given container. It is only ever loaded, so it shows as soon as a unit
 * is ready.
 */
public class BannerAd extends AdSlot2 {

    public BannerAd(Activity activity, ViewGroup container, String group) {
        super(activity, container, group);
        setType(AdType.BANNER);
        pendingShow = true;
    }
}
