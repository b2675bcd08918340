// Stand-in for the vivo ads SDK's banner ad; not the real SDK. A load answers at once with a
// plain coloured view in place of a real banner; the refresh interval is not used.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import standin.StandInUi;

public class UnifiedVivoBannerAd {
    private static final int COLOR = 0xFFF9A825;

    /** The most recently created banner, for a run or a test to reach. */
    public static volatile UnifiedVivoBannerAd last;

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private volatile boolean destroyed;

    public UnifiedVivoBannerAd(Activity activity, AdParams params,
            UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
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

    /** "Ad" in black on the banner colour; tapping it delivers onAdClick. */
    private View makeView() {
        TextView view = StandInUi.label(activity, "Ad");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(COLOR);
        view.setOnClickListener(v -> post(listener::onAdClick));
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
