// Stand-in for DBFlow 3's Select under its renamed (R8) name.
package com.raizlabs.android.dbflow.sql.language;

public class v_2 extends Select {
    public v_2() {
    }

    public v_2(Method count) {
        super(count);
    }
}
