package com.zenletia.sdk.api;

/**
 * Receives the outcome of the flow started by AdSdkFacade.startSdk.
 */
public interface LoadCallback {

  void onSuccess();

  void onFailure(int code, String message);

}
