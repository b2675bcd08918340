// Stand-in for the vivo ads SDK's banner ad; not the real SDK. A load answers at once with a
// plain coloured view in place of a real banner; the refresh interval is only stored.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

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
        String positionId = params == null ? null : params.getPositionId();
        if (positionId != null && VivoAdManager.failingPositions.contains(positionId)) {
            post(() -> listener.onAdFailed(new VivoAdError(40218, "no ad")));
        } else {
            post(() -> listener.onAdReady(makeView()));
        }
    }

    /** After this no more callbacks are delivered. */
    public void destroy() {
        destroyed = true;
    }

    /** Same as tapping the banner: delivers onAdClick. */
    public void click() {
        post(listener::onAdClick);
    }

    /** Delivers onAdClose, as when the user closes the banner. */
    public void close() {
        post(listener::onAdClose);
    }

    /** Delivers onAdFailed, as when a loaded ad fails to play. */
    public void fail(int code, String msg) {
        post(() -> listener.onAdFailed(new VivoAdError(code, msg)));
    }

    private View makeView() {
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(COLOR);
        view.setOnClickListener(v -> click());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    post(listener::onAdShow);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                r.run();
            }
        });
    }
}
