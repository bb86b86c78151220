/*
 * Turns Retrofit request arguments into JSON request bodies and JSON responses into typed results.
 * For a request, the factory reads the method's MustLogin flag. RequestConverter then turns the
 * argument into a JSONObject, merges optional extra JSON, fills missing base fields from config,
 * NetworkManager and the auth provider, and wraps the text in a CryptoRequestBody. For a response,
 * ResponseConverter takes the raw response's inner_action and inner_start_time headers and parses
 * the body with Jackson into the declared type. It marks the result cached from the cacheResponse
 * header and reports the outcome and elapsed time to each non-null NetworkManager call listener.
 */
package com.cytavel.networking.http.core

import com.cytavel.android.component.logger.core.LoggerHub
import com.cytavel.networking.http.exception.DataErrorException
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize
import org.codehaus.jackson.type.TypeReference
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.support.MustLogin
import app.util.JacksonJsonProtocol

/**
 * 请求时把基础参数装配进requestJson并包装为[CryptoRequestBody]，响应时解析为[HiResponse]
 */
internal class CryptoConverterFactory(private val provider: UrlTestProvider, private val authInfoProvider: AuthProvider, private val config: NetworkConfig) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        return ResponseConverter<Any?>(type, provider)
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        // Defaults to false; the first MustLogin annotation on the method decides the flag the
        // request body carries.
        var mustLogin = false
        for (annotation in methodAnnotations) {
            if (annotation is MustLogin) {
                mustLogin = (annotation as MustLogin).value
                break
            }
        }
        return RequestConverter<Any?>(provider, authInfoProvider, mustLogin, config)
    }

    class ResponseConverter<T> constructor(private val returnType: Type, private val provider: UrlTestProvider) : Converter<ResponseBody, T> {
        /**
         * Unknown fields are ignored, empty strings read as null objects, and raw control
         * characters in strings are accepted rather than failing the parse.
         */
        private val mapper = ObjectMapper().apply {
            setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
            configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            configure(org.codehaus.jackson.JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS,true)
        }

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): T? {
            val okResponse = retrofit2.support.RawResponse.take()
            // Both headers are required, since !! throws when one is missing; inner_start_time
            // must be decimal milliseconds because it is parsed with toLong.
            val action = okResponse.header("inner_action")!!
            val startTime = okResponse.header("inner_start_time")!!
            try {
                // Overriding getType makes Jackson target the runtime returnType instead of the
                // erased T; the result must be a HiResponse for the casts below.
                val response = mapper.readValue<T?>(value.charStream(), object : TypeReference<T?>() {
                    override fun getType(): Type {
                        return returnType
                    }
                })
                val apiResponse = response as HiResponse<*>
                (response as HiResponse<*>).setCache("true" == okResponse.header("cacheResponse"))
                for (callListener in NetworkManager.callListeners) {
                    if (null == callListener) {
                        continue
                    }
                    // Elapsed time is now minus the header start, e.g. start 1000 and now 1250
                    // report 250 ms.
                    callListener
                            ?.onResponseDetail(okResponse, provider.url(), action, apiResponse.getCode().toString(), apiResponse.getMsg(), System.currentTimeMillis() - startTime.toLong())
                }
                return response
            } catch (e: IOException) {
                for (callListener in NetworkManager.callListeners) {
                    if (null == callListener) {
                        continue
                    }
                    callListener
                            ?.onRequestError(okResponse.request(), okResponse, provider.url(), action, System.currentTimeMillis() - startTime.toLong(), e)
                }
                LoggerHub.debug("NetClient", "action -> $action 数据解析失败")
                throw DataErrorException(e.message)
            }

        }
    }

    class RequestConverter<T> constructor(private val provider: UrlTestProvider, private val authInfoProvider: AuthProvider,
                                          private val mustLogin: Boolean, private val config: NetworkConfig) : Converter<T, RequestBody> {
        private val mapper = ObjectMapper().apply {
            setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
            configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }

        @Throws(IOException::class)
        override fun convert(t: T): RequestBody {
            val requestBody: RequestBody
            try {
                // The argument becomes a JSONObject by runtime type. A JSONObject is used as-is,
                // so fields filled below also change the caller's object. A String is parsed as
                // JSON text, and anything else is serialized by Jackson with nulls dropped and
                // then reparsed.
                var requestJson: JSONObject?

                if (t is JSONObject) {
                    requestJson = t
                } else if (t is String) {
                    requestJson = JSONObject(t as String)
                } else {
                    requestJson = JSONObject(mapper.writeValueAsString(t))
                }

                // Runs only when config has an extra info provider; the merge comes before the
                // base-field checks, so those checks see the merged JSON.
                config.extraInfoProvider?.let {
                    requestJson = JacksonJsonProtocol.mergeJson(requestJson!!, it.extraJson)
                }

                autoWireBasicParameters(requestJson!!, t)
                //根据信息加/解密正文
                val systemCode = requestJson?.optString("systemCode")
                // Read after auto-wiring, so a supplied non-empty value wins; token and clientId
                // fall back to authInfoProvider if the key is absent, ticket to an empty string.
                val token = if (requestJson!!.has("token")) requestJson!!.getString("token") else authInfoProvider.token
                val clientId = if (requestJson!!.has("clientId")) requestJson!!.getString("clientId") else authInfoProvider.clientId
                val ticket = if (requestJson!!.has("ticket")) requestJson!!.getString("ticket") else ""

                // The body starts as plain JSON text; CryptoRequestBody.encryptBody can later swap
                // in ciphertext.
                requestBody = CryptoRequestBody(provider, token, clientId, ticket, systemCode, requestJson.toString(), requestJson?.optString("action"), mustLogin)
            } catch (e: IOException) {
                throw DataErrorException(e.message)
            }

            return requestBody
        }

        /**
         * 自动装配基础参数，如果用户传入，以用户的为主
         */
        private fun autoWireBasicParameters(requestJson: JSONObject, t: T) {
            // maskSecrets shows token and ticket as *** in this log line.
            LoggerHub.info("SignConverter,autoWireBasicParameter,before ", "requestJson == " + maskSecrets(requestJson))
            // action还是在requestJson中
            attachAction(requestJson,t)

            // Each block fills its key only when checkParameter reports it missing or empty, e.g.
            // {"systemCode":"","version":"2.1"} gets config.platformCode as systemCode while
            // version stays 2.1.
            if (checkParameter("systemCode", requestJson)) {
                val systemCode = config.platformCode
                LoggerHub.info("SignConverter,autoWireBasicParameter,", "systemCode == $systemCode")
                requestJson.put("systemCode", systemCode)
            }

            if (checkParameter("version", requestJson)) {
                val versionName = NetworkManager.versionName
                LoggerHub.info("SignConverter,autoWireBasicParameter, ", "version == $versionName")
                requestJson.put("version", versionName)
            }

            if (checkParameter("token", requestJson)) {
                val token = authInfoProvider.getToken()
                LoggerHub.info("SignConverter,autoWireBasicParameter,", "token ==  ***")
                requestJson.put("token", token)
            }

            if (checkParameter("clientId", requestJson)) {
                val clientId = authInfoProvider.getClientId()
                LoggerHub.info("SignConverter,autoWireBasicParameter,", "clientId ==  $clientId")
                requestJson.put("clientId", clientId)
            }
            if (checkParameter("ticket", requestJson)) {
                val ticket = authInfoProvider.getTicket()
                LoggerHub.info("SignConverter,autoWireBasicParameter ", "ticket == ***")
                requestJson.put("ticket", ticket)
            }
            if (checkParameter("__sysTag", requestJson)) {
                val sysTag = config.appTag
                LoggerHub.info("SignConverter,autoWireBasicParameter, ", "__sysTag == $sysTag")
                requestJson.put("__sysTag", sysTag)
            }
            LoggerHub.info("NetClient,SignConverter,autoWireBasicParameter,after ", "requestJson == " + maskSecrets(requestJson))
        }

        private fun attachAction(requestJson: JSONObject, t: T) {
            if(checkParameter("action",requestJson)){
                // The action comes from an ActionValue annotation on the argument's runtime class;
                // with no annotation, null is passed to put.
                val valueAnnotation = (t as Any).javaClass.getAnnotation(ActionValue::class.java)
                val actionAnnotation = valueAnnotation?.value
                LoggerHub.info("SignConverter,autoWireBasicParameter,", "action == $actionAnnotation")
                requestJson.put("action",actionAnnotation)
            }
        }

        private fun checkParameter(parameterKey: String, requestJson: JSONObject): Boolean {
            // optString turns non-string values into text, so a numeric 0 counts as present, while
            // a missing key or an empty string counts as empty.
            val isEmpty = !requestJson.has(parameterKey) || requestJson.optString(parameterKey).isEmpty()
            if (!isEmpty) {
                val shownValue = if (parameterKey == "token" || parameterKey == "ticket") "***" else requestJson.optString(parameterKey)
                LoggerHub.info("SignConverter,checkJsonParameter ", "parameterKey is $parameterKey,value is " + shownValue)
            }
            return isEmpty
        }

        // 日志用的requestJson副本，隐藏token和ticket
        private fun maskSecrets(requestJson: JSONObject): String {
            // Round-trips through toString to get an independent copy, so masking never changes
            // the JSON that is sent.
            val copy = JSONObject(requestJson.toString())
            if (copy.has("token")) copy.put("token", "***")
            if (copy.has("ticket")) copy.put("ticket", "***")
            return copy.toString()
        }

    }

    companion object {
        fun create(provider: UrlTestProvider, authInfoProvider: AuthProvider, config: NetworkConfig): Converter.Factory {
            return CryptoConverterFactory(provider, authInfoProvider, config)
        }
    }

}
