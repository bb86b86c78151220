package com.cytavel.nettoolkit.entity

/** The outbound (public) address the IP service saw; null when it could not be read. */
class OutIp {
    var ip: String? = null
}
