/*
 * Contract for a source that holds active and paused flags and registers or unregisters
 * StateObserver instances.
 */
package app.observers;

public interface SessionListener {

    public void setActive(boolean active);

    public void setPaused(boolean paused);

    public void addObserver(StateObserver observer);

    public void removeObserver(StateObserver observer);
}
