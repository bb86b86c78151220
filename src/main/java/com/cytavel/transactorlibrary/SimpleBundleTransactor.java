/*
 * Standalone counterpart of BaseBundleTransactor that keeps its own targetName field instead of
 * extending BaseTransactor. Every overload reduces to executeFully, which runs checkTargetName and
 * then the subclass's onExecute.
 */
package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class SimpleBundleTransactor implements BundleTransactor {
    protected String targetName;

    public SimpleBundleTransactor() {
        this(null);
    }

    public SimpleBundleTransactor(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public Bundle executeForContext(Context ctx) {
        return executeContextTarget(ctx, "");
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
        // Overloads without a bundle pass null rather than an empty Bundle, so onExecute must
        // handle a null extraExtension.
        return executeFully(null,targetName,null);
    }

    @Override
    public Bundle executeContextBundle(Context ctx, Bundle extraExtension) {
        return executeFully(ctx,null,extraExtension);
    }

    @Override
    public Bundle executeContextTarget(Context ctx,String targetName) {
        return executeFully(ctx,targetName,null);
    }

    @Override
    public Bundle executeTargetBundle(String targetName, Bundle extraExtension) {
        return executeFully(null,targetName,extraExtension);
    }

    @Override
    public Bundle executeFully(Context ctx, String targetName,Bundle extraExtension) {
        checkTargetName(targetName);
        return onExecute(ctx,targetName,extraExtension);
    }

    public abstract Bundle onExecute(Context ctx, String targetName,Bundle extraExtension);

    protected void checkTargetName(String targetName) {
        // Fails only if neither the argument nor the constructor-supplied name is set. This is why
        // execute() and executeForContext, which both pass "", still work on a named instance.
        if (TextUtils.isEmpty(targetName) && TextUtils.isEmpty(this.targetName )) {
            throw new RuntimeException("the targetName or TargetName is null or empty");
        }
    }

    protected boolean matchTargetName(String targetName, String expectT) {
        // A non-empty expectT overwrites the stored name before the case-insensitive comparison,
        // so later checks on this instance use it.
        if (!TextUtils.isEmpty(expectT)) {
            this.targetName  = expectT;
            return targetName.equalsIgnoreCase(expectT);
        }
        return targetName.equalsIgnoreCase(this.targetName );
    }

}
