/*
 * Contract for application-wide setup, per-activity attachment and supplying an SDK key.
 */
package com.zenletia.ads.util;

import android.app.Activity;
import android.app.Application;

public interface SdkLifecycle {

    void initialize(Application app);

    void onActivityAttached(Activity activity);

    String getSdkKey();
}
