/*
 * Declares two independent operations, release and remove, for implementers to define.
 */
package app.view;

public interface Releasable {
    void release();

    void remove();
}
