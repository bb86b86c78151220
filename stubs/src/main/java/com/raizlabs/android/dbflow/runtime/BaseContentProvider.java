// Stand-in for DBFlow 3's BaseContentProvider (DBFlow is not served by Maven Central): only the
// column-name converter that the tree's table classes declare, PropertyConverter. The tree holds
// no content provider.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {

    /**
     * The column of a table class named by its column name.
     */
    public interface PropertyConverter {
        IProperty fromName(String columnName);
    }
}
