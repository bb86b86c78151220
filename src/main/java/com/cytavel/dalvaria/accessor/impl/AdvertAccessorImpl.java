package com.cytavel.dalvaria.accessor.impl;

import com.cytavel.dalvaria.table.advert.AdvertHistoryRecord;
import com.cytavel.dalvaria.table.bike.RideHistoryRecord;
import com.cytavel.dalvaria.table.ebike.ElectricRideHistory;
import com.cytavel.dalvaria.table.user.AliRideCardHistoryTable;
import com.cytavel.dalvaria.table.user.BadCreditHistoryTable;
import com.cytavel.dalvaria.table.user.CreditHistoryTable;
import com.cytavel.dalvaria.table.user.RedPacketHistory;
import com.cytavel.dalvaria.table.user.HelloRideCardHistoryTable;
import com.raizlabs.android.dbflow.sql.language.property.i_2;
import com.raizlabs.android.dbflow.sql.language.v_2;

import dbaccessor.AdvertAccessor;

/**
 * Each clear method acts on the table class it passes, which does not always follow the method
 * name. clearUserSessions works on CreditHistoryTable, clearUserDevices on BadCreditHistoryTable
 * and clearUserTokens on RedPacketHistory.
 */
public class AdvertAccessorImpl implements AdvertAccessor {
    /**
     * Only a record whose "time" column is matched against last gets the new value. If none is
     * found nothing changes, and any failure is logged and ignored.
     */
    @Override
    public void updateAdvertByTime(long last, String value) {
        try {
            AdvertHistoryRecord record = new v_2()
                    .n(AdvertHistoryRecord.class)
                    .U0(new i_2(AdvertHistoryRecord.class, "time").i0(last))
                    .m0();
            if (record != null) {
                record.setData(value);
                record.M();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearBikeRecords() {
        com.raizlabs.android.dbflow.sql.language.i_2.y(RideHistoryRecord.class);
    }

    @Override
    public void clearUserSessions() {
        com.raizlabs.android.dbflow.sql.language.i_2.y(CreditHistoryTable.class);
    }

    @Override
    public void clearUserRecords() {
        com.raizlabs.android.dbflow.sql.language.i_2.n(AliRideCardHistoryTable.class);
    }

    @Override
    public void clearEBikeRecords() {
        com.raizlabs.android.dbflow.sql.language.i_2.n(ElectricRideHistory.class);
    }

    @Override
    public void clearUserDevices() {
        com.raizlabs.android.dbflow.sql.language.i_2.y(BadCreditHistoryTable.class);
    }

    @Override
    public void clearUserAuths() {
        com.raizlabs.android.dbflow.sql.language.i_2.n(HelloRideCardHistoryTable.class);
    }

    @Override
    public void clearUserTokens() {
        com.raizlabs.android.dbflow.sql.language.i_2.n(RedPacketHistory.class);
    }

    @Override
    public void clearAdverts() {
        com.raizlabs.android.dbflow.sql.language.i_2.n(AdvertHistoryRecord.class);
    }
}
