/*
 * Keeps one account record and a clientId in HelloCache, both under the data space held in
 * cacheSpace. saveAccount writes the four account fields as a JSON string, loadAccount parses that
 * string back into an HBAccount, and clearAccount removes it. Reassigning cacheSpace sends every
 * later read and write to the new space.
 */
package com.cytavel.account

import android.text.TextUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import org.json.JSONObject

/**
 * 账号/用户信息存储工具
 *
 * 底层使用 HelloCache 持久化。
 */
object AccountStorage {

    /** HelloCache 中存储用户信息的 key。 */
    private const val USER_INFO_KEY = "hb_anole_user_info_k"

    /**
     * Key for the clientId string. It is kept in the same cacheSpace as the account record.
     */
    private const val CLIENT_ID_KEY = "hb_anole_client_id_k"

    /** 缓存所用的数据空间，默认 HelloCacheDataSpaceTwoWheels。 */
    var cacheSpace: HelloCacheDataSpace = HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels

    /** 获取用户信息，若缓存不存在则返回空对象（token/ticket/userId/mobile 均为空字符串）。 */
    fun loadAccount(): HBAccount {
        val json = HelloCache.getString(USER_INFO_KEY, cacheSpace, "")
        if (!TextUtils.isEmpty(json)) {
            // The JSON key userNewId fills HBAccount.userId. getString throws if a field is
            // absent, and saveAccount avoids that by writing all four keys.
            val jsonObject = JSONObject(json!!)
            return HBAccount(
                jsonObject.getString("token"),
                jsonObject.getString("ticket"),
                jsonObject.getString("userNewId"),
                jsonObject.getString("mobile")
            )
        }
        return HBAccount("", "", "", "")
    }

    /**
     * 持久化用户信息
     *
     * @param source 包含 token、ticket、userNewId、mobile 字段的 JSON 对象，缺失字段按空字符串保存
     */
    fun saveAccount(source: JSONObject) {
        try {
            val accountJson = JSONObject()
            // optString gives an empty string for a missing key. For example, a source without
            // mobile is saved with mobile as "".
            accountJson.put("token", source.optString("token") ?: "")
            accountJson.put("ticket", source.optString("ticket") ?: "")
            accountJson.put("userNewId", source.optString("userNewId") ?: "")
            accountJson.put("mobile", source.optString("mobile") ?: "")
            HelloCache.saveString(USER_INFO_KEY, cacheSpace, accountJson.toString())
        } catch (ignored: Exception) {
        }
    }

    /**
     * 清除用户信息
     */
    fun clearAccount() {
        HelloCache.remove(USER_INFO_KEY, cacheSpace)
    }

    /**
     * 获取本地缓存的 clientId
     *
     * @return 当前 clientId 字符串，未设置时返回空字符串
     */
    fun getClientId(): String {
        return HelloCache.getString(CLIENT_ID_KEY, cacheSpace, "") ?: ""
    }

    /**
     * 设置 clientId 到本地缓存
     *
     * @param value clientId 字符串，键在 CLIENT_ID_KEY 下存储
     */
    fun setClientId(value: String) {
        HelloCache.putString(CLIENT_ID_KEY, cacheSpace, value)
    }
}
