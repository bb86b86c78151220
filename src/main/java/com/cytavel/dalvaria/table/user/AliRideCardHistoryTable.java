/*
 * Row model for ali_ridecard_history; its time and data accessors come from TimedRecord.
 */
package com.cytavel.dalvaria.table.user;

import com.cytavel.dalvaria.table.TimedRecord;

public class AliRideCardHistoryTable extends TimedRecord{
    public static final String TABLE_NAME = "ali_ridecard_history";
}
