// Stand-in for the CSJ SDK's TTAdSdk, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.StandInUi;

public final class TTAdSdk {
    /** Code ids whose loads fail with 40003 "no ad"; set only by a run or a test. */
    public static final Set<String> failingPositions = Collections.synchronizedSet(new HashSet<>());

    static final int NO_AD_CODE = 40003;
    static final String NO_AD_MESSAGE = "no ad";

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public interface InitCallback {
        void fail(int code, String msg);

        void success();
    }

    private TTAdSdk() {
    }

    /** Posts success() on the main looper; the config is not used. */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        if (callback != null) {
            StandInUi.post(callback::success);
        }
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** Forgets the failing ids. For a run or a test. */
    public static void reset() {
        failingPositions.clear();
    }

    static boolean fails(AdSlot slot) {
        return failingPositions.contains(slot.codeId);
    }
}
