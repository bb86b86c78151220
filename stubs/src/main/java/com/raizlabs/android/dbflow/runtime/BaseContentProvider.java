// Stand-in for DBFlow 3's BaseContentProvider (DBFlow is not served by Maven Central): only the
// column-name converters that the tree's table classes declare, PropertyConverter and its renamed
// (R8) form b_2. The tree holds no content provider.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.f_2;

public abstract class BaseContentProvider {

    /**
     * The table classes implement it under either name: a (renamed) falls back to fromName.
     */
    public interface PropertyConverter {
        default IProperty fromName(String columnName) {
            throw new UnsupportedOperationException(getClass().getName() + " implements neither fromName nor a");
        }

        default IProperty a(String columnName) {
            return fromName(columnName);
        }
    }

    public interface b_2 {
        f_2 a(String columnName);
    }
}
