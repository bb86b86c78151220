package render;

import android.view.View;

import pageflow.WebParams;

/**
 * Opens a page: builds the page's web params from the request, then shows it (an activity, or a
 * view for an embedded page).
 */
public abstract class Render {

    public abstract WebParams createParams(RenderRequest request);

    public abstract Result render(RenderRequest request, WebParams params);

    public static class Result {
        public final boolean success;
        public final View view;

        public Result(boolean success) {
            this(success, null);
        }

        public Result(boolean success, View view) {
            this.success = success;
            this.view = view;
        }

        @Override
        public String toString() {
            return "Render.Result{success=" + success + ", view=" + view + '}';
        }
    }
}
