// Stand-in for DBFlow 3's DatabaseWrapper (DBFlow is not served by Maven Central): an open
// database, handed to the adapters' exists checks and to transactions.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper extends g_2 {
}
