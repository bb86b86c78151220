package cardview;

/**
 * Told when an embedded page asks for another window height (in dp).
 */
public interface CardViewListener {
    void onWindowResize(int width, int height);
}
