/*
 * Defines the database version and name, plus table migrations that add columns to existing
 * tables. The targets are the search history, login info and location report tables; each
 * migration class is built with its table class and overrides only onPreMigrate, where it calls
 * addColumn with a SQLite type and a column name. None of them removes or renames a column.
 */
package dalvaria;

import com.cytavel.dalvaria.table.hitch.HitchLocationReport;
import com.cytavel.dalvaria.table.taxi.SearchHistory;
import com.cytavel.dalvaria.table.user.LoginInfo;
import com.raizlabs.android.dbflow.sql.SQLiteType;

import migration.TableMigration;

/**
 * 数据库迁移辅助类
 */
public final class DatabaseMigrations {

    public static final int DATABASE_VERSION = 13;

    /**
     * Also used by DatabaseHelper to build the on-disk file name, mainNew.db.
     */
    public static final String DATABASE_NAME        = "mainNew";


    /**
     * Adds the text column poiId to the search history table; the migrations below follow the same
     * pattern of one class per change to one table.
     */
    public static class TaxiPoiMigration extends TableMigration<SearchHistory> {

        public TaxiPoiMigration(Class<SearchHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "poiId");
        }
    }

    public static class TaxiCityMigration extends TableMigration<SearchHistory> {

        public TaxiCityMigration(Class<SearchHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "cityName");
        }
    }

    public static class TaxiTypeMigration extends TableMigration<SearchHistory> {

        public TaxiTypeMigration(Class<SearchHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Adds three columns in one migration, two text columns and one integer column, in the
            // order listed.
            addColumn(SQLiteType.TEXT, "type");
            addColumn(SQLiteType.TEXT, "adName");
            addColumn(SQLiteType.INTEGER, "distance");
        }
    }

    /**
     * Targets the login info table rather than search history, adding the text column userNewId.
     */
    public static class UserNewIdMigration extends TableMigration<LoginInfo> {

        public UserNewIdMigration(Class<LoginInfo> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "userNewId");
        }
    }

    public static class TaxiUserMigration extends TableMigration<SearchHistory> {

        public TaxiUserMigration(Class<SearchHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "userId");
        }
    }

    public static class TicketMigration extends TableMigration<LoginInfo> {

        public TicketMigration(Class<LoginInfo> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "ticket");
        }
    }

    /**
     * The only migration on the location report table; productType is stored as an integer.
     */
    public static class HitchProductTypeMigration extends TableMigration<HitchLocationReport> {

        public HitchProductTypeMigration(Class<HitchLocationReport> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "productType");
        }
    }
}
