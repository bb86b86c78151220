/*
 * Builds g_2 download tasks from URLs, folders and file names, and starts them either one by one
 * or as groups assembled through b_2.f_2(). TaskCallback relays the d_2 callbacks to an optional
 * DownloadListener. One instance is created through SingletonHolder, whose init block configures
 * i_2, and configureAndGetInstance can also hand a parallelNum from a cached A/B test result to
 * b_2.D. Tasks from enqueueTask stay in tasks until a terminal end cause. Each start, resume path
 * and end is sent as a filedownload_trace event with a state code and the elapsed milliseconds.
 */
package com.cytavel.filedownload.library_filedownload

import android.content.Context
import android.net.ConnectivityManager
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.filedownload.library_filedownload.listener.DownloadListener
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.PointEventBuilder
import com.cytavel.okdownload.d_2
import com.cytavel.okdownload.g_2
import com.cytavel.okdownload.i_2
import com.cytavel.okdownload.core.cause.EndCause
import com.cytavel.okdownload.core.cause.ResumeFailedCause
import downloadutil.DownloadFileUtil
import java.io.File

class FileDownLoadManager private constructor(){

    /**
     * Only enqueueTask adds here, through addTask, and only the terminal branches of
     * TaskCallback.a remove entries, so a task that is being retried stays listed.
     */
    var tasks: ArrayList<g_2> = arrayListOf()

    /**
     * Obtained once by reportTrace from the context returned by i_2.l().d(), then reused for later
     * events.
     */
    var connectivityManager: ConnectivityManager? = null

    /**
     * Initializing this companion reads SingletonHolder.manager, which constructs the manager and
     * then runs its init block, so i_2.k has run before the instance is handed out.
     */
    companion object {

        // 获取实例
        val instance : FileDownLoadManager = SingletonHolder.manager

        /**
         * parallelNum reaches b_2.D only for the one matching versionID; any other result returns
         * the instance with nothing configured.
         */
        fun configureAndGetInstance(): FileDownLoadManager {

            // 配置下载并发
            val abTestResult = CytaVelAbTest.getInstance().getCachedAbTestResultDefaultEnv(
                Utils.getApp(),
                "202406051426148410",
                "202406051426161351"
            )
            if (abTestResult.versionID == "202406051426161852") {

                // A missing or empty argument falls back to "2"; any other value must be a decimal
                // integer, or toInt below throws NumberFormatException.
                val parallelNum = abTestResult.versionArgs?.get("parallelNum").takeIf { !it.isNullOrEmpty() } ?: "2"

                com.cytavel.okdownload.core.dispatcher.b_2.D(if (!parallelNum.isNullOrEmpty()) parallelNum.toInt() else 2)
            }

            return instance
        }

        private fun traceTask(fileDownLoadManager: FileDownLoadManager, taskState: String, taskCost: Long, task: g_2) {
            fileDownLoadManager.reportTrace(taskState, taskCost, task)
        }
    }

    private object SingletonHolder {

        val manager = FileDownLoadManager()  //单例对象

        init {

            //初始化client
            i_2.k(
                i_2.a_2(Utils.getApp())
                    .i(com.cytavel.okdownload.core.file.b_2())
                    .a()
            )

        }

    }

    /**
     * The task is recorded before n receives a fresh TaskCallback, so it is already in tasks if a
     * callback removes it.
     */
    private fun addTask(task: g_2, autoRemove: Boolean = false, downloadListener: DownloadListener?) {
        tasks.add(task)
        task.n(createListener(downloadListener))
    }


