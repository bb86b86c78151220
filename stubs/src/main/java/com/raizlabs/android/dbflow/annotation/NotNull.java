// Stand-in for DBFlow 3's @NotNull annotation (DBFlow is not served by Maven Central); the code
// here only marks parameters with it.
package com.raizlabs.android.dbflow.annotation;

public @interface NotNull {
}
