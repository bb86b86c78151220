/*
 * Callbacks taking the new value of an active flag or a paused flag.
 */
package app.observers;

public interface StateObserver {

    public void onActiveChanged(boolean active);

    public void onPausedChanged(boolean paused);
}
