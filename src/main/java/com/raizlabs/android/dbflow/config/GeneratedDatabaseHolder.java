package com.raizlabs.android.dbflow.config;

import java.util.Date;

import data.converter.LongDateConverter;

/**
 * The app module's database holder, which FlowManager.init loads by this name: the main database
 * "mainNew" (dalvaria.DatabaseMigrations), and the Date converter its login_account table uses.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        typeConverters.put(Date.class, new LongDateConverter());
        new DatabaseMigrations_Database(this);
    }
}
