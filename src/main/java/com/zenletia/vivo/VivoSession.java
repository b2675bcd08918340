/*
 * Holds the account state of one activity against VivoUnionSDK. registerAccountCallback routes the
 * SDK's login, logout and cancel events to the stored AdEventCallback and keeps loginState at 0
 * when signed out or 2 when signed in; login starts a sign-in only from 0, and exit shows the SDK
 * exit prompt and finishes the activity on confirm.
 */
package com.zenletia.vivo;

import android.app.Activity;

import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.core.facade.account.UserInfo;
import com.zenletia.ads.util.TaggedLogger;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoSession {

    public final Activity activity;
    public final TaggedLogger logger = new TaggedLogger("core_vivo");

    /**
     * Set only by login; account events arriving before the first login are logged but not
     * forwarded.
     */
    public AdEventCallback callback = null;

    /**
     * 账号状态
     */
    public int loginState = 0;

    public VivoSession(Activity activity) {
        this.activity = activity;
    }

    /**
     * 注册callback
     */
    public void registerAccountCallback() {

        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                // 登录成功
                logger.logInfo("onVivoAccountLogin: " + userName + ", " + openId);
                loginState = 2;
                if (callback != null) {
                    // The auth token handed to this callback is not placed in the UserInfo.
                    callback.onLoginSuccess(new UserInfo("vivo", openId, userName, null));
                }
            }

            @Override
            public void onVivoAccountLogout(int retCode) {
                // 注销回调
                logger.logInfo("onVivoAccountLogout");
                loginState = 0;
                if (callback != null) {
                    callback.onLogout();
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                // 登录取消
                logger.logInfo("onVivoAccountLoginCancel");
                if (callback != null) {
                    // A cancel leaves loginState at 0, so login() can be called again.
                    callback.onLoginCancel();
                }
            }
        });
    }

    public void login(AdEventCallback callback) {

        // While signed in the call is ignored and the new callback is not stored, so the earlier
        // callback keeps receiving events.
        if (loginState == 0) {
            logger.logInfo("login...");
            this.callback = callback;
            VivoUnionSDK.login(activity);
        }
    }

    public void exit() {

        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                logger.logInfo("onExitConfirm");
                // Confirming closes the activity; cancelling only logs.
                activity.finish();
            }

            @Override
            public void onExitCancel() {
                logger.logInfo("onExitCancel");
            }
        });
    }
}
