package com.cytavel.nettoolkit.entity

/** One TCP connect attempt: the address and port, and the time it took (-1 when it failed). */
class TcpConnect {
    var ip: String? = null
    var port: Int = 0
    var time: Long = -1
}
