/*
 * Runs the caller's DSL block to gather settings, turns them into a WebContainerConfig and
 * initializes HbWebContainerManager with it.
 */
package com.cytavel.hb.web

import android.app.Application

/**
 * 描述: DSL 初始化入口 [initWebContainer]
 */

fun initWebContainer(application: Application, block: HbWebConfigDsl.() -> Unit) {
    val createDslBuilder = HbWebConfigDsl()
    block(createDslBuilder)
    HbWebContainerManager.initialize(application, buildConfig(createDslBuilder))
}

private fun buildConfig(dsl: HbWebConfigDsl): WebContainerConfig {
    return WebContainerConfig.Builder(dsl.getInfoDsl().build()).apply {
        // Blocks are replayed in order, so later settings win.
        dsl.getBlocks().forEach {
            it(this)
        }
    }.build()
}
