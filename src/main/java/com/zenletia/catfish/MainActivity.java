/*
 * Supplies the ad and account behaviour behind GameActivity's hooks. onCreate starts a session,
 * asks AdManager for interstitial and rewarded ads keyed by group, logs in through AdSdkFacade and
 * requests storage permissions after five seconds; the returned ad maps become fields that the
 * show hooks read. Banners are built on demand in a 50 dp strip at the bottom of the content view
 * and rebuilt when the group changes. Two nested listener classes log ad events, and AdEventLogger
 * turns a reward followed by the end of the show into one onRewardConfirmed call.
 */
package com.zenletia.catfish;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenletia.core.ad.AdError;
import com.zenletia.core.ad.Ad;
import com.zenletia.core.ad.AdLoadListener;
import com.zenletia.core.ad.AdManager;
import com.zenletia.core.ad.AdShowListener;
import com.zenletia.core.ad.BannerAd;
import com.zenletia.core.ad.DislikeListener;
import com.zenletia.core.ad.InterstitialAd;
import com.zenletia.core.ad.RewardedAd;
import com.zenletia.core.ad.RewardedListener;
import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.sdk.api.AdSdkFacade;
import com.zenletia.core.facade.account.UserInfo;
import com.zenletia.sdk.vivo.PrivacyFacade;
import com.zenletia.lib.safecall.SafeCall;

import java.util.Arrays;
import java.util.Map;

public class MainActivity extends GameActivity {

    private static final String TAG = "Act/Main";

    /**
     * Both maps stay null until their AdManager callback arrives, so every reader checks for null;
     * a show request made before then is dropped.
     */
    private Map<String, RewardedAd> rewardAdMap;
    private Map<String, InterstitialAd> interstitialAdMap;

    /**
     * Banner state: the container view, the ad placed in it, and the group it was made for.
     * clearBanner resets the first two, while bannerGroup keeps the last group built.
     */
    private ViewGroup bannerContainer;
    private BannerAd bannerAd;
    private String bannerGroup;
    /**
     * Used only for the delayed permission request and emptied in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrivacyFacade.createSession(this);

        AdManager.loadInterstitialAds(this, interstitialAdMap -> {
            // If the activity is already finishing when the ads arrive, they are neither stored
            // nor loaded, so onDestroy has nothing from this batch to destroy.
            if (isFinishing()) {
                return;
            }
            this.interstitialAdMap = interstitialAdMap;
            // Every ad gets its own listener objects and starts loading at once, before the game
            // first asks to show one.
            for (InterstitialAd ad : interstitialAdMap.values()) {
                ad.setLoadListener(new AdLoadLogger("interstitial"));
                ad.setShowListener(new AdEventLogger("interstitial"));
                ad.load();
            }
        });
        AdManager.loadRewardAds(this, rewardAdMap -> {
            if (isFinishing()) {
                return;
            }
            this.rewardAdMap = rewardAdMap;
            for (RewardedAd ad : rewardAdMap.values()) {
                ad.setLoadListener(new AdLoadLogger("reward"));
                // The anonymous subclass fills in the onRewardConfirmed hook, which AdEventLogger
                // calls once per show end that follows a reward.
                ad.setShowListener(new AdEventLogger("reward") {

                    @Override
                    protected void onRewardConfirmed() {
                        Log.d(TAG, "onRewardGot: ");
                        // Reports the confirmed reward through SafeCall with the values Video and
                        // ok.
                        SafeCall.log("Video", "ok");
                    }
                });
                ad.load();
            }
        });

        AdSdkFacade.login(this, new AdEventCallback() {
            @Override
            public void onLoginCancel() {
                Log.d(TAG, "onLoginCanceled: ");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "onLoginFailed: " + code + ", " + message);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                Log.d(TAG, "onLoginSuccess: " + userInfo);
            }

            @Override
            public void onLogout() {
                Log.d(TAG, "onLogout: ");
            }
        });

        handler.postDelayed(() -> {
            // Five seconds after onCreate, storage read and write permissions are requested
            // through the ad SDK with no result callback; the answers come back through
            // onRequestPermissionsResult below.
            AdSdkFacade.requestPermissions(this, Arrays.asList(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), null);
        }, 5000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back key-down is consumed so the default handling never sees it; the press is acted on
        // once, at key-up, through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the ad SDK after the framework's own handling.
        AdSdkFacade.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        // With a vivo session, Back opens the vivo exit dialog instead of leaving at once.
        if (PrivacyFacade.exit(this)) {
            return;
        }
        // Reached only when PrivacyFacade.exit returns false, letting the default Back behaviour
        // run.
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // AdManager receives this activity only once its window is attached, after onCreate has
        // run.
        AdManager.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending posts are removed first so the delayed permission request cannot run after
        // destruction; then the banner and every stored ad are destroyed.
        handler.removeCallbacksAndMessages(null);

        clearBanner();
        if (interstitialAdMap != null) {

            for (InterstitialAd ad : interstitialAdMap.values()) {
                ad.destroy();
            }
        }
        if (rewardAdMap != null) {

            for (RewardedAd ad : rewardAdMap.values()) {
                ad.destroy();
            }
        }
    }


    @Override
    public void onShowBannerAd(String group) {

        // A banner is built only when no group has been built yet or the group differs. Example:
        // showBanner("home") twice builds one banner; a following showBanner("shop") clears it and
        // builds another. Because clearBanner leaves bannerGroup set, a banner removed after a
        // dislike is not rebuilt until a different group is requested.
        if (bannerGroup == null || !TextUtils.equals(group, bannerGroup)) {

            clearBanner();
            bannerContainer = new FrameLayout(this);
            bannerContainer.setBackgroundColor(Color.BLACK);
            ViewGroup parent = findViewById(android.R.id.content);
            // Converts 50 dp to pixels: on a display with density 3.0 this gives 150 px, and the
            // cast drops any fraction.
            int height = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // android.R.id.content is the activity's content frame, and a child added last is
            // drawn on top, so the strip lies over the game view at the bottom, full width.
            parent.addView(bannerContainer, params);

            bannerAd = new BannerAd(this, bannerContainer, group);
            bannerAd.setShowListener(new AdEventLogger("banner") {
                @Override
                public void onDisliked() {
                    super.onDisliked();
                    // A dislike removes both the ad and its container.
                    clearBanner();
                }
            });
            bannerAd.setLoadListener(new AdLoadLogger("banner"));
            // The group is recorded before load, so a repeat request for the same group while
            // loading builds no second banner.
            bannerGroup = group;
            bannerAd.load();
        }
    }

    @Override
    public void onShowRewardAd(String group) {

        if (rewardAdMap != null) {
            RewardedAd ad = rewardAdMap.get(group);
            if (ad != null) {
                // When the ad is not ready the request only starts another load and nothing is
                // shown; a later request for the same group can show it once loading has finished.
                if (ad.isReady()) {
                    ad.show();
                } else {
                    ad.load();
                }
            }
        }
    }

    @Override
    public void onShowInsertAd(String group) {

        // Same rule as for rewarded ads: a missing map or unknown group does nothing, and an ad
        // that is not ready is loaded instead of shown.
        if (interstitialAdMap != null) {
            InterstitialAd ad = interstitialAdMap.get(group);
            if (ad != null) {
                if (ad.isReady()) {
                    ad.show();
                } else {
                    ad.load();
                }
            }
        }
    }

    /**
     * Can be called any number of times: each part is checked for null and nulled after release,
     * and the container is removed from whatever parent it has at that moment.
     */
    private void clearBanner() {

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (bannerContainer != null) {
            ViewGroup parent = (ViewGroup) bannerContainer.getParent();
            if (parent != null) {
                parent.removeView(bannerContainer);
            }
            bannerContainer = null;
        }
    }

