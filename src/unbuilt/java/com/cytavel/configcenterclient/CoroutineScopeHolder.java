package com.cytavel.configcenterclient;

import kotlinx.coroutines.c1_2;
import kotlinx.coroutines.p0_2;
import kotlinx.coroutines.q0_2;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one coroutine scope, created when the class loads and shared by all callers.
 */
public final class CoroutineScopeHolder {
  /**
   * Private so INSTANCE is the only instance.
   */
  private CoroutineScopeHolder() {
  }

  @NotNull
  public final p0_2 getScope() {
    return scope;
  }

  private static final p0_2 scope = q0_2.a(c1_2.c());

  public static final CoroutineScopeHolder INSTANCE = new CoroutineScopeHolder();
}
