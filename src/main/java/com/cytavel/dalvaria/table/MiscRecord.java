/*
 * Holds one misc-table row as a text key envTag and an int enc; MiscRecordAdapter reads and writes
 * it only through these getters and setters.
 */
package com.cytavel.dalvaria.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class MiscRecord extends BaseModel {
    public static final String TABLE_NAME = "misc";

    @Deprecated
    private String envTag;

    private int enc;

    public int getEnc() {
        return enc;
    }

    public String getEnvTag() {
        return envTag;
    }

    public void setEnc(int enc) {
        this.enc = enc;
    }

    public void setEnvTag(String envTag) {
        this.envTag = envTag;
    }
}
