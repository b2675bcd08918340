// Stand-in for the CSJ SDK's TTRewardVideoAd, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import standin.StandInUi;

public class TTRewardVideoAd {
    private static final int COLOUR = 0xFFAD1457;

    /** The most recently created reward video ad; for a run or a test. */
    public static volatile TTRewardVideoAd last;

    private RewardAdInteractionListener listener;
    private Dialog dialog;
    private boolean watched;
    private boolean closed;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

        void onSkippedVideo();

        void onRewardArrived(boolean arrived, int rewardType, Bundle extra);
    }

    TTRewardVideoAd() {
        last = this;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Opens the plain ad dialog and posts onAdShow; later calls do nothing. */
    public void showRewardVideoAd(Activity activity) {
        if (dialog != null) {
            return;
        }
        dialog = StandInUi.adDialog(activity, COLOUR, this::click, this::watchToEnd, this::close);
        StandInUi.postTo(() -> listener, RewardAdInteractionListener::onAdShow);
    }

    /** Same as the "Click" button; does nothing unless the ad is showing. */
    public void click() {
        if (dialog != null && !closed) {
            StandInUi.postTo(() -> listener, RewardAdInteractionListener::onAdVideoBarClick);
        }
    }

    /** Same as the "Watch to end" button; works once, and only while the ad is showing. */
    public void watchToEnd() {
        if (dialog == null || closed || watched) {
            return;
        }
        watched = true;
        StandInUi.postTo(() -> listener, l -> {
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "reward", 0, "");
        });
    }

    /** Same as the "Close" button; does nothing unless the ad is showing. */
    public void close() {
        if (dialog == null || closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        StandInUi.postTo(() -> listener, RewardAdInteractionListener::onAdClose);
    }
}
