package web;

/**
 * Called when a page's web view is ready to be shown.
 */
public interface LoadCallback {
    void onLoaded();
}
