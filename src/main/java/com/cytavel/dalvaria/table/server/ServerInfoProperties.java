package com.cytavel.dalvaria.table.server;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.f_2;
import com.raizlabs.android.dbflow.sql.language.property.h_2;
import com.raizlabs.android.dbflow.sql.language.property.j_2;

/**
 * Column properties of the {@link ServerInfo} table. {@link #FACTORY} looks them up by column name.
 */
public final class ServerInfoProperties {
    /**
     * Resolves a column name to its property.
     */
    public static final BaseContentProvider.b_2 FACTORY = new BaseContentProvider.b_2() {
        // This delegates to getProperty, so an unknown column name throws IllegalArgumentException
        // here too.
        @Override
        public final f_2 a(String columnName) {
            return getProperty(columnName);
        }
    };

    public static final j_2<String> TAG = new j_2<>(ServerInfo.class, "tag");

    public static final j_2<String> DEFAULT_SERVER_URL = new j_2<>(ServerInfo.class, "defaultServerUrl");

    public static final j_2<String> API_SERVER_URL = new j_2<>(ServerInfo.class, "apiServerUrl");

    public static final j_2<String> AUTH_SERVER_URL = new j_2<>(ServerInfo.class, "authServerUrl");

    public static final j_2<String> TCP_SERVER = new j_2<>(ServerInfo.class, "tcpServer");

    public static final h_2 TCP_PORT = new h_2(ServerInfo.class, "tcpPort");

    /**
     * The order matches the table's column order and the insert strings. A new array is built on
     * each call, so changing it does not affect later calls.
     */
    public static final f_2[] getAllColumns() {
        return new f_2[] {TAG, DEFAULT_SERVER_URL, API_SERVER_URL, AUTH_SERVER_URL, TCP_SERVER, TCP_PORT};
    }

    /**
     *  Get the {@link com.raizlabs.android.dbflow.sql.language.property.a_2} specified by the <b>columnName</b>.
     * @param columnName The column name
     * @throws IllegalArgumentException if the column does not belong to this table
     */
    public static com.raizlabs.android.dbflow.sql.language.property.a_2 getProperty(String columnName) {
        // The name goes through quoteIfNeeded before the switch. Every case is written with backticks, so a
        // lookup only succeeds for a name that ends up in that form.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`defaultServerUrl`" : {
                return DEFAULT_SERVER_URL;
            }

            case "`tag`" : {
                return TAG;
            }

            case "`tcpServer`" : {
                return TCP_SERVER;
            }

            case "`apiServerUrl`" : {
                return API_SERVER_URL;
            }

            case "`authServerUrl`" : {
                return AUTH_SERVER_URL;
            }

            case "`tcpPort`" : {
                return TCP_PORT;
            }

            default: {
                // This is reached for any name outside the six columns of server_info, including a
                // column of another table.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
