/*
 * Abstract callbacks a subclass implements: navigateTo with a non-null URI, and onTimeout.
 */
package com.cytavel.anole.splash;

import org.jetbrains.annotations.NotNull;

public abstract class SplashHandler {

    public abstract void navigateTo(@NotNull String uri);

    public abstract void onTimeout();
}
