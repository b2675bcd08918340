/*
 * Turns a string argument into a Float; empty or null input gives null when nullable and throws
 * otherwise.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class FloatArgParser implements ArgParser {
  private final boolean nullable;

  public FloatArgParser(boolean nullable) {
    this.nullable = nullable;
  }

  @Override
  public Object parse(NamedSafeFunction function, String arg) {
    if (TextUtils.isEmpty(arg)) {
      if (!nullable) {
        throw new IllegalArgumentException("Nonnull param");
      } else {
        return null;
      }
    }
    // Non-numeric text such as "abc" throws NumberFormatException.
    return Float.parseFloat(arg);
  }
}
