/*
 * Asynchronous transactor contract. Methods return nothing and deliver results through a
 * Transport.ResultCallback. The overloads each take a different mix of Context, target name and
 * extra Bundle, and executeTarget takes all four arguments.
 */
package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

import ipc.Transport;

public interface Transactor {

    void executeWithContext(Context ctx, Transport.ResultCallback callback);

    void executeBundle(Bundle extend, Transport.ResultCallback callback);

    void executeDefault(Transport.ResultCallback callback);

    void executeNamed(String targetName, Transport.ResultCallback callback);

    void executeNamedBundle(String targetName, Bundle extend, Transport.ResultCallback callback);

    void executeContextNamed(Context ctx,String targetName, Transport.ResultCallback callback);

    void executeWithBundle(Context context, Bundle extraExtension, Transport.ResultCallback resultCallback);

    void executeTarget(Context context, String target,Bundle extraExtension,  Transport.ResultCallback resultCallback);

}
