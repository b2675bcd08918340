/*
 * Shows a launch screen, waits 2.5 seconds, starts the ad SDK and then tries a full-screen splash
 * ad before opening MainActivity. Control moves through chained callbacks: the delayed initSdk,
 * the SDK start callback, loadSplashAd, and then either the load-end check or the show-end event,
 * both of which lead to openMainActivity. The Handler and the splashAd field are the state shared
 * by these steps, and onDestroy cancels the pending post and destroys the ad.
 */
package com.zenletia.catfish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.jaten.catfishing.vivoad.vivo.R;
import com.zenletia.core.ad.AdError;
import com.zenletia.core.ad.Ad;
import com.zenletia.core.ad.AdLoadListener;
import com.zenletia.core.ad.AdShowListener;
import com.zenletia.core.ad.SplashAd;
import com.zenletia.sdk.api.AdSdkFacade;
import com.zenletia.sdk.api.LoadCallback;

public class LaunchActivity extends Activity {

    private SplashAd splashAd = null;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When the launch intent only brings an existing task to the front, this activity closes
        // at once, so the task already running is shown instead of a second splash flow.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        hideSystemUi();
        setContentView(R.layout.activity_launch);

        // The Handler was made on the main thread, so initSdk runs there after 2500 ms;
        // removeCallbacksAndMessages in onDestroy drops the post if the activity is destroyed
        // first.
        handler.postDelayed(this::initSdk, 2500);
    }

    private void initSdk() {

        AdSdkFacade.startSdk(this, new LoadCallback() {
            @Override
            public void onSuccess() {
                Log.d("Act/Splash", "onInitSuccess: ");
                loadSplashAd();
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("Act/Splash", "onInitFailed: " + code + ", " + message);

                // Failure code 4 ends the launch without opening MainActivity; any other failure
                // code still goes on to the splash ad.
                if (code == 4) {
                    finish();
                } else {
                    loadSplashAd();
                }
            }
        });
    }

    private void hideSystemUi() {

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                ;
        // The flags hide the status and navigation bars and let content lay out under them;
        // IMMERSIVE_STICKY hides them again after a swipe reveals them.
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system can restore the bars while the activity is in the background, so the flags
        // are applied again on every resume.
        hideSystemUi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AdSdkFacade.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    private void loadSplashAd() {

        // The field is set before load starts, because onAdLoadEnd reads splashAd.isReady and
        // onDestroy destroys whatever instance is held here.
        splashAd = new SplashAd(this, null);
        splashAd.setFullScreen(true);
        splashAd.setPreload(true);
        splashAd.setLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoadStart() {
                Log.d("Act/Splash", "onAdLoadStart: ");
            }

            @Override
            public void onAdLoadSuccess(Ad ad) {
                Log.d("Act/Splash", "onAdLoadSuccess: ");
            }

            @Override
            public void onAdLoadFailed(Ad ad, AdError adError) {
                Log.e("Act/Splash", "onAdLoadFailed: " + adError);
            }

            @Override
            public void onAdLoadEnd() {
                Log.d("Act/Splash", "onAdLoadEnd: ");

                // If loading ended without a ready ad, MainActivity opens right away; with a ready
                // ad the flow waits for onAdShowEnd instead.
                if (!splashAd.isReady()) {
                    openMainActivity();
                }
            }

            @Override
            public void onAdAvailable() {
                Log.d("Act/Splash", "onAdAvailable: ");
            }
        });
        splashAd.setShowListener(new AdShowListener() {
            @Override
            public void onAdShowStart(Ad ad) {
                Log.d("Act/Splash", "onAdShowStart: ");
            }

            @Override
            public void onAdShow(Ad ad) {
                Log.d("Act/Splash", "onAdShow: ");
            }

            @Override
            public void onAdClick(Ad ad) {
                Log.d("Act/Splash", "onAdClick: ");
            }

            @Override
            public void onAdClose(Ad ad) {
                Log.d("Act/Splash", "onAdClose: ");
            }


            @Override
            public void onAdError(Ad ad, AdError adError) {
                Log.e("Act/Splash", "onAdError: " + adError);
            }

            @Override
            public void onAdShowEnd(Ad ad) {
                Log.d("Act/Splash", "onAdShowEnd: ");

                openMainActivity();
            }
        });
        splashAd.load();
    }

    private void openMainActivity() {

        // Both the no-ad path and the show-end path arrive here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
