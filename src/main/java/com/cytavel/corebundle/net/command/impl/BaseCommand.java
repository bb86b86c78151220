/*
 * Base for tasks that carry an application context, a poster for main-thread delivery and a pool.
 * execute submits the command itself to that pool, whose thread then calls its run.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import executor.Poster;
import executor.ThreadPool;

import net.ellazo.Task;

public abstract class BaseCommand implements Task {
    protected Context context;
    protected Poster mainThread;
    protected ThreadPool executor;
    protected volatile boolean cancelled;

    public BaseCommand(Context context, Poster poster, ThreadPool executor) {
        // Only the application context is kept, not the context that was passed in.
        this.context = context.getApplicationContext();
        this.mainThread = poster;
        this.executor = executor;
    }

    @Override
    public void cancel() {
        // The flag is set before removal. Removal only affects a command that is still queued, so
        // a command that is already running has to check isCancelled itself.
        cancelled = true;
        executor.removeCommand(this);
    }

    protected String getString(int id) {
        return context.getString(id);
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    protected void postToMainThread(Runnable task) {
        mainThread.post(task);
    }

    protected void removeTask(Runnable task) {
        executor.remove(task);
    }

    protected void submitTask(Runnable task) {
        executor.submit(task);
    }

    @Override
    public void execute() {
        executor.submitCommand(this);
    }

}
