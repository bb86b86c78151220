// Stand-in for DBFlow 3's ITransaction: execute(database) is the work done in the transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {
    void execute(DatabaseWrapper database);
}
