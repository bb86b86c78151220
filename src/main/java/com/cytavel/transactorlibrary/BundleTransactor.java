/*
 * Synchronous transactor contract. Each overload returns a Bundle and takes some mix of Context,
 * target name and extra bundle; executeFully accepts all three.
 */
package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

public interface BundleTransactor {
    Bundle executeForContext(Context ctx);

    Bundle executeContextBundle(Context ctx, Bundle extraExtension);

    Bundle execute();

    Bundle executeDefaultBundle(Bundle extraExtension);

    Bundle execute(String targetName);

    Bundle executeTargetBundle(String targetName, Bundle extraExtension);

    Bundle executeContextTarget(Context ctx, String targetName);

    Bundle executeFully(Context ctx, String targetName,Bundle extraExtension);
}
