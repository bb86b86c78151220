/*
 * Contract supplying an optional JSONObject of extra parameters, possibly null.
 */
package com.cytavel.networking.http.core

import org.json.JSONObject

/**
 * 设备详情
 */

interface ExtraInfoProvider {

    fun getExtraParams(): JSONObject?
}
