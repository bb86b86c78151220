// Stand-in for DBFlow 3's IProperty under its renamed (R8) name: a table column. IProperty
// extends it, so the columns of both builds of the tree's table classes are one kind.
package com.raizlabs.android.dbflow.sql.language.property;

public interface f_2 {
    /** The column name, as a ContentValues key. */
    String A0();
}
