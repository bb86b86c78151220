/*
 * Final start and stop hooks whose bodies are empty, so calling them has no effect.
 */
package lifecycle;

public final class LifecycleHooks {
    public final void onStart() {}

    public final void onStop() {}
}
