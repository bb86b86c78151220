/*
 * Declares a store of configuration values keyed by module and key, with one lookup that also
 * takes a group. The single-value lookups may return null, but getModuleConfigs must return a
 * non-null map of one module's entries. loadModule reports its outcome by calling onLoaded or
 * onFailed on the given Callback2.
 */
package app.configcenter;

import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 存储
 */
public interface ConfigStore {
    void clear();

    void deleteAll();

    boolean hasConfig(@NotNull String module, @NotNull String key);

    @Nullable
    String getConfigValue(@NotNull String module, @NotNull String group, @NotNull String key);

    @Nullable
    String getConfig(@NotNull String module, @NotNull String key);

    @NotNull
    Map<String, String> getModuleConfigs(@NotNull String module);

    boolean updateConfig(@NotNull String module,
                         @NotNull String key,
                         @NotNull String value,
                         @NotNull String itemOwnGroup);

    void loadModule(@NotNull ModuleItem module, @NotNull Callback2 callback);

    interface Callback2 {
        void onLoaded();
        void onFailed();
    }
}
