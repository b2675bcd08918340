package com.zenletia.core.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenletia.ad.event.AdSlot2;
import com.zenletia.ad.event.AdType;
import com.zenletia.ad.event.AdUnit;

/**
 * Splash slot of the configured splash group. It is only ever loaded, so it shows as soon as a
 * unit is ready.
 */
public class SplashAd extends AdSlot2 {

    public boolean fullScreen = false;

    public SplashAd(Activity activity, ViewGroup container) {
        super(activity, container, null);
        setType(AdType.SPLASH);
        pendingShow = true;
    }

    /**
     * When set, the splash covers the activity's whole content view instead of the container.
     */
    public void setFullScreen(boolean value) {
        fullScreen = value;
    }

    /**
     * A unit on screen counts as ready too, so the launch waits for its show end.
     */
    @Override
    public boolean isReady() {
        return super.isReady() || (units != null && units.stream().anyMatch(AdUnit::isShowing));
    }

    @Override
    public ViewGroup getContainer() {
        if (fullScreen) {
            return activity.findViewById(android.R.id.content);
        }
        return super.getContainer();
    }
}
