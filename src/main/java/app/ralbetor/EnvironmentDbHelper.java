/*
 * Starts DBFlow for the environment-manager database and then checks it. If the integrity check
 * fails or throws, the database file is deleted. Errors during set-up or deletion are logged, not
 * thrown. checkDatabase runs after FlowManager.init, because it asks FlowManager about the
 * database that init has just registered.
 */
package app.ralbetor;

import android.content.Context;

import com.cytavel.android.component.envrionment.EnvironmentManager;
import com.raizlabs.android.dbflow.annotation.NotNull;
import com.raizlabs.android.dbflow.config.EnvironmentManagerGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;

public class EnvironmentDbHelper {
    private static final String LOG_TAG = "HLEnvironmentDBHelper";

    /**
     * 检测数据库
     */
    private static void checkDatabase(Context context) {
        try {
            // A failed check and an exception from the check both lead to deleting the file.
            if (!FlowManager.isDatabaseIntegrityOk(DbConstants.DB_NAME)) {
                deleteOldDatabase(context);
            }
        } catch (Exception e) {
            deleteOldDatabase(context);
        }
    }

    /**
     * 删除数据库文件
     */
    private static void deleteOldDatabase(Context context) {
        try {
            // The file name is the database name plus .db, so the file is
            // hl_environment_manager.db in the app's database directory.
            File dbFile = context.getDatabasePath(DbConstants.DB_NAME + ".db");
            // A missing file is left alone; a failure is logged only when delete returns false.
            if (dbFile != null && dbFile.exists() && !dbFile.delete()) {
                EnvironmentManager.getLogger().error(LOG_TAG, "delete db failed!");
            }
        } catch (Exception e) {
            EnvironmentManager.getLogger().error(LOG_TAG, "delete db failed!", e);
        }
    }

    public static void init(@NotNull Context context) {
        FlowConfig.Builder builder = new FlowConfig.Builder(context.getApplicationContext())
                .addDatabaseHolder(EnvironmentManagerGeneratedDatabaseHolder.class)
                .openDatabasesOnInit(true);
        try {
            // A failure here is logged and not rethrown, and the integrity check below still runs.
            FlowManager.init(builder.build());
        }catch (Exception e){
            EnvironmentManager.getLogger().error(LOG_TAG, "db init error", e);
        }
        checkDatabase(context);
    }
}
