/*
 * Gives the Unity player activity a set of @OnCall-marked entry points for banners, reward videos,
 * interstitials, data uploads and a rate prompt, and hands it to a registry from SafeCall in
 * onCreate, releasing it in onDestroy. Each entry point logs its arguments and passes them to a
 * protected hook on the UI thread. The hooks here are empty, so a subclass such as MainActivity
 * supplies the real behaviour by overriding them.
 */
package com.zenletia.catfish;

import android.os.Bundle;
import android.util.Log;

import com.zenletia.lib.safecall.OnCall;
import com.zenletia.lib.safecall.SafeCall;
import com.zenletia.lib.safecall.SafeCallRegistry;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

    private static final String TAG = "Act/Game";

    private SafeCallRegistry callService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callService = SafeCall.createRegistry();
        // Registration comes after super.onCreate, so the Unity player is set up first.
        callService.registerAnnotated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callService.unregisterAll();
    }

    @OnCall("showBanner")
    public void showBanner(String placement) {
        Log.d(TAG, "showBanner: " + placement);
        // runOnUiThread runs the hook at once when already on the UI thread and otherwise posts it
        // there, so subclass hooks can create and change views wherever the call came from.
        runOnUiThread(() -> onShowBannerAd(placement));
    }

    @OnCall("showVideo")
    public void showVideo(String placement) {
        Log.d(TAG, String.format("showVideo: %s", placement));
        runOnUiThread(() -> onShowRewardAd(placement));
    }

    @OnCall("showInsert")
    public void showInsert(String placement) {
        Log.d(TAG, "showInsert: " + placement);
        runOnUiThread(() -> onShowInsertAd(placement));
    }

    @OnCall("uploadData")
    public void uploadData(String name, String data) {
        Log.d(TAG, String.format("uploadData: %s, %s", name, data));
        runOnUiThread(() -> onUploadEvent(name, data));
    }

    @OnCall("showRateUs")
    public void showRateUs() {
        Log.d(TAG, "showRateUs: ");
        runOnUiThread(() -> onShowRateUs());
    }


    protected void onShowBannerAd(String group) {
        // nothings.
    }

    protected void onShowRewardAd(String group) {
        // nothings.
    }

    protected void onShowInsertAd(String group) {
        // nothings.
    }

    protected void onUploadEvent(String name, String data) {
        // nothings.
    }

    protected void onShowRateUs() {
        // nothings.
    }
}
