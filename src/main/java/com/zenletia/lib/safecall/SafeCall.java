/*
 * Passes the context to B.i and registers a do-nothing function named "<init>", whose stored
 * callback log reuses to send text. log does nothing before init; with a non-empty stack it sends
 * the message and stack joined by a newline.
 */
package com.zenletia.lib.safecall;

import android.content.Context;
import android.text.TextUtils;

import as.sad.fk.B;

public class SafeCall {
  private static NamedSafeFunction initFunction;

  public static void init(Context context) {
    B.i(context);
    initFunction = new NamedSafeFunction("<init>") {
      @Override
      protected Object invoke(String[] args) {
        return null;
      }
    };
    SafeCallRegistry registry = createRegistry();
    registry.registerFunction(initFunction);
  }

  public static void log(String message, String stack) {
    if (initFunction != null) {
      String r;
      if (!TextUtils.isEmpty(stack)) {
        r = message + "\n" + stack;
      } else {
        r = message;
      }
      initFunction.sendResult(r);
    }
  }

  public static SafeCallRegistry createRegistry() {
    return new SafeCallRegistry();
  }
}
