package app.crypto2

import org.json.JSONObject

interface Signer {
    fun signJson(jsonObj: JSONObject): String

    fun sign(string: String): String
}
