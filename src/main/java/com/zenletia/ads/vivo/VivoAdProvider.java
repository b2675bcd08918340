/*
 * Process-wide entry point that registers this package's ad units with the shared AdManager and
 * initialises the SDK. Once mediaId is set, init runs a single time. It adds createAd as a
 * factory, builds an SDK config whose custom controller answers privacy questions from
 * SdkManager's permissions and active state, and starts SDK initialisation on the application.
 * createAd then maps each ad type string to one of the unit classes here. requestPermissions adds
 * phone-state access to SdkManager's init permission list.
 */
package com.zenletia.ads.vivo;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.zenletia.ad.event.AdManager;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.util.TaggedLogger;
import com.zenletia.internal.cnsdk.core.bean.AdGroup;
import com.zenletia.internal.cnsdk.core.bean.PlatAd;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.VivoAdError;

public final class VivoAdProvider {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile VivoAdProvider instance;

    public static VivoAdProvider getInstance() {
        // Checked outside the lock for the common case and again inside it, so two racing first
        // callers create only one instance.
        if (null == instance) {
            synchronized (VivoAdProvider.class) {
                if (null == instance) {
                    instance = new VivoAdProvider();
                }
            }
        }
        return instance;
    }

    public final TaggedLogger logger = new TaggedLogger("ads_vivo");

    /**
     * Must be non-empty before init, which throws otherwise; its value goes into the SDK config.
     */
    public String mediaId;

    /**
     * Set at the end of the first init that passes the mediaId check; later calls return at once.
     */
    public boolean initialized;

    /**
     * Only registers READ_PHONE_STATE with SdkManager; whether it was granted is checked later by
     * isCanUsePhoneState.
     */
    public void requestPermissions(Application context) {
        SdkManager.getInstance().addInitPermissions(new String[]{"android.permission.READ_PHONE_STATE"});
    }

    public void init(Activity activity) {
        // Repeated calls are no-ops, so the factory is added to AdManager only once.
        if (this.initialized) {
            return;
        }
        // Checked before anything is registered, so a failed call leaves no factory behind and can
        // be retried once mediaId is set.
        if (TextUtils.isEmpty(this.mediaId)) {
            throw new IllegalStateException("mediaId not set");
        }
        AdManager.getInstance().addFactory(this::createAd);
        // Each answer is worked out on every call from SdkManager's current state rather than
        // fixed when init runs.
        var customController = new VCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return SdkManager.getInstance().hasPermissions(new String[]{"android.permission.READ_PHONE_STATE"});
            }

            @Override
            public boolean isCanUseLocation() {
                return SdkManager.getInstance().hasPermissions(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                );
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return SdkManager.getInstance().hasPermissions(
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
                );
            }

            @Override
            public boolean isCanUseApplist() {
                // From Android R (API 30) on, app list use requires QUERY_ALL_PACKAGES to be
                // granted; on older versions it is always allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return SdkManager.getInstance().hasPermissions(new String[]{"android.permission.QUERY_ALL_PACKAGES"});
                }
                return true;
            }

            @Override
            public boolean isCanPersonalRecommend() {
                // Personalised recommendation follows SdkManager's active state, not any
                // permission.
                return SdkManager.getInstance().isActive();
            }
        };
        var config = new VAdConfig.Builder()
                .setCustomController(customController)
                .setDebug(SdkManager.getInstance().isDebugMode())
                .setMediaId(this.mediaId)
                .build();
        // Initialises with the application rather than the activity; the callback only logs, so
        // neither outcome changes any state here.
        VivoAdManager.getInstance().init(activity.getApplication(), config, new VInitCallback() {
            @Override
            public void failed(VivoAdError vivoAdError) {
                VivoAdProvider.this.logger.logInfo("failed: " + vivoAdError.getCode() + ", " + vivoAdError.getMsg());
            }

            @Override
            public void suceess() {
                VivoAdProvider.this.logger.logInfo("success");
            }
        });
        // Set whatever the callback outcome, so a later init returns early even after "failed"
        // was logged.
        this.initialized = true;
    }

    /**
     * Returns null for an empty type, for "v-native" after logging a warning, and for any type not
     * listed, so the factory yields no unit in those cases.
     */
    private AdUnit createAd(AdGroup group, PlatAd ad) {
        if (!TextUtils.isEmpty(ad.getAd_type())) {
            switch (ad.getAd_type()) {
                case "v-native" -> {
                    this.logger.logWarning("createAd: unsupported adType: " + ad.getAd_type());
                }
                // Both interstitial types share InterstitialAd's flow; the subclasses differ only
                // in which SDK load and show calls they make.
                case "v-inter-image" -> {
                    return new InterstitialImageAd();
                }
                case "v-inter-video" -> {
                    return new InterstitialVideoAd();
                }
                case "v-splash" -> {
                    return new SplashAd();
                }
                case "v-banner" -> {
                    return new BannerAd();
                }
                case "v-reward" -> {
                    return new RewardAd();
                }
            }
        }
        return null;
    }
}
