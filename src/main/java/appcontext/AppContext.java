package appcontext;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The application context the SDK keeps once a product has started.
 */
public class AppContext {
    private static Context context;

    public static void init(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The activity behind a view's context; null when there is none.
     */
    public static Activity getActivity(Context viewContext) {
        Context c = viewContext;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
