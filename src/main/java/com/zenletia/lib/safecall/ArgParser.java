package com.zenletia.lib.safecall;

/**
 * 解析函数参数
 */
public interface ArgParser {
  /**
   * 解析参数
   *
   * @param arg 参数
   * @return 解析后的对象
   */
  Object parse(NamedSafeFunction function, String arg);
}
