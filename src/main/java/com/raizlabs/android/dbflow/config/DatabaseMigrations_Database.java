package com.raizlabs.android.dbflow.config;

import com.cytavel.dalvaria.table.MiscRecordAdapter;
import com.cytavel.dalvaria.table.advert.AdvertHistoryAdapter;
import com.cytavel.dalvaria.table.bike.BikeNavigationAdapter;
import com.cytavel.dalvaria.table.bike.RideHistoryNewAdapter;
import com.cytavel.dalvaria.table.bus.BusSearchHistoryAdapter;
import com.cytavel.dalvaria.table.ebike.ElectricRideHistoryAdapter;
import com.cytavel.dalvaria.table.hitch.HitchLocationReport;
import com.cytavel.dalvaria.table.hitch.HitchLocationReportAdapter;
import com.cytavel.dalvaria.table.server.ServerInfoAdapter;
import com.cytavel.dalvaria.table.taxi.SearchHistory;
import com.cytavel.dalvaria.table.taxi.SearchHistoryAdapter;
import com.cytavel.dalvaria.table.user.AliRideCardHistoryAdapter;
import com.cytavel.dalvaria.table.user.BadCreditHistoryAdapter;
import com.cytavel.dalvaria.table.user.CreditHistoryAdapter;
import com.cytavel.dalvaria.table.user.LoginAccountAdapter;
import com.cytavel.dalvaria.table.user.LoginInfo;
import com.cytavel.dalvaria.table.user.LoginInfoAdapter;
import com.cytavel.dalvaria.table.user.RedPacketHistoryAdapter;
import com.cytavel.dalvaria.table.user.RideCardHistoryAdapter;
import com.cytavel.dalvaria.table.user.SearchHistoryInfoAdapter;
import com.cytavel.dalvaria.table.user.TimesCardHistoryAdapter;
import com.cytavel.dalvaria.table.user.UserInfoAdapter;

import dalvaria.DatabaseMigrations;

/**
 * The main database "mainNew", version 13 (dalvaria.DatabaseMigrations), with its 19 tables.
 * The versions of the column migrations are not in the tree: each is registered for version 13,
 * so an upgrade from any older version adds the columns that its tables lack.
 */
public final class DatabaseMigrations_Database extends DatabaseDefinition {
    public DatabaseMigrations_Database(DatabaseHolder holder) {
        holder.putDatabase(this);
        addModelAdapter(new LoginInfoAdapter(holder, this));
        addModelAdapter(new LoginAccountAdapter(holder, this));
        addModelAdapter(new UserInfoAdapter(holder, this));
        addModelAdapter(new SearchHistoryAdapter(holder, this));
        addModelAdapter(new SearchHistoryInfoAdapter(holder, this));
        addModelAdapter(new BusSearchHistoryAdapter(holder, this));
        addModelAdapter(new ServerInfoAdapter(holder, this));
        addModelAdapter(new MiscRecordAdapter(holder, this));
        addModelAdapter(new AdvertHistoryAdapter(holder, this));
        addModelAdapter(new RideHistoryNewAdapter(holder, this));
        addModelAdapter(new BikeNavigationAdapter(holder, this));
        addModelAdapter(new ElectricRideHistoryAdapter(holder, this));
        addModelAdapter(new HitchLocationReportAdapter(holder, this));
        addModelAdapter(new CreditHistoryAdapter(holder, this));
        addModelAdapter(new BadCreditHistoryAdapter(holder, this));
        addModelAdapter(new AliRideCardHistoryAdapter(holder, this));
        addModelAdapter(new RideCardHistoryAdapter(holder, this));
        addModelAdapter(new TimesCardHistoryAdapter(holder, this));
        addModelAdapter(new RedPacketHistoryAdapter(holder, this));
        addMigration(DatabaseMigrations.DATABASE_VERSION, new DatabaseMigrations.TaxiPoiMigration(SearchHistory.class));
        addMigration(DatabaseMigrations.DATABASE_VERSION, new DatabaseMigrations.TaxiCityMigration(SearchHistory.class));
        addMigration(DatabaseMigrations.DATABASE_VERSION, new DatabaseMigrations.TaxiTypeMigration(SearchHistory.class));
        addMigration(DatabaseMigrations.DATABASE_VERSION, new DatabaseMigrations.UserNewIdMigration(LoginInfo.class));
        addMigration(DatabaseMigrations.DATABASE_VERSION, new DatabaseMigrations.TaxiUserMigration(SearchHistory.class));
        addMigration(DatabaseMigrations.DATABASE_VERSION, new DatabaseMigrations.TicketMigration(LoginInfo.class));
        addMigration(DatabaseMigrations.DATABASE_VERSION, new DatabaseMigrations.HitchProductTypeMigration(HitchLocationReport.class));
    }

    @Override
    public String getDatabaseName() {
        return DatabaseMigrations.DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return DatabaseMigrations.DATABASE_VERSION;
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return DatabaseMigrations.class;
    }
}
