/*
 * Declares read access to config values: a readiness check, a presence check, a string map per
 * key, and typed getters taking a key plus a nullable value of that type.
 */
package com.cytavel.configcenterclient;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigStore {
  @NotNull
  Map<String, String> getStringMap(@NotNull String key);

  boolean isReady();

  boolean contains(@NotNull String key);

  @Nullable
  Boolean getBoolean(@NotNull String k, @Nullable Boolean v);

  @Nullable
  Number getNumber(@NotNull String k, @Nullable Number v);

  @Nullable
  String getString(@NotNull String k, @Nullable String v);
}
