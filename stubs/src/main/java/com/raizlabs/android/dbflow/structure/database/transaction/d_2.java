// Stand-in for DBFlow 3's ITransaction under its renamed (R8) name: b(database) is the work done
// in the transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.g_2;

public interface d_2 {
    void b(g_2 database);
}
