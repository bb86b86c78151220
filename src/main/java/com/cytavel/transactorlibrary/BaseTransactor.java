/*
 * Base for asynchronous Transactor implementations. Each overload supplies defaults and ends in
 * executeTarget, which validates the target name and calls the subclass's onExecute with the
 * ResultCallback. The targetName field holds a fallback name set at construction, which
 * matchTargetName may overwrite.
 */
package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ipc.Transport;

public abstract class BaseTransactor implements Transactor {
    protected String targetName;

    public BaseTransactor() {
        this(null);
    }

    public BaseTransactor(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public void executeWithBundle(Context ctx, Bundle extraExtension, Transport.ResultCallback callback) {
        executeTarget(ctx, "", extraExtension, callback);
    }

    @Override
    public void executeWithContext(Context ctx, Transport.ResultCallback callback) {
        executeContextNamed(ctx, "", callback);
    }

    @Override
    public void executeBundle(Bundle extraExtension, Transport.ResultCallback callback) {
        executeNamedBundle("", extraExtension,callback);
    }

    @Override
    public void executeDefault(Transport.ResultCallback callback) {
        executeNamed("",callback);
    }

    @Override
    public void executeNamed(String targetName, Transport.ResultCallback callback) {
        executeContextNamed(null,targetName,callback);
    }

    @Override
    public void executeNamedBundle(String targetName, Bundle extraExtension, Transport.ResultCallback callback) {
        executeTarget(null,targetName,extraExtension,callback);
    }

    @Override
    public void executeContextNamed(Context ctx,String targetName, Transport.ResultCallback callback) {
        // Unlike BaseBundleTransactor, overloads without a bundle pass null here, so onExecute
        // must accept a null bundle.
        executeTarget(ctx, targetName,null ,callback);
    }

    @Override
    public void executeTarget(Context ctx, String targetName, Bundle extraExtension, Transport.ResultCallback callback) {
        checkTargetName(targetName);
        onExecute(ctx, targetName,extraExtension, callback);
    }

    public abstract void onExecute(Context ctx, String targetName,Bundle extraExtension, Transport.ResultCallback callback);

    /**
     * Throws only when both the argument and the stored name are null or empty. For example, a
     * transactor built with no name and called through executeDefault fails here.
     */
    protected void checkTargetName(String targetName) {
        if (TextUtils.isEmpty(targetName) && TextUtils.isEmpty(this.targetName )) {
            throw new RuntimeException("the targetName or TargetName is null or empty");
        }
    }

    /**
     * A non-empty expectT replaces the stored name and is compared case-insensitively, so ("PAY",
     * "pay") returns true; otherwise the stored name is used for the comparison. targetName is
     * dereferenced, so it must be non-null.
     */
    protected boolean matchTargetName(String targetName, String expectT) {
        if (!TextUtils.isEmpty(expectT)) {
            this.targetName  = expectT;
            return targetName.equalsIgnoreCase(expectT);
        }
        return targetName.equalsIgnoreCase(this.targetName );
    }

}
