package com.zenletia.ads.util;

import android.app.Activity;

import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.sdk.api.LoadCallback;
import com.zenletia.sdk.api.SimpleCallback;

/**
 * The core module: it starts the platform SDK and signs the user in.
 */
public interface DialogLauncher extends SimpleCallback {

    void initCore(Activity activity, LoadCallback callback);

    void login(Activity activity, AdEventCallback callback);
}
