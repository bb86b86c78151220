// Stand-in for DBFlow 3's DatabaseStatement under its renamed (R8) name, with the members the
// tree calls: v = bindString, A = bindNull, x = bindLong, l = bindDouble, k = simpleQueryForLong.
package com.raizlabs.android.dbflow.structure.database;

public interface f_2 {
    void v(int index, String value);

    void A(int index);

    void x(int index, long value);

    void l(int index, double value);

    long k();
}
