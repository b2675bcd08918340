// Stand-in for the Kuaishou SDK's KsSplashScreenAd, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.StandInUi;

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
        view = StandInUi.adView(context, COLOUR, this::click, "Skip", this::skip);
        StandInUi.onFirstAttach(view, () -> {
            if (!started) {
                started = true;
                StandInUi.postTo(() -> this.listener,
                        SplashScreenAdInteractionListener::onAdShowStart);
            }
        });
        return view;
    }

    private void click() {
        if (!ended) {
            StandInUi.postTo(() -> listener, SplashScreenAdInteractionListener::onAdClicked);
        }
    }

    /** Same as the "Skip" button: removes the view and reports onSkippedAd. */
    public void skip() {
        if (view == null || ended) {
            return;
        }
        ended = true;
        StandInUi.remove(view);
        StandInUi.postTo(() -> listener, SplashScreenAdInteractionListener::onSkippedAd);
    }

    /**
     * Shows a small view at rect in the activity's content, once, when the scene asked for a mini
     * window and the splash has been skipped; returns whether it did.
     */
    public boolean showSplashMiniWindowIfNeeded(Context context,
            SplashScreenAdInteractionListener listener, Rect rect) {
        if (!scene.needShowMiniWindow || !ended || miniView != null
                || !(context instanceof Activity)) {
            return false;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        miniListener = listener;
        miniView = StandInUi.adView(context, MINI_COLOUR, this::clickMiniWindow, "Close",
                this::closeMiniWindow);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        content.addView(miniView, params);
        StandInUi.postTo(() -> miniListener, SplashScreenAdInteractionListener::onAdShowStart);
        return true;
    }

    private void clickMiniWindow() {
        if (!miniClosed) {
            StandInUi.postTo(() -> miniListener, SplashScreenAdInteractionListener::onAdClicked);
        }
    }

    /** The mini window's "Close" button: removes it and reports onAdShowEnd. */
    private void closeMiniWindow() {
        if (miniClosed) {
            return;
        }
        miniClosed = true;
        StandInUi.remove(miniView);
        StandInUi.postTo(() -> miniListener, SplashScreenAdInteractionListener::onAdShowEnd);
    }
}
