/*
 * Creates named, non-daemon, normal-priority threads for IO work and logs each one. The threads go
 * into the security manager's thread group when one is installed, and otherwise into the creating
 * thread's group.
 */
package concurrent.threads;

import log.AppLog;

public class IoThreadFactory implements java.util.concurrent.ThreadFactory{
    private final java.lang.ThreadGroup group;

    private final java.util.concurrent.atomic.AtomicInteger threadCounter
            = new java.util.concurrent.atomic.AtomicInteger(1);

    private final java.lang.String namePrefix;

    public IoThreadFactory() {
        java.lang.SecurityManager securityManager = System.getSecurityManager();
        group = (securityManager != null) ? securityManager.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = "Sample-io-thread-";
    }

    @Override
    public java.lang.Thread newThread(java.lang.Runnable r) {
        // The shared counter starts at 1, so threads are named Sample-io-thread-1,
        // Sample-io-thread-2 and so on; a stack size of 0 leaves the platform default.
        java.lang.Thread t = new java.lang.Thread(group, r,
                namePrefix + threadCounter.getAndIncrement(),
                0);

        // A new thread inherits daemon status and priority from the thread that creates it, so
        // both are reset here.
        if (t.isDaemon()) {
            //用户线程
            t.setDaemon(false);
        }
        if (t.getPriority() != java.lang.Thread.NORM_PRIORITY) {
            //优先级设置
            t.setPriority(java.lang.Thread.NORM_PRIORITY);
        }

        AppLog.logDebugWithTag("Sample ThreadPool","create IO thread ,id-"+t.getId()+"name-"+t.getName());
        return t;
    }
}
