/*
 * Row model for credit_history; time and data accessors come from TimedRecord.
 */
package com.cytavel.dalvaria.table.user;

import com.cytavel.dalvaria.table.TimedRecord;

public class CreditHistoryTable extends TimedRecord {
    public static final String TABLE_NAME = "credit_history";
}
