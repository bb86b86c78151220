/*
 * Adds only the hello_timescard_history table name to TimedRecord; everything else is inherited.
 */
package com.cytavel.dalvaria.table.user;

import com.cytavel.dalvaria.table.TimedRecord;

/**
 * TimesCard 历史记录
 */
public class TimesCardHistory extends TimedRecord {

    public static final String TABLE_NAME = "hello_timescard_history";

}