    /**
     * Puts the network flag from c_2.w, task.f(), the size and name from task.r(), the state code
     * and the cost into one event for HiUbt.
     */
    private fun reportTrace(taskState: String, taskCost: Long, task: g_2) {
        val pointEvent = PointEventBuilder("filedownload_trace", "platform")

        if (connectivityManager == null) {
            connectivityManager =
                i_2.l().d().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        if (com.cytavel.okdownload.core.c_2.w(connectivityManager)) {
            pointEvent.putBusinessInfo("taskWifiState", "0")
        } else {
            pointEvent.putBusinessInfo("taskWifiState", "1")
        }
        pointEvent.putBusinessInfo("taskUrl", task.f())
        // When r() is null, the size is sent as the text "null", because toString is applied to
        // the nullable result; targetFileName below then gets a real null.
        pointEvent.putBusinessInfo("taskFileSize", task.r()?.length().toString())
        pointEvent.putBusinessInfo("taskState", taskState)
        pointEvent.putBusinessInfo("taskCost", taskCost.toString())
        pointEvent.putBusinessInfo("targetFileName", task.r()?.name)

        HiUbt.getInstance().trackEventObject(pointEvent)
    }

    /**
     * An empty URL returns silently. The task is started by j() without going through addTask, so
     * it never enters tasks and gets no TaskCallback here.
     */
    fun enqueue(parentPath: String, url: String, fileName: String) {
        if (url.isEmpty()) {
            return
        }

        val task =
            g_2.a_2(url, File(parentPath))
                .e(fileName)
                .i(1000)
                .j(true)
                .p(false)
                .b()


        task.j()

    }

    /**
     * 解析文件名
     */
    fun resolveFileName(
        url: String
    ): String {
        return DownloadFileUtil.getFileNameByUrl(url)
    }

    /**
     * 获取已下载的任务信息
     */
    fun queryTaskInfo(
        parentPath: String,
        url: String,
        fileName: String,
    ): TaskCurrentInfo {
        // Answers from DownloadFileUtil for a folder, URL and name triple; tasks is not consulted.
        return DownloadFileUtil.queryTaskState(parentPath, url, fileName)
    }


    /**
     * 队列下载模式
     * 对 文件名，分片数，进度刷新时间 不做自定义设置，只支持统一配置
     * */
    fun startQueue(
        file: File? = null,
        urlArrays: ArrayList<String>,
        listener: DownloadListener
    ) {
        // file must be non-null despite its default, since !! throws NullPointerException before
        // any task is built; every task shares this one folder.
        val build = com.cytavel.okdownload.b_2.f_2().C(file!!).A(1000).E(true).l()
        // The l values fall as the index rises, e.g. 3, 2, 1 for three URLs; enqueueTask passes
        // its priority through the same l.
        urlArrays.forEachIndexed { index, value ->
            val task =
                g_2.a_2(value, file)
                    .l(urlArrays.size - index)
                    .b()

            build.c(task)
        }
        // One TaskCallback serves every task in the group, so they all share a single startTime;
        // none of these tasks enter tasks.
        val queueListener = build.d()

        queueListener.i(createListener(listener))
    }


    /**
     * 批量下载
     * 对 文件名，分片数，进度刷新时间 不做自定义设置，只支持统一配置
     * */
    fun startBatch(
        parentFile: Array<String>,
        urlArrays: Array<String>,
        fileName: Array<String>,
        listener: DownloadListener
    ) {
        // Unequal lengths, e.g. two folders for three URLs, call paramError and start nothing;
        // equal lengths let one index pair a folder, a URL and a name.
        if (parentFile.size != urlArrays.size || parentFile.size != fileName.size) {
            listener.paramError()
            return
        }

        val build = com.cytavel.okdownload.b_2.f_2().A(1000)
            .J(true)
            .l()
        urlArrays.forEachIndexed { index, value ->
            val task =
                g_2.a_2(value, File(parentFile[index]))

                    .l(urlArrays.size - index)
                    .j(true)
                    .e(fileName[index])
                    .b()
            build.c(task)
        }

        val queueListener =
            build.d()

        queueListener.i(createListener(listener))
    }


    /**
     * 队列下载模式
     *  对 文件名，分片数，进度刷新时间 不做自定义设置，只支持统一配置
     * */
    fun enqueueQueue(
        file: File? = null,
        urlArrays: ArrayList<String>,
        listener: DownloadListener? = null
    ) {
        // Built like startQueue plus J(false), and the group receives j instead of i; with a null
        // listener, only traces and removals happen.
        val build = com.cytavel.okdownload.b_2.f_2().C(file!!).A(1000).E(true).J(false).l()
        urlArrays.forEachIndexed { index, value ->
            val task =
                g_2.a_2(value, file)
                    .l(urlArrays.size - index)
                    .b()

            build.c(task)
        }
        val queueListener = build.d()


        queueListener.j(createListener(listener))

    }


    /**
     * 队列下载模式
     */
    fun startBatchWithCallback(
        parentFile: Array<String>,
        urlArrays: Array<String>,
        fileName: Array<String>,
        listener: DownloadListener
    ) {
        if (parentFile.size != urlArrays.size || parentFile.size != fileName.size) {
            listener.paramError()
            return
        }

        val build = com.cytavel.okdownload.b_2.f_2().A(1000)
            .J(true)
            .l()
        urlArrays.forEachIndexed { index, value ->
            val task =
                g_2.a_2(value, File(parentFile[index]))

                    .l(urlArrays.size - index)
                    .j(true)
                    .e(fileName[index])
                    .b()

            build.c(task)
        }

        // Same checks and tasks as startBatch; only the final call differs, j instead of i.
        build.d().j(createListener(listener))
    }


    fun enqueueTask(
        parentFile: String,
        fileName: String? = null,
        url: String,
        priority: Int = 1,
        listener: DownloadListener? = null
    ) {
        if (url.isEmpty()) {
            return
        }

        // A null fileName is replaced by c_2.i(url); the default priority of 1 equals the lowest l
        // value that the group methods assign.
        val task =
            g_2.a_2(
                url, File(parentFile)
            ).e(fileName ?: com.cytavel.filedownloader.util.c_2.i(url))
                .i(1000)
                .j(true)
                .p(false)
                .l(priority)
                .b()

        val progressInfo = task.G()

        // Whether or not G() returns stored info, the task goes through addTask with the caller's
        // listener.
        if (progressInfo != null) {

            addTask(task, true, listener)
        } else {

            addTask(task, true, listener)

        }

    }

    /**
     * Inner so that its end handling can remove tasks from the manager's list; with a null
     * listener, every listener call is skipped but traces still go out.
     */
    private inner class TaskCallback(private val listener: DownloadListener?) : d_2 {

        /**
         * Set by b. If an end arrives first, the cost equals the raw current epoch time. On retry,
         * this instance is passed back to n, so the value carries over unless b runs again.
         */
        var startTime: Long = 0

        /**
         * currentOffset is dropped; s below forwards to fetchEnd in the same way.
         */
        override fun t(task: g_2, currentOffset: Int, totalLength: Long) {
            listener?.fetchStart(task.f(), totalLength)

        }

        override fun s(task: g_2, currentOffset: Int, totalLength: Long) {
            listener?.fetchEnd(task.f(), totalLength)

        }

        /**
         * The cause is mapped to TaskEndCause by name, so each handled cause needs a constant of
         * the same name; if valueOf throws, the catch traces "-3" after the removal and taskEnd
         * never reaches the listener.
         */
        override fun a(task: g_2, cause: EndCause, realCause: java.lang.Exception?) {

            try {
                when (cause) {
                    EndCause.SAME_TASK_BUSY,
                    EndCause.FILE_BUSY,
                    EndCause.PRE_ALLOCATE_FAILED
                    ->{
                        traceTask(this@FileDownLoadManager, "34", System.currentTimeMillis() - startTime, task)
                        tasks.remove(task)
                        listener?.taskEnd(task.f(), TaskEndCause.valueOf(cause.toString()), realCause)

                    }

                    EndCause.CANCELED -> {
                        // 任务取消
                        traceTask(this@FileDownLoadManager, "33", System.currentTimeMillis() - startTime, task)
                        tasks.remove(task)
                        listener?.taskEnd(task.f(), TaskEndCause.valueOf(cause.toString()), realCause)

                    }

                    EndCause.COMPLETED -> {
                        // 任务完成
                        traceTask(this@FileDownLoadManager, "3", System.currentTimeMillis() - startTime, task)

                        tasks.remove(task)
                        listener?.taskEnd(task.f(), TaskEndCause.valueOf(cause.toString()), realCause)

                    }

                    EndCause.ERROR -> {

                        // 还有剩余重试次数时重新入队
                        if (task.e > 0) {

                            // Example: with e at 2, two ERROR ends lower it to 1 and then 0, each
                            // tracing "31" and calling n again with this callback and no taskEnd;
                            // the third traces "32" and ends the task.
                            task.e--

                            traceTask(this@FileDownLoadManager, "31", System.currentTimeMillis() - startTime, task)

                            task.n(this)
                        } else {

                            traceTask(this@FileDownLoadManager, "32", System.currentTimeMillis() - startTime, task)
                            // 任务失败
                            tasks.remove(task)
                            listener?.taskEnd(task.f(), TaskEndCause.valueOf(cause.toString()), realCause)

                        }
                    }

                }
            } catch (e : Exception){
                // Exceptions are swallowed here; only this trace records them.
                traceTask(this@FileDownLoadManager, "-3", System.currentTimeMillis() - startTime, task)
            }
        }

        override fun b(task: g_2) {
            // 任务开始 开始下载或者从断点处下载
            listener?.taskStart(task.f())
            // Set after taskStart returns, so time spent in that listener call is left out of
            // later costs.
            startTime = System.currentTimeMillis()

            traceTask(this@FileDownLoadManager, "1", 0, task)
        }

        override fun c(
            task: g_2,
            requestHeaderFields: MutableMap<String, MutableList<String>>
        ) {
            listener?.connectTrialStart(task.f(), requestHeaderFields)
        }

        override fun v(task: g_2, blockIndex: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
            listener?.connectTrialEnd(task.f(), blockIndex, responseHeaderFields)
        }

        override fun g(
            task: g_2,
            info: com.cytavel.okdownload.core.breakpoint.c_2
        ) {
            // Any exception, such as one from the listener, is traced as "-22" instead of "22" and
            // is not rethrown; l below follows the same pattern with "21" and "-21".
            try {
                // 从断点处下载文件
                listener?.downloadFromBreakpoint(
                    task.f(),
                    info.toString(),
                    info.m().toFloat() / info.l()
                )
                traceTask(this@FileDownLoadManager, "22", System.currentTimeMillis() - startTime, task)
            } catch (e : Exception){
                traceTask(this@FileDownLoadManager, "-22", System.currentTimeMillis() - startTime, task)
            }
        }

        override fun l(
            task: g_2,
            info: com.cytavel.okdownload.core.breakpoint.c_2,
            cause: ResumeFailedCause
        ) {
            try {
                // 从头开始下载文件
                listener?.downloadFromBeginning(
                    task.f(),
                    info.toString(),
                    cause.toString(),
                    info.m().toFloat() / info.l()
                )
                traceTask(this@FileDownLoadManager, "21", System.currentTimeMillis() - startTime, task)


            } catch (e : Exception){
                traceTask(this@FileDownLoadManager, "-21", System.currentTimeMillis() - startTime, task)
            }
        }

        override fun w(
            task: g_2,
            blockIndex: Int,
            requestHeaderFields: MutableMap<String, MutableList<String>>
        ) {
            // 连接开始获取响应头
            listener?.connectStart(task.f(), requestHeaderFields)
        }

        override fun r(task: g_2, blockIndex: Int, contentLength: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
            // 连接结束获取到响应头
            listener?.connectEnd(task.f(), contentLength, responseHeaderFields)
        }

        override fun o(task: g_2, currentOffset: Int, totalLength: Long
        ) {
            // Progress comes from task.v() rather than from currentOffset: m of 300 over l of 1200
            // gives 0.25, and a null v() gives ZERO_PROGRESS.
            val progressInfo = task.v()
            val progress = progressInfo?.let {
                it.m().toFloat() / it.l()
            } ?: DownloadProgress.ZERO_PROGRESS

            // 任务下载中 每隔1秒返回一次
            listener?.fetchProgress(task.f(), totalLength, progress)

        }
    }


    private fun createListener(
        listener: DownloadListener?
    ): d_2 {
        return TaskCallback(listener)
    }

    /**
     * 任务总数
     */
    fun getTaskCount(): Int {
        // Within this class, this counts only enqueueTask tasks that have not yet reached a
        // terminal end; group downloads and enqueue tasks are not counted.
        return tasks.size
    }
}
