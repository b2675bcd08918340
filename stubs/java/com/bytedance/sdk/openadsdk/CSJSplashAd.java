// Stand-in for the CSJ SDK's CSJSplashAd, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import standin.StandInUi;

public class CSJSplashAd {
    private static final int COLOUR = 0xFF4E342E;
    /** Close type passed to onSplashAdClose when the user skips. */
    private static final int CLOSE_TYPE_SKIP = 1;

    private SplashAdListener listener;
    private View view;
    private boolean closed;

    public interface SplashAdListener {
        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);

        void onSplashAdShow(CSJSplashAd ad);
    }

    CSJSplashAd() {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Adds a plain splash view to container and posts onSplashAdShow; later calls do nothing. */
    public void showSplashView(ViewGroup container) {
        if (view != null) {
            return;
        }
        view = StandInUi.adView(container.getContext(), COLOUR, this::click, "Skip", this::skip);
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandInUi.postTo(() -> listener, l -> l.onSplashAdShow(this));
    }

    private void click() {
        if (!closed) {
            StandInUi.postTo(() -> listener, l -> l.onSplashAdClick(this));
        }
    }

    /** The "Skip" button: removes the view, posts onSplashAdClose(ad, 1). */
    private void skip() {
        if (closed) {
            return;
        }
        closed = true;
        StandInUi.remove(view);
        StandInUi.postTo(() -> listener, l -> l.onSplashAdClose(this, CLOSE_TYPE_SKIP));
    }
}
