// Stand-in for the OAID library's result callback; not the real library. The caller marks the
// parameters @NonNull; the annotation is left off here so the stand-in needs no androidx jar.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
