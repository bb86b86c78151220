/*
 * Gives shared access to the system DisplayManager. getInstance keeps one helper per Context in a
 * synchronized WeakHashMap, and each helper queries the display service through the application
 * context when there is one. Every lookup asks the service afresh, so results reflect the displays
 * present at that moment.
 */
package display2;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

/**
 * 类名：DisplayHelper
 * <br>
 * 描述：提供显示器相关方法
 */
public final class DisplayHelper {

    /** 辅助显示设备 */
    public static final String PRESENTATION_CATEGORY = "android.hardware.display.category.PRESENTATION";

    /**
     * Keys are held weakly, so an entry can go once its Context key is no longer otherwise
     * reachable; all access synchronizes on this map.
     */
    private static final WeakHashMap<Context, DisplayHelper> INSTANCES = new WeakHashMap<Context, DisplayHelper>();

    private DisplayHelper(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    @NonNull
    public static DisplayHelper getInstance(@NonNull Context context){
        synchronized (INSTANCES){
            DisplayHelper displayHelper = INSTANCES.get(context);
            if (displayHelper == null) {
                displayHelper = new DisplayHelper(context);
                INSTANCES.put(context, displayHelper);
            }

            return displayHelper;
        }
    }

    private final Context context;

    @Nullable
    public Display getDisplay(int displayId){
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return displayManager.getDisplay(displayId);
    }

    @NonNull
    public Display[] getDisplays() {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return displayManager.getDisplays();
    }

    @NonNull
    public Display[] getDisplaysByCategory(@Nullable String category) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return displayManager.getDisplays(category);
    }

}
