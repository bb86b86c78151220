package com.cytavel.nettoolkit.entity

/** One address a host name resolved to. */
class DnsLookup {
    var name: String? = null
    var address: String? = null
}
