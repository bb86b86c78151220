/*
 * All commands built on this base run on the single SharedThreadPool instance, and each posts to
 * the main thread through its own poster.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.impl.MainThreadPoster;
import com.cytavel.corebundle.executor.impl.SharedThreadPool;

public abstract class SharedPoolCommand extends BaseCommand {
    public SharedPoolCommand(Context context) {
        super(context, new MainThreadPoster(), SharedThreadPool.getInstance());
    }
}
