// Stand-in for DBFlow 3's Method under its renamed (R8) name (q_2.Q0() = COUNT(*)).
package com.raizlabs.android.dbflow.sql.language;

public class q_2 extends Method {
}
