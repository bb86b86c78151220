package com.raizlabs.android.dbflow.config;

import com.cytavel.android.component.envrionment.storage.datasource.db.tables.ServerInfoAdapter;

import app.ralbetor.DbConstants;

/**
 * The environment manager's database "hl_environment_manager", version 1, with its server_info
 * table.
 */
public final class DbConstants_Database extends DatabaseDefinition {
    public DbConstants_Database(DatabaseHolder holder) {
        holder.putDatabase(this);
        addModelAdapter(new ServerInfoAdapter(holder, this));
    }

    @Override
    public String getDatabaseName() {
        return DbConstants.DB_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return DbConstants.DB_VERSION;
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return DbConstants.class;
    }
}
