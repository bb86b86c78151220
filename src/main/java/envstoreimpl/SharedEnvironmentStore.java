package envstoreimpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.networking.http.core.HttpClientFacade;

import org.json.JSONException;
import org.json.JSONObject;

import envconfig.EnvironmentConfig;
import envstore.EnvironmentStore;

/**
 * Keeps each config as a JSON entry of the shared preferences "hl_environment", under
 * "packageName|tag". The context is the one the networking was started with.
 */
public class SharedEnvironmentStore implements EnvironmentStore {

    private static final String PREFS_NAME = "hl_environment";
    private static final String SEPARATOR = "|";

    private SharedPreferences prefs() {
        return HttpClientFacade.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public EnvironmentConfig find(String packageName, String tag) {
        String json = prefs().getString(packageName + SEPARATOR + tag, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            EnvironmentConfig config = new EnvironmentConfig(packageName, tag);
            config.setDefaultServerUrl(object.optString("defaultServerUrl", null));
            config.setApiServerUrl(object.optString("apiServerUrl", null));
            config.setAuthServerUrl(object.optString("authServerUrl", null));
            config.setTcpServer(object.optString("tcpServer", null));
            config.setTcpPort(object.optInt("tcpPort"));
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void save(EnvironmentConfig config) {
        try {
            JSONObject object = new JSONObject()
                    .putOpt("defaultServerUrl", config.getDefaultServerUrl())
                    .putOpt("apiServerUrl", config.getApiServerUrl())
                    .putOpt("authServerUrl", config.getAuthServerUrl())
                    .putOpt("tcpServer", config.getTcpServer())
                    .put("tcpPort", config.getTcpPort());
            prefs().edit().putString(config.getPackageName() + SEPARATOR + config.getTag(), object.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void clear(String packageName) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(packageName + SEPARATOR)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    @Override
    public void clearAll() {
        prefs().edit().clear().apply();
    }
}
