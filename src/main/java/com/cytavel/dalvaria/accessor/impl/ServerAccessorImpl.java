/*
 * Persists two small configurations as DBFlow rows and converts them to and from JSON text: the
 * server endpoints (three URLs plus a TCP host and port) in ServerInfo, and an integer enc value
 * in MiscRecord. Each save method parses the input, fills a new row and saves it. Each get method
 * reads the first row back into JSON with the same key names, and each clear method deletes every
 * row of its table. Parse and save errors are printed and swallowed rather than thrown.
 */
package com.cytavel.dalvaria.accessor.impl;

import com.cytavel.dalvaria.table.MiscRecord;
import com.cytavel.dalvaria.table.server.ServerInfo;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import dbaccessor.ServerAccessor;

import java.util.Iterator;

import org.json.JSONObject;

public class ServerAccessorImpl implements ServerAccessor {
    @Override
    public void clearServerConfig() {
        Delete.table(ServerInfo.class);
    }

    @Override
    public void clearEncryptionConfig() {
        Delete.table(MiscRecord.class);
    }

    @Override
    public void saveEncryptionConfig(String json) {
        try {
            // getInt throws when enc is missing or not numeric, so nothing is saved; a numeric
            // string such as "3" is coerced to 3.
            JSONObject jsonObject = new JSONObject(json);
            MiscRecord miscRecord = new MiscRecord();
            miscRecord.setEnc(jsonObject.getInt("enc"));
            miscRecord.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no record is found, when exists() returns false, or when building the JSON
     * throws.
     */
    @Override
    public String getServerConfigJson() {
        // Only the first row is read, whatever else the table holds.
        ServerInfo serverInfo = new Select()
                .from(ServerInfo.class)
                .querySingle();
        if (serverInfo != null && serverInfo.exists()) {
            try {
                JSONObject json = new JSONObject();
                // Keys match those accepted by saveServerConfig, so the output can be fed back to
                // it.
                json.put("defaultServerUrl", serverInfo.getDefaultServerUrl());
                json.put("apiServerUrl", serverInfo.getApiServerUrl());
                json.put("authServerUrl", serverInfo.getAuthServerUrl());
                json.put("tcpServer", serverInfo.getTcpServer());
                json.put("tcpPort", serverInfo.getTcpPort());
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    public void saveServerConfig(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ServerInfo serverInfo = new ServerInfo();
            // Every key is examined, with names compared case-insensitively, e.g. "TCPPORT" still
            // sets the port; unknown keys are ignored and absent ones leave their field unset.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString coerces non-string values, so a numeric tcpPort of 8080 becomes "8080"
                // here and is parsed back below.
                String value = jsonObject.getString(key);
                if ("defaultServerUrl".equalsIgnoreCase(key)) {
                    serverInfo.setDefaultServerUrl(value);
                } else if ("apiServerUrl".equalsIgnoreCase(key)) {
                    serverInfo.setApiServerUrl(value);
                } else if ("authServerUrl".equalsIgnoreCase(key)) {
                    serverInfo.setAuthServerUrl(value);
                } else if ("tcpServer".equalsIgnoreCase(key)) {
                    serverInfo.setTcpServer(value);
                } else if ("tcpPort".equalsIgnoreCase(key)) {
                    // A non-numeric port throws NumberFormatException, which aborts the whole
                    // save, including URLs already set on the row.
                    serverInfo.setTcpPort(Integer.valueOf(value));
                }
            }
            serverInfo.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no record, when exists() returns false, or when writing the JSON
     * fails.
     */
    @Override
    public String getEncryptionConfigJson() {
        MiscRecord miscRecord = new Select()
                .from(MiscRecord.class)
                .querySingle();
        if (miscRecord != null && miscRecord.exists()) {
            try {
                JSONObject json = new JSONObject();
                // Only the enc value is exported; an absent row or failed existence check yields
                // null as documented above.
                json.put("enc", miscRecord.getEnc());
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
