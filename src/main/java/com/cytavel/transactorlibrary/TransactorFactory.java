/*
 * Produces transactors on request through the RemoteTransactor interface and leaves their creation
 * for a given target name to subclasses.
 */
package com.cytavel.transactorlibrary;

import android.os.Bundle;

import ipc.RemoteTransactor;
import ipc.Transport;

public abstract class TransactorFactory implements RemoteTransactor {
    @Override
    public Bundle sendMessage(String name, Bundle extend, Transport.ResultCallback resultCallback) {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T invokeReturning(Class<T> clz, Bundle extend) {
        // The target name comes from the bundle's "target" string, or is null without a bundle. A
        // class other than exactly BundleTransactor or Transactor yields null, and so does
        // sendMessage.
        String target = extend != null ? extend.getString("target") : null;
        if (clz == BundleTransactor.class) {
            return (T) createBundleTransactor(target);
        } else if (clz == Transactor.class) {
            return (T) createTransactor(target);
        }
        return null;
    }

    public abstract Transactor createTransactor(String targetName);

    public abstract BundleTransactor createBundleTransactor(String targetName);
}
