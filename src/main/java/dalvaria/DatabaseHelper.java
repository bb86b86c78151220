/*
 * Initialises the DBFlow database manager, then deletes the database file when its integrity check
 * fails or cannot run. initDatabase is the entry point; the private helpers run after init, which
 * is configured to open databases on init, so the check runs against an opened database.
 */
package dalvaria;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.annotation.NotNull;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;

public class DatabaseHelper {

    private static final String DB_NAME = DatabaseMigrations.DATABASE_NAME;

    private static final String TAG = "DBHelper";

    /**
     * Any exception from the integrity check is treated the same as a failed check, so the file is
     * deleted in both cases.
     */
    private static void deleteOldDatabaseIfExists(Context context) {
        try {
            if (!FlowManager.isDatabaseIntegrityOk(DB_NAME)) {
                deleteDatabase(context, DB_NAME);
            }
        } catch (Exception e) {
            deleteDatabase(context, DB_NAME);
        }
    }

    private static void deleteDatabase(Context context, String databaseName) {
        // The file name is the database name plus the .db suffix, for example mainNew becomes
        // mainNew.db in the app's database directory; a failed delete is only logged.
        File file = context.getDatabasePath(databaseName + ".db");
        if (file != null && file.exists()) {
            //删除数据库文件
            boolean result = file.delete();
            if (!result) {
                Log.e(TAG, "delete db failed!");
            }
        }
    }

    public static void initDatabase(@NotNull Context context) {
        FlowConfig.Builder builder = new FlowConfig.Builder(context.getApplicationContext()).openDatabasesOnInit(true);
        try {
            FlowManager.init(builder.build());
        } catch (Exception e) {
            Log.e(TAG, "db init error", e);
        }
        // Runs even if init threw, because the init error is only logged and not rethrown.
        deleteOldDatabaseIfExists(context);
    }
}
