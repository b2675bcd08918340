// Stand-in for the Kuaishou SDK's KsFullScreenVideoAd, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

import standin.StandInUi;

public class KsFullScreenVideoAd {
    private static final int COLOUR = 0xFF2E7D32;

    private FullScreenVideoAdInteractionListener listener;
    private Dialog dialog;
    private boolean closed;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Opens the plain ad dialog (Click, Close) and posts onVideoPlayStart; later calls do nothing. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (dialog != null) {
            return;
        }
        // The play config is ignored, and no video plays, so onVideoPlayEnd, onSkippedVideo and
        // onVideoPlayError are never reported.
        dialog = StandInUi.adDialog(activity, COLOUR, this::click, null, this::close);
        StandInUi.postTo(() -> listener, FullScreenVideoAdInteractionListener::onVideoPlayStart);
    }

    private void click() {
        if (!closed) {
            StandInUi.postTo(() -> listener, FullScreenVideoAdInteractionListener::onAdClicked);
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        StandInUi.postTo(() -> listener, FullScreenVideoAdInteractionListener::onPageDismiss);
    }
}
