// Stand-in for DBFlow 3's Method (DBFlow is not served by Maven Central): only COUNT(*), as
// count().
package com.raizlabs.android.dbflow.sql.language;

public class Method {

    public static Method count() {
        return new Method();
    }
}
