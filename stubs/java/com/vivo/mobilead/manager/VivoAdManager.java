// Stand-in for the vivo ads SDK's entry point; not the real SDK. It records the config and
// answers init with success; no ad service is contacted.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.model.VAdConfig;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    /**
     * Position ids whose loads fail with 40218 "no ad". Set only by a run or a test.
     */
    public static final Set<String> failingPositions = ConcurrentHashMap.newKeySet();

    private volatile Application application;
    private volatile VAdConfig config;

    private VivoAdManager() {
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        this.application = application;
        this.config = config;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::suceess);
        }
    }

    /** The config given to the last init, or null before init. */
    public VAdConfig getConfig() {
        return config;
    }

    /** The application given to the last init, or null before init. */
    public Application getApplication() {
        return application;
    }
}
