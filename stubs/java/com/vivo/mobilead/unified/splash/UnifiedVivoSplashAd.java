// Stand-in for the vivo ads SDK's splash ad; not the real SDK. A load answers at once with a
// plain coloured view holding a "Skip" button; fetch timeout and orientation are only stored,
// and there is no countdown (timeOver() ends it by hand).
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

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

    /** Same as tapping the splash: delivers onAdClick. */
    public void click() {
        post(listener::onAdClick);
    }

    /** Same as tapping "Skip": delivers onAdSkip. */
    public void skip() {
        post(listener::onAdSkip);
    }

    /** Delivers onAdTimeOver, as when the countdown ends. */
    public void timeOver() {
        post(listener::onAdTimeOver);
    }

    /** Delivers onAdFailed, as when a loaded ad fails to play. */
    public void fail(int code, String msg) {
        post(() -> listener.onAdFailed(new VivoAdError(code, msg)));
    }

    private View makeView() {
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(COLOR);
        frame.setOnClickListener(v -> click());
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        frame.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        Button skipButton = new Button(activity);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> skip());
        frame.addView(skipButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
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
        return frame;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                r.run();
            }
        });
    }
}
