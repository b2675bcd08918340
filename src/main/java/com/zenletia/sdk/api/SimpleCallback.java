package com.zenletia.sdk.api;

/**
 * Listener with one hook for show and one for click.
 */
public interface SimpleCallback {

  void onShow();

  void onClick();

}
