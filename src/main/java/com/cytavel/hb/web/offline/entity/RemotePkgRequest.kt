/*
 * Pairs an app name with an action as one immutable value.
 */
package com.cytavel.hb.web.offline.entity

data class RemotePkgRequest(val appName: String, val action: String)
