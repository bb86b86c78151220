/*
 * Contract for a host that creates and loads hybrid view pages identified by a page id, and that
 * manages their plugins and sessions. The NotNull and Nullable annotations mark which arguments
 * and results may be null, so callers of createPage and getConfig must handle null.
 */
package obnolix;

import android.content.Context;

import com.cytavel.hb.web.obnolix.core.EventModel;
import com.cytavel.hb.web.obnolix.core.ObnoLixState;
import com.cytavel.hb.web.obnolix.core.HybridViewPlugin;
import com.cytavel.hb.web.obnolix.core.WebViewEventListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ObnoLixHost {

    @NotNull
    List<String> getPreloadUrls(@NotNull Context context, @NotNull String url);

    @Nullable
    HybridViewPlugin createPage(@NotNull Context context, @NotNull String url, @NotNull String domain);

    void loadPage(@NotNull String pageId, @Nullable String bundleRequest, @NotNull ObnoLixState state, @NotNull EventModel eventModel);

    void registerPlugin(@NotNull HybridViewPlugin plugin);

    void removeSession(@NotNull String pageId);

    @Nullable
    WebViewEventListener getConfig();

}
