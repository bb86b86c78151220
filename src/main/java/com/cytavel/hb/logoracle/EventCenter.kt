/*
 * Routes log events to every IEventConsumer found through WMRouter, doing the work on an executor.
 * The constructor builds, in order, the executor and a started DataPool fed through a file
 * middleware and the uploader. It then hands that pool to each BaseConsumer and schedules network
 * monitoring and local file cleaning. fire drops data that is not a BaseEventModel and otherwise
 * queues one task per consumer, so one consumer's exception does not stop the others. flush
 * forwards to the pool's flushAll.
 */
package com.cytavel.hb.logoracle

import com.cytavel.hb.logoracle.consumer.file.HBLocalFileStore
import com.cytavel.hb.logoracle.consumer.file.LocalFileCleaner
import com.cytavel.hb.logoracle.pipeline.BaseConsumer
import com.cytavel.hb.logoracle.pipeline.DataPool
import com.cytavel.hb.logoracle.pipeline.FileLogMiddleware
import com.cytavel.hb.logoracle.pipeline.NetworkMonitor
import com.cytavel.hb.logoracle.pipeline.SourceFromUploader
import com.cytavel.hb.logoracle.service.HBLogOracleConfig
import com.cytavel.hb.logoracle.service.HBLogOracleStrategy
import com.cytavel.hb.logoracle.service.IEventConsumer
import com.cytavel.hb.logoracle.service.IEventEmitter
import com.cytavel.hb.logoracle.service.model.BaseEventModel
import com.sankuai.waimai.router.Router
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class EventCenter(private val config: HBLogOracleConfig) : IEventEmitter {

    private var executor: Executor? = null
    private var dataPool: DataPool? = null
    // 1. 使用 Java ArrayList
    private var consumers = ArrayList<IEventConsumer>()
    private var networkMonitor: NetworkMonitor? = null
    init {
        // executor must be set before the runTask calls below; a config executor takes precedence
        // over the default pool.
        executor = config.executor ?: defaultExecutor()
        val upload = SourceFromUploader()
        // 初始化文件中间件，本地存储创建失败时传入 null
        val store = try {
            HBLocalFileStore(config.app)
        } catch (e: Exception) {
            null
        }
        val fileMiddleware = FileLogMiddleware(
            store,
            HBLogOracleStrategy.get(config.config, 4)
        )
        val pool = DataPool(10, 10000, listOf(fileMiddleware), upload)
        dataPool = pool
        pool.start()

        // 2. 获取所有服务
        val services = Router.getAllServices(IEventConsumer::class.java)

        // 3. 遍历处理
        for (consumer in services) {
            // 类型转换检查，防止 ClassCastException
            if (consumer is BaseConsumer) {
                consumer.dataPool = pool
            }
        }
        consumers.addAll(services)
        if (services.isEmpty()) {
            OracleLog.e("INIT", "⚠️ Consumer 列表为空！可能原因：混淆删除了 WMRouter 注册代码。请检查 consumer-rules.pro 是否生效。")
        }
        // 开始监听网络
        runTask {
            // dataPool was assigned above, so the non-null assertion holds when this task runs.
            networkMonitor = NetworkMonitor(config.app, dataPool!!)
            networkMonitor?.register()
        }
        runTask{
            val cleaner = LocalFileCleaner(config.app)
            cleaner.scheduleClean()
        }
    }

    private fun fireToConsumer(event: BaseEventModel) {
        for (item in consumers) {
            runTask(Runnable {
                try {
                    item.handleEvent(
                        config.infoProvider, config.app, event
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    private fun runTask(run: Runnable) {
        // init always assigns executor, so tasks go to it; if execute throws, for example on
        // rejection, the exception is printed and the task does not run.
        if (executor == null) {
            run.run()
        } else {
            executor?.let {
                try {
                    it.execute(run)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun defaultExecutor(): Executor {
        // With an unbounded LinkedBlockingQueue the pool never grows past its one core thread, so
        // tasks run one at a time in submission order.
        return ThreadPoolExecutor(1, 2, 20, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
    }

    /**
     * type is not read; dispatch takes two hops, this task and then one task per consumer.
     */
    override fun fire(type: Int, data: Any?) {
        runTask(Runnable {
            try {
                val event = data as? BaseEventModel ?: return@Runnable
                fireToConsumer(event)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        }

    fun flush() {
        dataPool?.flushAll()
    }
}
