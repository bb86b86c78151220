/*
 * Keeps the signed-in account's token, ticket, user id and mobile as one JSON string in
 * HelloCache, plus a separate client id, both under the space named by dataSpace. saveUserInfo
 * writes the JSON, getUserInfo parses it into an HBAccount, and clearUserInfo deletes it.
 */
package account

import android.text.TextUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import org.json.JSONObject

object AccountCache {

    /**
     * Every method passes this, so reassigning it redirects later reads and writes.
     */
    var dataSpace : HelloCacheDataSpace = HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels

    private const val userInfoKey = "hb_anole_user_info_k" //用户信息key
    private const val clientIdKey = "hb_anole_client_id_k" //透传Id

    /**
     * 获取缓存UserInfo
     */
    fun getUserInfo(): HBAccount {
        val userInfo = HelloCache.getString(userInfoKey, dataSpace, "")
        return if (!TextUtils.isEmpty(userInfo)) {
            // saveUserInfo always writes all four keys, which getString below requires.
            val json = JSONObject(userInfo!!)
            // Stored key userNewId fills the userId property.
            HBAccount(json.getString("token"), json.getString("ticket"), json.getString("userNewId"), json.getString("mobile"))
        } else {
            HBAccount("", "", "", "")
        }
    }

    /**
     * 缓存token等信息
     */
    fun saveUserInfo(source: JSONObject) {
        try {
            val json = JSONObject()
            // optString gives "" for absent fields.
            json.put("token", source.optString("token") ?: "")
            json.put("ticket", source.optString("ticket") ?: "")
            json.put("userNewId", source.optString("userNewId") ?: "")
            json.put("mobile", source.optString("mobile") ?: "")
            HelloCache.saveString(userInfoKey, dataSpace, json.toString())
        } catch (e: java.lang.Exception) {

        }

    }

    /**
     * 存入clientId
     */
    fun saveClientId(value: String) {
        HelloCache.saveString(clientIdKey, dataSpace, value)
    }

    /**
     * 清除缓存信息
     */
    fun clearUserInfo() {
        // The client id entry is left in place.
        HelloCache.remove(userInfoKey, dataSpace)
    }

    /**
     * 获取透传数据
     */
    fun getClientId(): String {
        return HelloCache.getString(clientIdKey, dataSpace, "") ?: ""
    }
}
