package com.cytavel.hb.web.offline

/**
 * Shared log tag for this package; internal keeps it out of the public API.
 */
internal val TAG = "HbWebContainer"
