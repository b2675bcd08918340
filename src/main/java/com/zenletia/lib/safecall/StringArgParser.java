/*
 * Passes the raw string through unchanged; a missing argument arrives as null.
 */
package com.zenletia.lib.safecall;

public class StringArgParser implements ArgParser {
  @Override
  public Object parse(NamedSafeFunction function, String arg) {
    return arg;
  }
}
