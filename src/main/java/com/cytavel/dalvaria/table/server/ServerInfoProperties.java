package com.cytavel.dalvaria.table.server;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the {@link ServerInfo} table. {@link #FACTORY} looks them up by column name.
 */
public final class ServerInfoProperties {
    /**
     * Resolves a column name to its property.
     */
    public static final BaseContentProvider.PropertyConverter FACTORY = new BaseContentProvider.PropertyConverter() {
        // This delegates to getProperty, so an unknown column name throws IllegalArgumentException
        // here too.
        @Override
        public final IProperty fromName(String columnName) {
            return getProperty(columnName);
        }
    };

    public static final Property<String> TAG = new Property<>(ServerInfo.class, "tag");

    public static final Property<String> DEFAULT_SERVER_URL = new Property<>(ServerInfo.class, "defaultServerUrl");

    public static final Property<String> API_SERVER_URL = new Property<>(ServerInfo.class, "apiServerUrl");

    public static final Property<String> AUTH_SERVER_URL = new Property<>(ServerInfo.class, "authServerUrl");

    public static final Property<String> TCP_SERVER = new Property<>(ServerInfo.class, "tcpServer");

    public static final IntProperty TCP_PORT = new IntProperty(ServerInfo.class, "tcpPort");

    /**
     * The order matches the table's column order and the insert strings. A new array is built on
     * each call, so changing it does not affect later calls.
     */
    public static final IProperty[] getAllColumns() {
        return new IProperty[] {TAG, DEFAULT_SERVER_URL, API_SERVER_URL, AUTH_SERVER_URL, TCP_SERVER, TCP_PORT};
    }

    /**
     *  Get the {@link com.raizlabs.android.dbflow.sql.language.property.BaseProperty} specified by the <b>columnName</b>.
     * @param columnName The column name
     * @throws IllegalArgumentException if the column does not belong to this table
     */
    public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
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
