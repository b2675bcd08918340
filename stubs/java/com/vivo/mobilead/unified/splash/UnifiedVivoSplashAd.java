// Stand-in for the vivo ads SDK's splash ad; not the real SDK. A load answers at once with a
// plain coloured view holding a "Skip" button; fetch timeout and orientation are not used, and
// there is no countdown.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import standin.StandInUi;

public class UnifiedVivoSplashAd {
    private static final int COLOR = 0xFF6A1B9A;

    /** The most recently created splash, for a run or a test to reach. */
    public static volatile UnifiedVivoSplashAd last;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private volatile boolean destroyed;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener,
            AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
        last = this;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        if (VivoAdManager.fails(params)) {
            post(() -> listener.onAdFailed(new VivoAdError(40218, "no ad")));
        } else {
            post(() -> listener.onAdReady(makeView()));
        }
    }

    /** After this no more callbacks are delivered. */
    public void destroy() {
        destroyed = true;
    }

    /** Same as tapping "Skip": delivers onAdSkip. */
    public void skip() {
        post(listener::onAdSkip);
    }

    private View makeView() {
        View view = StandInUi.adView(activity, COLOR, () -> post(listener::onAdClick), "Skip",
                this::skip);
        StandInUi.onFirstAttach(view, () -> post(listener::onAdShow));
        return view;
    }

    private void post(Runnable r) {
        StandInUi.post(() -> {
            if (!destroyed) {
                r.run();
            }
        });
    }
}
