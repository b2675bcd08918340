// Stand-in for the CSJ SDK's CSJSplashAd, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CSJSplashAd {
    private static final int COLOUR = 0xFF4E342E;
    /** Close type passed to onSplashAdClose when the user skips. */
    private static final int CLOSE_TYPE_SKIP = 1;
    /** Close type passed to onSplashAdClose when the splash time runs out. */
    private static final int CLOSE_TYPE_TIME_OVER = 2;

    /** The most recently created splash ad; for a run or a test. */
    public static volatile CSJSplashAd last;

    private SplashAdListener listener;
    private View view;
    private boolean closed;

    public interface SplashAdListener {
        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);

        void onSplashAdShow(CSJSplashAd ad);
    }

    CSJSplashAd() {
        last = this;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Adds a plain splash view to container and posts onSplashAdShow; later calls do nothing. */
    public void showSplashView(ViewGroup container) {
        if (view != null || closed) {
            return;
        }
        Context context = container.getContext();
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(COLOUR);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        frame.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(v -> skip());
        frame.addView(skip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        frame.setOnClickListener(v -> click());
        view = frame;
        container.addView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TTAdSdk.post(() -> {
            SplashAdListener l = listener;
            if (l != null) {
                l.onSplashAdShow(this);
            }
        });
    }

    /** Same as tapping the splash; does nothing unless it is showing. */
    public void click() {
        if (view == null || closed) {
            return;
        }
        TTAdSdk.post(() -> {
            SplashAdListener l = listener;
            if (l != null) {
                l.onSplashAdClick(this);
            }
        });
    }

    /** Same as the "Skip" button: removes the view, posts onSplashAdClose(ad, 1). */
    public void skip() {
        finish(CLOSE_TYPE_SKIP);
    }

    /** The splash time runs out: removes the view, posts onSplashAdClose(ad, 2). */
    public void close() {
        finish(CLOSE_TYPE_TIME_OVER);
    }

    private void finish(int closeType) {
        if (view == null || closed) {
            return;
        }
        closed = true;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        TTAdSdk.post(() -> {
            SplashAdListener l = listener;
            if (l != null) {
                l.onSplashAdClose(this, closeType);
            }
        });
    }
}
