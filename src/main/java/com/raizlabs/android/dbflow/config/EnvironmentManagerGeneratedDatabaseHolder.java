package com.raizlabs.android.dbflow.config;

/**
 * The environment manager module's generated database holder, which app/ralbetor/
 * EnvironmentDbHelper adds to its FlowConfig: the database "hl_environment_manager"
 * (app.ralbetor.DbConstants).
 */
public final class EnvironmentManagerGeneratedDatabaseHolder extends DatabaseHolder {
    public EnvironmentManagerGeneratedDatabaseHolder() {
        new DbConstants_Database(this);
    }
}
