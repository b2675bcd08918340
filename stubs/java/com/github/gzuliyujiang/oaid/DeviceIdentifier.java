// Stand-in for the OAID library's registration entry; not the real library.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    /** Nothing needs the application here. */
    public static void register(Application application) {
    }
}
