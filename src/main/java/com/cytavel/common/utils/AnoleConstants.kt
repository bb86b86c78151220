/*
 * Holds the process-wide environment tag and global config, and picks the H5 and API URLs for that
 * tag. initGlobalConfig must run before any getter except getGlobalAppEnvTag.
 */
package com.cytavel.common.utils

object AnoleConstants {

	// 环境变量
	private var globalAppEnvTag: String = "pro"

	/**
	 * Reading this before initGlobalConfig throws UninitializedPropertyAccessException.
	 */
	private lateinit var globalConfig: AnoleGlobalConfig

	data class AnoleGlobalConfig(
		// web bizName
		val webBizName: String,
		// 模块systemCode
		val systemCode: String,
		val fatH5Url: String,
		val uatH5Url: String,
		val proH5Url: String,
		val fatApiUrl: String,
		val uatApiUrl: String,
		val proApiUrl: String,
	)

	fun initGlobalConfig(config: AnoleGlobalConfig){
		globalConfig = config
	}

	fun setupEnv(env: String) {
		globalAppEnvTag = env
	}

	fun getGlobalAppEnvTag(): String {
		return globalAppEnvTag
	}

	fun getApiUrl(): String {
		// Only the exact tags "fat" and "uat" pick their own URLs; any other tag, including the
		// default "pro", falls to the pro URL.
		return when (globalAppEnvTag) {
			"fat" -> globalConfig.fatApiUrl
			"uat" -> globalConfig.uatApiUrl
			else -> globalConfig.proApiUrl
		}
	}

	fun getSystemCode(): String {
		return globalConfig.systemCode
	}

	fun getWebBizName(): String {
		return globalConfig.webBizName
	}

	fun getH5Url(): String {
		return when (globalAppEnvTag) {
			"fat" -> globalConfig.fatH5Url
			"uat" -> globalConfig.uatH5Url
			else -> globalConfig.proH5Url
		}
	}
}
