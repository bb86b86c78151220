// Stand-in for DBFlow 3's Transaction and its Builder (DBFlow is not served by Maven Central),
// reached as definition.beginTransactionAsync(work).build().execute(). It runs the work at once on the calling thread in one
// SQLite transaction (DBFlow queues it on a thread of its own). As with DBFlow's queue, a failure
// does not reach the caller: it rolls the transaction back and is logged.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

public final class Transaction {
    private final DatabaseDefinition definition;
    private final ITransaction work;

    private Transaction(DatabaseDefinition definition, ITransaction work) {
        this.definition = definition;
        this.work = work;
    }

    /** Executes the transaction. */
    public void execute() {
        AndroidDatabase wrapper = definition.getWritableDatabase();
        SQLiteDatabase database = wrapper.getDatabase();
        database.beginTransaction();
        try {
            work.execute(wrapper);
            database.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e("DBFlow", "transaction failed on " + definition.getDatabaseName(), e);
        } finally {
            database.endTransaction();
        }
    }

    public static final class Builder {
        private final DatabaseDefinition definition;
        private final ITransaction work;

        public Builder(DatabaseDefinition definition, ITransaction work) {
            this.definition = definition;
            this.work = work;
        }

        /** Builds the transaction. */
        public Transaction build() {
            return new Transaction(definition, work);
        }
    }
}
