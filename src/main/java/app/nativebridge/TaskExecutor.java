/*
 * Sets up a static thread pool that names its threads through its own factory. execute hands each
 * Runnable to Utils.rL along with fixed extra arguments. The pool keeps 2 core threads, queues up
 * to 3 tasks, and adds threads up to 5 only after that queue is full.
 */
package app.nativebridge;

import com.netease.nis.sdkwrapper.Utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool passes keepAliveTime with TimeUnit.SECONDS, so threads above the two core ones stop
 * after 5000 idle seconds. Once five threads are busy and three tasks are queued, a ninth task
 * submitted to the pool is refused by ThreadPoolExecutor's default policy.
 */
public class TaskExecutor {
    /**
     * 核心线程池大小
     */
    private static int corePoolSize = 2;

    /**
     * 最大线程池大小
     */
    private static int maxPoolSize = 5;

    /**
     * 存活时间
     */
    private static int keepAliveTime = 5000;

    /**
     * 线程池等待队列
     */
    private static BlockingQueue workQueue = new ArrayBlockingQueue<Runnable>(3);

    /**
     * 创建线程的工厂
     */
    private static ThreadFactory threadFactory = new ThreadFactory() {
        // Every thread made by this factory shares this counter. It starts at 0, so threads are
        // named ending in :0, :1 and so on, with no repeats.
        private final AtomicInteger threadCounter = new AtomicInteger();

        /**
         * 用于构造一个新线程
         */
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:"
                    + threadCounter.getAndIncrement());
        }
    };

    /**
     * 创建线程池
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue,
            threadFactory);

    // handled by the wrapped native code
    public static void execute(Runnable runnable){
        Utils.rL(new Object[]{null, runnable, 137, 1606976968609L});
    }
}
