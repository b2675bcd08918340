/*
 * Configures the shared services once per process at startup: SafeCall is initialised, the ad
 * facade gets its channel, debug, policy and permission flags, the account and ad network ids are
 * set, and AdSdkFacade.init runs last, after every setter above.
 */
package com.zenletia.catfish;

import android.app.Application;

import com.zenletia.sdk.ks.SdkAppNameSetter;
import com.zenletia.sdk.csj.CsjAppIdSetter;
import com.zenletia.sdk.vivoad.SecondaryCsjAppIdSetter;
import com.zenletia.sdk.api.AdSdkFacade;
import com.zenletia.sdk.vivo.PrivacyFacade;
import com.zenletia.lib.safecall.SafeCall;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        SafeCall.init(this);

        AdSdkFacade.setChannel("vivo");
        AdSdkFacade.setDebugMode(false);
        AdSdkFacade.setPolicyEnabled(true);
        AdSdkFacade.setPermissionRequired(true);

        PrivacyFacade.setAppId("YOUR_APP_ID");
        SecondaryCsjAppIdSetter.setMediaId("YOUR_APP_KEY");

        CsjAppIdSetter.setAppId("12345");
        SdkAppNameSetter.setAppId("12345");
        AdSdkFacade.init(this);
    }
}
