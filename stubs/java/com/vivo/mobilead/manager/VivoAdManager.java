// Stand-in for the vivo ads SDK's entry point; not the real SDK. It answers init with success;
// no ad service is contacted.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.AdParams;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInUi;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    /**
     * Position ids whose loads fail with 40218 "no ad". Set only by a run or a test.
     */
    public static final Set<String> failingPositions = ConcurrentHashMap.newKeySet();

    private VivoAdManager() {
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /** Posts suceess() on the main looper; the config is not used. */
    public void init(Application application, VAdConfig config, VInitCallback callback) {
        if (callback != null) {
            StandInUi.post(callback::suceess);
        }
    }

    /** Whether a load with these params fails: its position id is in failingPositions. */
    public static boolean fails(AdParams params) {
        String positionId = params == null ? null : params.getPositionId();
        return positionId != null && failingPositions.contains(positionId);
    }
}
