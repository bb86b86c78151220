/*
 * Shared constants for cache file types, directory names and delays, plus the threading helpers of
 * the web container. Tasks can go to a lazily created 32-thread pool, a single-thread pool, the
 * main thread once its queue is idle, or the pool after a delay timed on the main thread. Cache
 * paths sit under the app's files directory, which getCacheDirectory creates on demand.
 */
package com.cytavel.hb.web

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 描述: 通用常量
 */
object WebContainerConsts {

    private val threadFactory = ThreadFactory { r -> newThread(r) }

    // 任务线程池
    private val executor = lazy {
        val size = 32
        // Core and max size are equal and the queue is unbounded, so at most 32 threads run and
        // extra tasks wait; threads idle for 20 seconds exit.
        ThreadPoolExecutor(size, size, 20L, TimeUnit.SECONDS, LinkedBlockingQueue(), threadFactory)
                .apply { allowCoreThreadTimeOut(true) }
    }

    // 单线程线程池
    private val singleExecutor = lazy {
        // Uses the default thread factory, so its thread does not get the custom name.
        ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, LinkedBlockingQueue()).apply {
            this.allowCoreThreadTimeOut(true)
        }
    }

    // 缓存相关
    private const val defaultCacheDirName = "hbWebCache"
    const val htmlType = "html"
    const val cssType = "css"
    const val jsType = "js"
    const val otherResType = "otherRes"

    //临时目录
    const val tempCacheDirName = "hb_web_cache_temp"

    const val releaseActionName: String = "oho_realm_action_web_release"
    const val noHitTotalKey: String = "noHitTotal"

    //延迟时间
    const val shortDelayMs = 200L
    const val longDelayMs = 500L

    // 默认缓存文件目录
    fun getCacheDirectory(context: Context, dirName: String = defaultCacheDirName): String {
        val appCacheFile = File(context.filesDir, dirName)
        if (!appCacheFile.exists()) {
            appCacheFile.mkdirs()
        }
        return appCacheFile.absolutePath
    }

    // /bizName/version/...
    fun getBizVersionDir(context: Context, bizName: String, version: String) =
            File(getCacheDirectory(context), "/$bizName/$version").absolutePath

    /**
     * 获取资源备份目录
     */
    fun getBackupDir(context: Context, bizName: String, version: String?): File? {
        // Builds the path cache/bizName/version/.backups without creating it; the leading slash in
        // the child path still resolves under the cache directory.
        return if (version == null) null else File(getCacheDirectory(context), "/$bizName/$version/.backups").absoluteFile
    }

    fun postWhenIdle(task: Runnable) {
        getMainHandler().post {
            // Posting first moves the work onto the main thread, because Looper.myQueue() returns
            // the queue of the calling thread.
            runWhenIdle(task)
        }
    }

    fun submitTask(task: Runnable) {
        try {
            // getExecutor creates the pool on first use; an exception from execute is printed, not
            // rethrown.
            if (!getExecutor().isShutdown) {
                getExecutor().execute(task)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun postDelayed(delayMs: Long, task: Runnable) {
        getMainHandler().postDelayed({
            // The main handler only supplies the delay; the task itself runs on the pool.
            executeOnPool(task)
        }, delayMs)
    }

    private fun getExecutor(): ThreadPoolExecutor {
        return executor.value
    }

    private fun newThread(runnable: Runnable): Thread {
        return Thread(runnable).apply {
            name = "oho_realm_thread"
        }
    }

    fun getMainHandler(): Handler {
        return mainHandler.value
    }

    fun getSingleExecutor(): ThreadPoolExecutor {
        return singleExecutor.value
    }

    fun asExecutor(): Executor {
        return getExecutor()
    }

    private fun runWhenIdle(task: Runnable) {
        Looper.myQueue().addIdleHandler {
            runTaskSafely(task)
        }
    }

    private fun runTaskSafely(task: Runnable) = try {
        task.run()
        // Returning false removes the idle handler, so the task runs once, and a thrown exception
        // is printed.
        false
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    private fun executeOnPool(task: Runnable) {
        getExecutor().execute(task)
    }

    private val mainHandler = lazy {
        Handler(Looper.getMainLooper())
    }
}
