/*
 * Receives either a typed result or an error code, message and throwable.
 */
package com.zenletia.ads.util;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code, String msg, Throwable throwable);
}
