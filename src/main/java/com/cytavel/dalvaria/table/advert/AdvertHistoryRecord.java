/*
 * Ties TimedRecord's time and data to the hellobi_history table through TABLE_NAME.
 */
package com.cytavel.dalvaria.table.advert;

import com.cytavel.dalvaria.table.TimedRecord;

public class AdvertHistoryRecord extends TimedRecord {
    public static final String TABLE_NAME = "hellobi_history";
}
