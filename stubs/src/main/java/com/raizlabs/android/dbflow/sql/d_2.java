// Stand-in for DBFlow 3's QueryBuilder under its renamed (R8) name (d_2.V0 quotes a column name).
package com.raizlabs.android.dbflow.sql;

public class d_2 extends QueryBuilder {
}
