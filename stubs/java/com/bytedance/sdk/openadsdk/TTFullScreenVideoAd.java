// Stand-in for the CSJ SDK's TTFullScreenVideoAd, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

import standin.StandInUi;

public class TTFullScreenVideoAd {
    private static final int COLOUR = 0xFF00695C;

    private FullScreenVideoAdInteractionListener listener;
    private Dialog dialog;
    private boolean closed;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onSkippedVideo();

        void onVideoComplete();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Opens the plain ad dialog (Click, Close) and posts onAdShow; later calls do nothing. */
    public void showFullScreenVideoAd(Activity activity) {
        if (dialog != null) {
            return;
        }
        // No video plays, so onSkippedVideo and onVideoComplete are never reported, unlike the
        // real ad.
        dialog = StandInUi.adDialog(activity, COLOUR, this::click, null, this::close);
        StandInUi.postTo(() -> listener, FullScreenVideoAdInteractionListener::onAdShow);
    }

    private void click() {
        if (!closed) {
            StandInUi.postTo(() -> listener, FullScreenVideoAdInteractionListener::onAdVideoBarClick);
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        StandInUi.postTo(() -> listener, FullScreenVideoAdInteractionListener::onAdClose);
    }
}
