/*
 * Adds only the redpacket_history table name to TimedRecord; all other members are inherited.
 */
package com.cytavel.dalvaria.table.user;

import com.cytavel.dalvaria.table.TimedRecord;

/**
 * 红包
 */
public class RedPacketHistory extends TimedRecord{

    public static final String TABLE_NAME = "redpacket_history";
}
