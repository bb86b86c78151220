/*
 * Runs body in a transaction, exclusive by default, and marks it successful only if body returns
 * normally. When body throws, endTransaction closes the transaction without a success mark, so it
 * rolls back and the exception propagates.
 */
package sqlite

import android.database.sqlite.SQLiteDatabase

inline fun <T> SQLiteDatabase.transaction(
    exclusive: Boolean = true,
    body: SQLiteDatabase.() -> T
): T {
    if (exclusive) beginTransaction() else beginTransactionNonExclusive()
    try {
        val result = body()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}
