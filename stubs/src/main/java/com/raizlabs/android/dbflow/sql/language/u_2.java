// Stand-in for DBFlow 3's SQLite entry class under its renamed (R8) name: i() = select (all or
// the given columns), e() = delete.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.f_2;

public class u_2 {

    public static Select i(f_2... columns) {
        return new Select(columns);
    }

    public static i_2 e() {
        return new i_2();
    }
}
