/*
 * Lets callers set a float scale factor and read it back.
 */
package app.view;

public interface Scalable {
    void setScale(float scale);

    float getScale();
}
