/*
 * Ignores the string and hands the calling NamedSafeFunction itself to the parameter.
 */
package com.zenletia.lib.safecall;

public class BridgeArgParser implements ArgParser {
  @Override
  public Object parse(NamedSafeFunction function, String arg) {
    return function;
  }
}
