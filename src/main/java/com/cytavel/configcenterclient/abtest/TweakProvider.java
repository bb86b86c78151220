package com.cytavel.configcenterclient.abtest;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/**
 * Supplies one tweak: the key it reads, a parser that turns the value stored under that key into a
 * TweakCache, and an on/off switch.
 */
public interface TweakProvider {
  /**
   * 获取 Tweak 的 key
   *
   * @return TweakKey
   */
  @NotNull String getKey();

  /**
   * 解析Tweak
   *
   * @param string tweakKey 对应的结果
   * @return TweakCache
   */
  @NotNull TweakCache parse(@NotNull Object string) throws JSONException;

  /**
   * 是否可用
   *
   * @return Boolean
   */
  boolean isEnabled();
}
