/*
 * Declares lookups of Boolean and String Tweak objects by key and default value, plus a Boolean
 * lookup that also takes a group id and a default rule id; each may throw JSONException.
 */
package com.cytavel.configcenterclient;

import com.cytavel.configcenterclient.abtest.Tweak;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface TweakProvider {
  @NotNull
  Tweak<Boolean> getBooleanTweak(@NotNull String key, boolean defaultValue) throws JSONException;

  @NotNull
  Tweak<String> getStringTweak(@NotNull String key, @NotNull String defaultValue) throws JSONException;

  @NotNull
  Tweak<Boolean> getBooleanTweakWithGroup(@NotNull String groupId, @NotNull String key, @NotNull String defaultRuleId, boolean defaultValue) throws JSONException;
}
