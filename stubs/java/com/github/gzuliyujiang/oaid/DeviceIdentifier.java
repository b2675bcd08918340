// Stand-in for the OAID library's registration entry; not the real library.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {
    private static volatile Application application;

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
        DeviceIdentifier.application = application;
    }

    /** The application given to register, or null before it. */
    public static Application getApplication() {
        return application;
    }
}
