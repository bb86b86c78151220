/*
 * Gives TimedRecord's time and data fields the table name ride_history_new.
 */
package com.cytavel.dalvaria.table.bike;

import com.cytavel.dalvaria.table.TimedRecord;

public class RideHistoryRecord extends TimedRecord {
    public static final String TABLE_NAME = "ride_history_new";
}
