/*
 * Holds one CoroutineScope on Dispatchers.IO, reachable both as the static field scope and through
 * getScope on INSTANCE; the private constructor prevents any other instance.
 */
package com.cytavel.configcenterclient;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public final class CoroutineScopeHolder {
  private CoroutineScopeHolder() {
  }

  @NotNull
  public final CoroutineScope getScope() {
    return scope;
  }

  public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

  public static final CoroutineScopeHolder INSTANCE = new CoroutineScopeHolder();
}
