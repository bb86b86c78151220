/*
 * Row model for the electric ride history table, with inherited time and data accessors.
 */
package com.cytavel.dalvaria.table.ebike;

import com.cytavel.dalvaria.table.TimedRecord;

public class ElectricRideHistory extends TimedRecord {

    public final static String tableName = "electric_ride_history_new";

}
