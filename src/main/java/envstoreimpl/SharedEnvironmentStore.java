package envstoreimpl;

import com.cytavel.android.component.envrionment.EnvironmentManager;
import com.cytavel.android.component.envrionment.storage.datasource.db.tables.ServerInfo;
import com.cytavel.android.component.envrionment.storage.datasource.db.tables.ServerInfoColumns;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import envconfig.EnvironmentConfig;
import envstore.EnvironmentStore;

/**
 * The environment store shared by every module: the server_info table of the environment
 * database (hl_environment_manager, opened by EnvironmentManager.init), one row per module
 * package and tag. A database error is logged and reads as "nothing stored".
 */
public class SharedEnvironmentStore implements EnvironmentStore {

    private static final String LOG_TAG = "HLSharedEnvironmentStore";

    @Override
    public EnvironmentConfig find(String packageName, String tag) {
        try {
            ServerInfo info = new Select().from(ServerInfo.class)
                    .where(ServerInfoColumns.MODULE_PACKAGE_NAME.eq(packageName))
                    .where(ServerInfoColumns.TAG.eq(tag))
                    .querySingle();
            if (info == null) {
                return null;
            }
            EnvironmentConfig config = new EnvironmentConfig(info.getModulePackageName(), info.getTag());
            config.setDefaultServerUrl(info.getDefaultServerUrl());
            config.setApiServerUrl(info.getApiServerUrl());
            config.setAuthServerUrl(info.getAuthServerUrl());
            config.setTcpServer(info.getTcpServer());
            config.setTcpPort(info.getTcpPort());
            return config;
        } catch (Exception e) {
            EnvironmentManager.getLogger().error(LOG_TAG, "find failed", e);
            return null;
        }
    }

    @Override
    public void save(EnvironmentConfig config) {
        try {
            ServerInfo info = new ServerInfo();
            info.setModulePackageName(config.getPackageName());
            info.setTag(config.getTag());
            info.setDefaultServerUrl(config.getDefaultServerUrl());
            info.setApiServerUrl(config.getApiServerUrl());
            info.setAuthServerUrl(config.getAuthServerUrl());
            info.setTcpServer(config.getTcpServer());
            info.setTcpPort(config.getTcpPort());
            info.save();
        } catch (Exception e) {
            EnvironmentManager.getLogger().error(LOG_TAG, "save failed", e);
        }
    }

    @Override
    public void clear(String packageName) {
        try {
            new Delete().from(ServerInfo.class)
                    .where(ServerInfoColumns.MODULE_PACKAGE_NAME.eq(packageName))
                    .execute();
        } catch (Exception e) {
            EnvironmentManager.getLogger().error(LOG_TAG, "clear failed", e);
        }
    }

    @Override
    public void clearAll() {
        try {
            Delete.table(ServerInfo.class);
        } catch (Exception e) {
            EnvironmentManager.getLogger().error(LOG_TAG, "clear failed", e);
        }
    }
}
