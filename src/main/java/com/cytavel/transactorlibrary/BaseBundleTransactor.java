/*
 * Routes the synchronous BundleTransactor calls through one path. Every overload fills in the
 * missing context, target name or bundle and ends in executeFully, which checks the target name
 * and then hands off to the subclass's onExecuteBundle.
 */
package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseBundleTransactor extends BaseTransactor implements BundleTransactor {

    public BaseBundleTransactor() {
        this(null);
    }

    public BaseBundleTransactor(String targetName) {
        super(targetName);
    }

    @Override
    public Bundle executeForContext(Context context) {
        return executeContextTarget(context, "");
    }

    @Override
    public Bundle execute() {
        return execute("");
    }

    @Override
    public Bundle executeDefaultBundle(Bundle extraExtension) {
        return executeTargetBundle("",extraExtension);
    }

    @Override
    public Bundle execute(String targetName) {
        // Overloads without a bundle pass a new empty Bundle, so onExecuteBundle gets a non-null
        // bundle on those paths. executeContextBundle and executeFully pass the caller's bundle as
        // given.
        return executeFully(null,targetName,new Bundle());
    }

    @Override
    public Bundle executeContextBundle(Context ctx, Bundle extraExtension) {
        return executeFully(ctx,null,extraExtension);
    }

    @Override
    public Bundle executeContextTarget(Context ctx,String targetName) {
        return executeFully(ctx,targetName,new Bundle());
    }

    @Override
    public Bundle executeTargetBundle(String targetName, Bundle extraExtension) {
        return executeFully(null,targetName,extraExtension);
    }

    @Override
    public Bundle executeFully(Context ctx, String targetName,Bundle extraExtension) {
        checkTargetName(targetName);
        return onExecuteBundle(ctx,targetName,extraExtension);
    }

    public abstract Bundle onExecuteBundle(Context ctx, String targetName,Bundle extraExtension);
}
