package com.zenletia.ads.util;

import android.app.Activity;

import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.sdk.api.LoadCallback;
import com.zenletia.sdk.api.SimpleCallback;

/**
 * The showDialog overloads differ only in the callback type used.
 */
public interface DialogLauncher extends SimpleCallback {

    void showDialog(Activity activity, LoadCallback callback);

    void showDialog(Activity activity, AdEventCallback callback);
}