    /**
     * Logs each show event under its label and pairs a reward with the end of the show:
     * onAdRewarded sets the flag, and onAdShowEnd clears it and calls onRewardConfirmed. Example:
     * rewarded then show end gives one call; a show that ends with no reward gives none.
     * DislikeListener lets the banner's subclass react to dislikes.
     */
    static class AdEventLogger implements AdShowListener, RewardedListener, DislikeListener {

        private final String label;
        private boolean rewarded = false;

        public AdEventLogger(String label) {
            this.label = label;
        }

        @Override
        public void onAdShowStart(Ad ad) {
            Log.d(TAG, label + ".onAdShowStart: ");
        }

        @Override
        public void onAdShow(Ad ad) {
            Log.d(TAG, label + ".onAdShow: ");
        }

        @Override
        public void onAdClick(Ad ad) {
            Log.d(TAG, label + ".onAdClick: ");
        }

        @Override
        public void onAdClose(Ad ad) {
            Log.d(TAG, label + ".onAdClose: ");
        }

        @Override
        public void onAdError(Ad ad, AdError adError) {
            Log.e(TAG, label + ".onAdError: " + adError);
        }

        @Override
        public void onDisliked() {
            Log.d(TAG, label + ".AdDisliked: ");
        }

        @Override
        public void onAdShowEnd(Ad ad) {
            Log.d(TAG, label + ".onAdShowEnd: ");

            if (rewarded) {
                rewarded = false;
                onRewardConfirmed();
            }
        }

        @Override
        public void onAdRewarded(Ad ad) {
            Log.d(TAG, label + ".onAdRewarded: ");
            rewarded = true;
        }

        /**
         * Empty hook for subclasses; it runs at show end only when a reward was reported since the
         * previous show end.
         */
        protected void onRewardConfirmed() {

        }
    }

    /**
     * Load listener that only logs each load stage under its label; it never starts or retries a
     * load.
     */
    static class AdLoadLogger implements AdLoadListener {
        private final String label;

        public AdLoadLogger(String label) {
            this.label = label;
        }

        @Override
        public void onAdLoadStart() {
            Log.d(TAG, label + ".onAdLoadStart: ");
        }

        @Override
        public void onAdLoadSuccess(Ad ad) {
            Log.d(TAG, label + ".onAdLoadSuccess: ");
        }

        @Override
        public void onAdLoadFailed(Ad ad, AdError adError) {
            Log.e(TAG, label + ".onAdLoadFailed: " + adError);
        }

        @Override
        public void onAdLoadEnd() {
            Log.d(TAG, label + ".onAdLoadEnd: ");
        }

        @Override
        public void onAdAvailable() {
            Log.d(TAG, label + ".onAdAvailable: ");
        }
    }
}
