package cardview;

/**
 * How an embedded page's web view is set up; null gives the defaults.
 */
public class RenderParams {
}
