// Stand-in for DBFlow 3's AlterTableMigration (DBFlow is not served by Maven Central), under the
// package and name that dalvaria/DatabaseMigrations imports: onPreMigrate lists the columns with
// addColumn, migrate adds each one the table lacks with ALTER TABLE ... ADD COLUMN.
package migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class TableMigration<T> {
    private final Class<T> table;
    private final Map<String, SQLiteType> columns = new LinkedHashMap<>();

    public TableMigration(Class<T> table) {
        this.table = table;
    }

    public void onPreMigrate() {
    }

    public TableMigration<T> addColumn(SQLiteType type, String columnName) {
        columns.put(columnName, type);
        return this;
    }

    public void migrate(SQLiteDatabase database) {
        String tableName = FlowManager.getModelAdapter(table).getTableName();
        for (Map.Entry<String, SQLiteType> column : columns.entrySet()) {
            boolean present = false;
            try (Cursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null)) {
                while (cursor.moveToNext()) {
                    present |= column.getKey().equals(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            if (!present) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + QueryBuilder.quoteIfNeeded(column.getKey()) + " " + column.getValue().name());
            }
        }
    }
}
