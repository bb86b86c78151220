package com.raizlabs.android.dbflow.config;

/**
 * The environment manager's database holder (named so by the build that app/ralbetor/
 * EnvironmentDbHelper comes from): the database "hl_environment_manager" (app.ralbetor.DbConstants).
 */
public final class j_2 extends DatabaseHolder {
    public j_2() {
        new DbConstants_Database(this);
    }
}
