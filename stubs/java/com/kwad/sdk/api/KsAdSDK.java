// Stand-in for the Kuaishou SDK's KsAdSDK, not the real SDK.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class KsAdSDK {
    /** Position ids whose loads fail with 40003 "no ad"; set only by a run or a test. */
    public static final Set<String> failingPositions = Collections.synchronizedSet(new HashSet<>());

    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    /** Makes the load manager; the config is not used. */
    public static synchronized void init(Context context, SdkConfig sdkConfig) {
        loadManager = new KsLoadManager();
    }

    /** Null until init has been called. */
    public static synchronized KsLoadManager getLoadManager() {
        return loadManager;
    }

    /** Forgets init and the failing ids. For a run or a test. */
    public static synchronized void reset() {
        loadManager = null;
        failingPositions.clear();
    }

    static boolean fails(KsScene scene) {
        return failingPositions.contains(String.valueOf(scene.posId));
    }
}
