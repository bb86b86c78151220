/*
 * Base for one schema step that moves a SQLite database from startVersion to endVersion;
 * subclasses put the work in migrate.
 */
package dbmigration;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DatabaseMigration {

    public final int startVersion;
    public final int endVersion;

    public DatabaseMigration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion   = endVersion;
    }

    public abstract void migrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase);
}
