package com.cytavel.networking.crypto.exception

import java.io.IOException

/**
 * 设备指纹有问题
 */
class InvalidFingerprintByServerException(message: String) : IOException(message)
