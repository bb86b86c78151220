// Stand-in for DBFlow 3's DatabaseHolder (DBFlow is not served by Maven Central): the database
// definitions and the column type converters that one module's generated holder registers;
// getTypeConverterForClass gives the converter of a type.
package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseHolder {
    final List<DatabaseDefinition> definitions = new ArrayList<>();
    protected final Map<Class<?>, Object> typeConverters = new HashMap<>();

    protected void putDatabase(DatabaseDefinition definition) {
        definitions.add(definition);
    }

    public Object getTypeConverterForClass(Class<?> type) {
        return typeConverters.get(type);
    }
}
