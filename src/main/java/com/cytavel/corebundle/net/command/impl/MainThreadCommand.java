/*
 * Each command built on this base gets a new SmallThreadPool, so these commands share no worker
 * threads with other commands.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.impl.MainThreadPoster;
import com.cytavel.corebundle.executor.impl.SmallThreadPool;

public abstract class MainThreadCommand extends BaseCommand {
    public MainThreadCommand(Context context) {
        super(context, new MainThreadPoster(), new SmallThreadPool());
    }
}
