// Stand-in for the vivo union SDK's exit callback; not the real SDK.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
