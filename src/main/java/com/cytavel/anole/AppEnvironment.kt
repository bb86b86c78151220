package com.cytavel.anole

/**
 * 当前运行环境标识，在 Application 初始化时写入
 */
object AppEnvironment {
    /**
     * Stays "" in every process that does not run initApp.
     */
    var env: String = ""
}
