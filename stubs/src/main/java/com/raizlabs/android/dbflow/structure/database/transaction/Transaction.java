// Stand-in for DBFlow 3's Transaction and its Builder (DBFlow is not served by Maven Central),
// reached as definition.d(work).b().c(). It runs the work at once on the calling thread in one
// SQLite transaction (DBFlow queues it on a thread of its own). As with DBFlow's queue, a failure
// does not reach the caller: it rolls the transaction back and is logged.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

public final class Transaction {
    private final DatabaseDefinition definition;
    private final d_2 work;

    private Transaction(DatabaseDefinition definition, d_2 work) {
        this.definition = definition;
        this.work = work;
    }

    /** Executes the transaction. */
    public void c() {
        AndroidDatabase wrapper = definition.getWritableDatabase();
        SQLiteDatabase database = wrapper.getDatabase();
        database.beginTransaction();
        try {
            work.b(wrapper);
            database.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e("DBFlow", "transaction failed on " + definition.getDatabaseName(), e);
        } finally {
            database.endTransaction();
        }
    }

    public static final class Builder {
        private final DatabaseDefinition definition;
        private final d_2 work;

        public Builder(DatabaseDefinition definition, d_2 work) {
            this.definition = definition;
            this.work = work;
        }

        /** Builds the transaction. */
        public Transaction b() {
            return new Transaction(definition, work);
        }
    }
}
