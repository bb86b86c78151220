package com.cytavel.thread.tracker

/**
 * One report of ThreadPoolTracker: the process's thread count and the shared IO pool's sizes,
 * taken delay seconds after the reports were scheduled.
 */
class ThreadPoolStats {
    var threadCount: Int = 0
    var corePoolSize: Int = 0
    var activeCount: Int = 0
    var poolSize: Int = 0
    var delay: Int = 0
}
