/*
 * Names the hello_ridecard_history table; every other member comes from TimedRecord.
 */
package com.cytavel.dalvaria.table.user;

import com.cytavel.dalvaria.table.TimedRecord;

public class HelloRideCardHistoryTable extends TimedRecord {
    public static final String TABLE_NAME = "hello_ridecard_history";
}
