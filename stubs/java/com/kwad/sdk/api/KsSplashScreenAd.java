// Stand-in for the Kuaishou SDK's KsSplashScreenAd, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsSplashScreenAd {
    private static final int COLOUR = 0xFFBF360C;
    private static final int MINI_COLOUR = 0xFF37474F;

    /** The most recently created splash ad; for a run or a test. */
    public static volatile KsSplashScreenAd last;

    private final KsScene scene;
    private SplashScreenAdInteractionListener listener;
    private View view;
    private boolean started;
    private boolean ended;
    private SplashScreenAdInteractionListener miniListener;
    private View miniView;
    private boolean miniClosed;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowEnd();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onDownloadTipsDialogCancel();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogShow();

        void onSkippedAd();
    }

    KsSplashScreenAd(KsScene scene) {
        this.scene = scene;
        last = this;
    }

    /** A plain splash view; onAdShowStart fires once it is attached to a window. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        this.listener = listener;
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(COLOUR);
        frame.addView(label(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(v -> skip());
        frame.addView(skip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        frame.setOnClickListener(v -> click());
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (started) {
                    return;
                }
                started = true;
                KsAdSDK.post(() -> {
                    SplashScreenAdInteractionListener l = KsSplashScreenAd.this.listener;
                    if (l != null) {
                        l.onAdShowStart();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view = frame;
        return frame;
    }

    /** Same as tapping the splash view; does nothing before getView or after the end. */
    public void click() {
        if (view == null || ended) {
            return;
        }
        KsAdSDK.post(() -> {
            SplashScreenAdInteractionListener l = listener;
            if (l != null) {
                l.onAdClicked();
            }
        });
    }

    /** Same as the "Skip" button: removes the view and reports onSkippedAd. */
    public void skip() {
        finish(true);
    }

    /** The splash time runs out: removes the view and reports onAdShowEnd. */
    public void end() {
        finish(false);
    }

    private void finish(boolean skipped) {
        if (view == null || ended) {
            return;
        }
        ended = true;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        KsAdSDK.post(() -> {
            SplashScreenAdInteractionListener l = listener;
            if (l != null) {
                if (skipped) {
                    l.onSkippedAd();
                } else {
                    l.onAdShowEnd();
                }
            }
        });
    }

    /**
     * Shows a small view at rect in the activity's content, once, when the scene asked for a mini
     * window and the splash has ended or been skipped; returns whether it did.
     */
    public boolean showSplashMiniWindowIfNeeded(Context context,
            SplashScreenAdInteractionListener listener, Rect rect) {
        if (!scene.isNeedShowMiniWindow() || !ended || miniView != null
                || !(context instanceof Activity)) {
            return false;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        miniListener = listener;
        FrameLayout mini = new FrameLayout(context);
        mini.setBackgroundColor(MINI_COLOUR);
        mini.addView(label(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> closeMiniWindow());
        mini.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        mini.setOnClickListener(v -> clickMiniWindow());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        content.addView(mini, params);
        miniView = mini;
        KsAdSDK.post(() -> {
            SplashScreenAdInteractionListener l = miniListener;
            if (l != null) {
                l.onAdShowStart();
            }
        });
        return true;
    }

    /** Same as tapping the mini window; does nothing unless it is showing. */
    public void clickMiniWindow() {
        if (miniView == null || miniClosed) {
            return;
        }
        KsAdSDK.post(() -> {
            SplashScreenAdInteractionListener l = miniListener;
            if (l != null) {
                l.onAdClicked();
            }
        });
    }

    /** Same as the mini window's "Close" button: removes it and reports onAdShowEnd. */
    public void closeMiniWindow() {
        if (miniView == null || miniClosed) {
            return;
        }
        miniClosed = true;
        ViewGroup parent = (ViewGroup) miniView.getParent();
        if (parent != null) {
            parent.removeView(miniView);
        }
        KsAdSDK.post(() -> {
            SplashScreenAdInteractionListener l = miniListener;
            if (l != null) {
                l.onAdShowEnd();
            }
        });
    }

    private static TextView label(Context context) {
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        return text;
    }
}
