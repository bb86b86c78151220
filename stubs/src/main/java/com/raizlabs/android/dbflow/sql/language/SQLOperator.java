// Stand-in for DBFlow 3's SQLOperator (DBFlow is not served by Maven Central): a WHERE condition,
// written as SQL with its values as bound arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends this condition to sql and its values to args; false when it has nothing to add. */
    boolean appendTo(StringBuilder sql, List<String> args);
}
