// Stand-in for DBFlow 3's FlowConfig (DBFlow is not served by Maven Central): the context, the
// extra database holders and whether FlowManager.init opens the databases at once.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlowConfig {
    final Context context;
    final List<Class<? extends DatabaseHolder>> databaseHolders;
    final boolean openDatabasesOnInit;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseHolders = builder.databaseHolders;
        openDatabasesOnInit = builder.openDatabasesOnInit;
    }

    public static class Builder {
        final Context context;
        final List<Class<? extends DatabaseHolder>> databaseHolders = new ArrayList<>();
        boolean openDatabasesOnInit;

        public Builder(Context context) {
            this.context = context;
        }

        /** Adds a module's database holder. */
        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> databaseHolder) {
            databaseHolders.add(databaseHolder);
            return this;
        }

        /** Whether init opens the databases at once. */
        public Builder openDatabasesOnInit(boolean openDatabasesOnInit) {
            this.openDatabasesOnInit = openDatabasesOnInit;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
