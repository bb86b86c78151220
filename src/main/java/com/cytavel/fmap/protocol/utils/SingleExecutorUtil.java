/*
 * Hands out one shared single-thread executor. getInstance lazily builds the singleton with
 * double-checked locking on the class, and getSingle creates the executor on first use under the
 * same lock, so every caller submits work to the same single worker thread.
 */
package com.cytavel.fmap.protocol.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程管理器
 */
public class SingleExecutorUtil {
    private ExecutorService singleThreadExecutor;
    private static SingleExecutorUtil mInstance = null;
    public static SingleExecutorUtil getInstance() {
        if (mInstance == null) {
            synchronized (SingleExecutorUtil.class) {
                if (mInstance==null) {
                    mInstance = new SingleExecutorUtil();
                }
            }
        }
        return mInstance;
    }
    private SingleExecutorUtil(){}

    public ExecutorService getSingle() {
    	if(singleThreadExecutor == null){
            synchronized (SingleExecutorUtil.class) {
				if (singleThreadExecutor==null) {
					// Tasks submitted to this executor run one at a time, in the order they were
					// submitted.
					singleThreadExecutor = Executors.newSingleThreadExecutor();
				}
			}
    	}
	    return singleThreadExecutor;
	}
}
