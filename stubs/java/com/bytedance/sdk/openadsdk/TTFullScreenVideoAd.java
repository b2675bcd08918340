// Stand-in for the CSJ SDK's TTFullScreenVideoAd, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTFullScreenVideoAd {
    private static final int COLOUR = 0xFF00695C;

    /** The most recently created full-screen video ad; for a run or a test. */
    public static volatile TTFullScreenVideoAd last;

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
        last = this;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (dialog != null) {
            return;
        }
        dialog = TTAdSdk.showAdDialog(activity, COLOUR, this::click, null, this::close);
        TTAdSdk.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                l.onAdShow();
            }
        });
    }

    /** Same as the "Click" button; does nothing unless the ad is showing. */
    public void click() {
        if (dialog == null || closed) {
            return;
        }
        TTAdSdk.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                l.onAdVideoBarClick();
            }
        });
    }

    /** Same as the "Close" button; does nothing unless the ad is showing. */
    public void close() {
        if (dialog == null || closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        TTAdSdk.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                l.onAdClose();
            }
        });
    }
}
