package com.cytavel.networking.crypto.exception

import java.io.IOException

/**
 * 标记后续永远使用静态密钥
 */
class UseStaticCryptoException(message: String) : IOException(message)
