// Stand-in for DBFlow 3's DatabaseHolder under the renamed (R8) name that some of the tree's
// adapters take in their constructors; DatabaseHolder extends it.
package com.raizlabs.android.dbflow.config;

public abstract class c_2 {
}
