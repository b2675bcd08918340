/*
 * Lazily created singleton that wraps VivoUnionSDK for the app. State goes from 0 to 1 when init
 * registers an activity lifecycle listener, and from 1 to 2 when initSdk starts the union SDK with
 * the stored appId; agreePrivacy acts only in state 2. Per-activity VivoSession objects live in
 * the sessions map: createSession adds one, login and exit look it up, and the lifecycle listener
 * removes it when its activity is destroyed.
 */
package com.zenletia.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.sdk.api.LoadCallback;
import com.zenletia.core.impl.util.ActivityLifecycleAdapter;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.util.TaggedLogger;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;

public final class VivoSdk {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object, so
     * concurrent first calls still share one instance.
     */
    public static volatile VivoSdk instance;

    /**
     * 0 before init, 1 after init, 2 after a successful initSdk.
     */
    public int state = 0;
    public Context appContext;
    public String appId = null;
    public final Map<Activity, VivoSession> sessions = new HashMap<>();
    public final TaggedLogger logger = new TaggedLogger("core_vivo");

    public static VivoSdk getInstance() {

        if (instance == null) {
            synchronized (VivoSdk.class) {
                if (instance == null) {
                    instance = new VivoSdk();
                }
            }
        }
        return instance;
    }

    public void initSdk(Activity activity, LoadCallback callback) {

        // Outside state 1 nothing happens and the callback is never called: before init, or after
        // initSdk has already succeeded.
        if (state == 1) {
            try {

                if (TextUtils.isEmpty(appId)) {
                    // Caught just below, so a null or empty appId reaches the caller as
                    // onFailure(0, "AppId not set").
                    throw new IllegalArgumentException("AppId not set");
                }
                VivoConfigInfo configInfo = new VivoConfigInfo();
                configInfo.setPassPrivacy(SdkManager.getInstance().hasAgreedPrivacy());
                VivoUnionSDK.initSdk(activity.getApplicationContext(), appId, SdkManager.getInstance().isDebugMode(), configInfo);
                // State becomes 2 before onSuccess, so another initSdk made from inside the
                // callback does nothing.
                state = 2;
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailure(0, e.getMessage());
                }
            }
        }
    }

    public void login(Activity activity, AdEventCallback callback) {

        // Without a session made by createSession for this activity, the call is ignored and the
        // callback never runs.
        VivoSession session = sessions.get(activity);
        if (session != null) {
            session.login(callback);
        }
    }

    public void init(Application application) {
        if (state == 0) {
            this.appContext = application;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityDestroyed(Activity activity) {

                    VivoSession session = sessions.remove(activity);
                    if (session != null) {
                        logger.logInfo("DestroyActivity: " + session);
                    }
                }
            });

            state = 1;
        }
    }

    public boolean exit(Activity activity) {

        VivoSession session = sessions.get(activity);
        if (session != null) {
            session.exit();
            // true tells the caller the exit prompt is handled here; false means this activity has
            // no session.
            return true;
        }
        return false;
    }

    public void agreePrivacy() {
        // Works only after initSdk succeeded; earlier calls are dropped, not queued.
        if (state == 2) {
            VivoUnionSDK.onPrivacyAgreed(appContext);
        }
    }

    public void createSession(Activity activity) {

        // An existing session is reused with the account callback it registered when it was made.
        VivoSession session = sessions.get(activity);
        if (session == null) {
            session = new VivoSession(activity);
            logger.logInfo("NewActivity: " + session);
            sessions.put(activity, session);
            session.registerAccountCallback();
        }

        logger.logInfo("ActivityOnCreate: " + session);
    }
}
