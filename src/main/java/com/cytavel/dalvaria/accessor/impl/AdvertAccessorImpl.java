/*
 * Implements AdvertAccessor on DBFlow tables. updateAdvertByTime rewrites the data of a stored
 * advert row found by its time value. Every other method empties one table outright: ride history,
 * credit history, bad credit history, one of two ride card histories, electric ride history, red
 * packet history or adverts. The methods share no state, need no call order and run on the calling
 * thread.
 */
package com.cytavel.dalvaria.accessor.impl;

import com.cytavel.dalvaria.table.advert.AdvertHistoryRecord;
import com.cytavel.dalvaria.table.bike.RideHistoryRecord;
import com.cytavel.dalvaria.table.ebike.ElectricRideHistory;
import com.cytavel.dalvaria.table.user.AliRideCardHistoryTable;
import com.cytavel.dalvaria.table.user.BadCreditHistoryTable;
import com.cytavel.dalvaria.table.user.CreditHistoryTable;
import com.cytavel.dalvaria.table.user.RedPacketHistory;
import com.cytavel.dalvaria.table.user.HelloRideCardHistoryTable;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

import dbaccessor.AdvertAccessor;

public class AdvertAccessorImpl implements AdvertAccessor {
    @Override
    public void updateAdvertByTime(long last, String value) {
        try {
            // querySingle yields only the first row whose time equals last, so if several adverts
            // share that time only one of them is updated.
            AdvertHistoryRecord record = new Select()
                    .from(AdvertHistoryRecord.class)
                    .where(new LongProperty(AdvertHistoryRecord.class, "time").eq(last))
                    .querySingle();
            // When no row has that time nothing is written; this method never inserts a new
            // advert.
            if (record != null) {
                record.setData(value);
                record.update();
            }
        } catch (Exception e) {
            // Query or update failures are printed and swallowed, so the caller cannot tell an
            // update from a silent no-op.
            e.printStackTrace();
        }
    }

    @Override
    public void clearBikeRecords() {
        com.raizlabs.android.dbflow.sql.language.Delete.table(RideHistoryRecord.class);
    }

    @Override
    public void clearUserSessions() {
        com.raizlabs.android.dbflow.sql.language.Delete.table(CreditHistoryTable.class);
    }

    @Override
    public void clearUserRecords() {
        // Delete.tables accepts several classes; given one class it clears that table just as
        // Delete.table does.
        com.raizlabs.android.dbflow.sql.language.Delete.tables(AliRideCardHistoryTable.class);
    }

    @Override
    public void clearEBikeRecords() {
        com.raizlabs.android.dbflow.sql.language.Delete.tables(ElectricRideHistory.class);
    }

    @Override
    public void clearUserDevices() {
        com.raizlabs.android.dbflow.sql.language.Delete.table(BadCreditHistoryTable.class);
    }

    @Override
    public void clearUserAuths() {
        com.raizlabs.android.dbflow.sql.language.Delete.tables(HelloRideCardHistoryTable.class);
    }

    @Override
    public void clearUserTokens() {
        com.raizlabs.android.dbflow.sql.language.Delete.tables(RedPacketHistory.class);
    }

    @Override
    public void clearAdverts() {
        com.raizlabs.android.dbflow.sql.language.Delete.tables(AdvertHistoryRecord.class);
    }
}
