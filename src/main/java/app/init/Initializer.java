/*
 * Interface for components set up with the Application and an optional environment name;
 * InitializerDefaults supplies a default for an omitted env argument.
 */
package app.init;

import android.app.Application;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 初始化接口
 */
public interface Initializer {
    void init(@NotNull Application application, @Nullable String env);

    /**
     * 未传 env 时使用默认值 "pro"
     */
    final class InitializerDefaults {
        public static void initWithDefaults(Initializer initializer, Application application, String env, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: init");
            }
            // Bit 2 of mask marks env as omitted: mask 2 passes "pro" whatever env holds, while
            // mask 0 passes env as given.
            initializer.init(application, (mask & 2) != 0 ? "pro" : env);
        }
    }
}
