// Stand-in for DBFlow 3's FlowConfig and FlowConfig.Builder under the renamed (R8) names that
// app/ralbetor/EnvironmentDbHelper calls: new d_2.a_2(context).b(holder).d(openOnInit).c().
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class d_2 extends FlowConfig {
    d_2(a_2 builder) {
        super(builder);
    }

    public static class a_2 extends FlowConfig.Builder {
        public a_2(Context context) {
            super(context);
        }

        /** Adds a module's database holder. */
        public a_2 b(Class<? extends DatabaseHolder> databaseHolder) {
            databaseHolders.add(databaseHolder);
            return this;
        }

        /** Whether init opens the databases at once. */
        public a_2 d(boolean openDatabasesOnInit) {
            openDatabasesOnInit(openDatabasesOnInit);
            return this;
        }

        public d_2 c() {
            return new d_2(this);
        }
    }
}
