/*
 * Starts the Kuaishou SDK once and registers the factory that turns ad_type strings into the four
 * Kuaishou ad units. Callers set appId, then call init with an activity. init registers the
 * factory, builds a controller whose answers follow the app's granted permissions, and initializes
 * KsAdSDK with the app's label as its name. The shared instance and its initialized flag make any
 * later init call return at once.
 */
package com.zenletia.ad.kuaishou;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.zenletia.ad.event.AdManager;
import com.zenletia.ads.util.SdkManager;

public final class KsSdkInitializer {

    /**
     * Must be non-empty before init, which otherwise throws IllegalStateException.
     */
    public String appId;

    public boolean initialized;

    public static volatile KsSdkInitializer instance;

    /**
     * Double-checked locking on the volatile instance field creates one initializer even when
     * several threads call this at once.
     */
    public static KsSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (KsSdkInitializer.class) {
                if (instance == null) {
                    instance = new KsSdkInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        if (initialized) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("appId not set");
        }
        // Maps "ks-inter", "ks-reward", "ks-splash" and "ks-full" to a new unit per call; an empty
        // or unmatched ad_type yields null. initialized is set only after KsAdSDK.init returns, so
        // if that call throws, a later init registers this factory again.
        AdManager.getInstance().addFactory((group, ad) -> {
            if (!TextUtils.isEmpty(ad.getAd_type())) {
                switch (ad.getAd_type()) {
                    case "ks-inter": return new InterstitialAdProvider();
                    case "ks-reward": return new RewardVideoAdProvider();
                    case "ks-splash": return new SplashAdProvider();
                    case "ks-full": return new FullScreenAdProvider();
                }
            }
            return null;
        });
        final KsCustomController controller = new KsCustomController() {
            @Override
            public boolean canReadInstalledPackages() {
                // On Android 11 (API 30) and later, the QUERY_ALL_PACKAGES permission is checked;
                // earlier versions always answer true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return SdkManager.getInstance().hasPermissions(Manifest.permission.QUERY_ALL_PACKAGES);
                } else {
                    return true;
                }
            }

            @Override
            public boolean canReadLocation() {
                return SdkManager.getInstance().hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            }

            @Override
            public boolean canUsePhoneState() {
                return SdkManager.getInstance().hasPermissions(Manifest.permission.READ_PHONE_STATE);
            }

            @Override
            public boolean canUseStoragePermission() {
                return SdkManager.getInstance().hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        };
        final String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        final SdkConfig config = new SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .showNotification(SdkManager.getInstance().isActive())
                .debug(SdkManager.getInstance().isDebugMode())
                .customController(controller)
                .build();
        KsAdSDK.init(activity.getApplication(), config);
        initialized = true;
    }


    /**
     * Only adds READ_PHONE_STATE to the permissions SdkManager collects for initialization.
     */
    public void requestPhoneStatePermission(Application application) {
        SdkManager.getInstance().addInitPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
    }
}
