/*
 * Base for a named function object: run records the callback it is given and passes the string
 * arguments to the subclass's invoke. sendResult later hands text to the callback from the most
 * recent run.
 */
package com.zenletia.lib.safecall;

import as.sad.fk.C;
import as.sad.fk.e;

public abstract class NamedSafeFunction implements C {
  private e callback;
  private final String name;

  public NamedSafeFunction(String name) {
    this.name = name;
  }

  public final String getName() {
    return name;
  }

  public final void sendResult(String result) {
    callback.onResult(result);
  }

  @Override
  public final Object run(e onResult, String[] args) {
    callback = onResult;
    return invoke(args);
  }

  protected abstract Object invoke(String[] args);
}
