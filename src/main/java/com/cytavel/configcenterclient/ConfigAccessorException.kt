package com.cytavel.configcenterclient

/**
 * 异常
 *
 */
open class ConfigAccessorException(message: String) : Exception(message)
