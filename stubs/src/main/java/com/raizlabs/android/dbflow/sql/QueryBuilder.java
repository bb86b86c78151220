// Stand-in for DBFlow 3's QueryBuilder (DBFlow is not served by Maven Central): only the static
// quoting of a column name.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /**
     * "name" and "`name`" both give "`name`".
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return name;
        }
        return "`" + name + "`";
    }
}
