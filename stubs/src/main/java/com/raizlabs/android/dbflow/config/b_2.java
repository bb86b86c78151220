// Stand-in for DBFlow 3's DatabaseDefinition under the renamed (R8) name that some of the tree's
// adapters take in their constructors; DatabaseDefinition extends it.
package com.raizlabs.android.dbflow.config;

public abstract class b_2 {
}
