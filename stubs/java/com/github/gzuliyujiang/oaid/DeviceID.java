// Stand-in for the OAID library's id lookup; not the real library. No vendor id service is
// asked: the id is a name-based UUID of the device's ANDROID_ID plus the package name.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.StandInUi;

public final class DeviceID {
    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        return true;
    }

    public static void getOAID(Context context, IGetter getter) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
            // treated as no id below
        }
        if (TextUtils.isEmpty(androidId)) {
            StandInUi.post(() -> getter.onOAIDGetError(
                    new IllegalStateException("no device id available")));
            return;
        }
        String oaid = UUID.nameUUIDFromBytes(
                (androidId + ":" + context.getPackageName()).getBytes(StandardCharsets.UTF_8))
                .toString();
        StandInUi.post(() -> getter.onOAIDGetComplete(oaid));
    }
}
