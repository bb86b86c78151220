/*
 * Row model for bad_credit_history; time and data accessors come from TimedRecord.
 */
package com.cytavel.dalvaria.table.user;

import com.cytavel.dalvaria.table.TimedRecord;

public class BadCreditHistoryTable extends TimedRecord {
    public static final String TABLE_NAME = "bad_credit_history";
}
