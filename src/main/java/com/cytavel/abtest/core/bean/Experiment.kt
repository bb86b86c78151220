/*
 * Holds one experiment's settings, read by Jackson with unknown JSON fields ignored, plus two
 * local fields for cache expiry and result type. fixCacheExpireTime turns timeToLive into
 * cacheExpireTime, and isExperimentExpire reads that string back, so the first must run before the
 * second or the experiment counts as expired. markResultTypeFromCache and markResultType both
 * write localExperimentResultType.
 */
package com.cytavel.abtest.core.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * 实验bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class Experiment(

    //实验的ID
    var experimentId: String = "",

    //实验的名称
    var experimentName: String? = null,

    //版本的名称
    var versionName: String? = null,

    //版本的ID
    var versionId: String = "",

    //实验的超时时间
    var timeout: Long = 0,

    //实验的存活时长，-1和-2为特殊值，其余用于计算过期时间
    var timeToLive: Long = 0,

    //实验结果的类型
    var resultType: String? = null,

    //UBT打点时的结果类型
    var ubtResultType: String? = null,

    //实验的配置版本
    var configVersion: String = "",

    //实验的本地配置缓存时间
    var localCacheTime: Long = 0,

    //实验结束时间
    var endTime: Long = 0,

    //实验的状态
    var experimentStatus: Int = 0,

    //实验进行到的阶段
    var stageId: Int = 1,

    //参与实验的主体ID
    var splitKey: String = "",

    //实验的版本参数
    var versionArgs: Map<String, String>? = null,

    //实验的截止版本
    var endAppVersion: String? = "",

    //分流类型
    var splitKeyType: String? = "",

    //实验是否进行打点
    @get:JsonProperty("isMetrics")
    var isMetrics: Boolean? = true,

    //参与实验是否同步进行
    @get:JsonProperty("isSync")
    var isSync: Boolean? = true
) {

    //缓存过期的时间，是系统时间戳格式，-1表示第一次进入后会失效，-2表示永不失效
    var cacheExpireTime: String? = ""
    //实验结果的类型
    var localExperimentResultType: Int = -1

    /**
     * 修正[cacheExpireTime]的过期时间
     */
    fun fixCacheExpireTime() {
        // Sets the expiry only while it is blank, so calling this again never moves an existing
        // expiry later.
        if (cacheExpireTime.isNullOrBlank()) {
            // For example, timeToLive 60000 at time T stores T+60000 as text, while -1 and -2 are
            // kept as they are.
            cacheExpireTime = when (timeToLive) {
                -1L,
                -2L -> timeToLive.toString()
                else -> (System.currentTimeMillis() + timeToLive).toString()
            }
        }
    }

    /**
     * 当前实验是否已经过期，true是过期
     */
    fun isExperimentExpire(isExperimentFirstLoad: Boolean): Boolean {
        if (cacheExpireTime.isNullOrBlank()) {
            // A blank expiry counts as expired.
            return true
        } else if (cacheExpireTime == "-1") {
            // "-1" is expired only when the caller says this is the first load.
            return isExperimentFirstLoad
        } else if (cacheExpireTime == "-2") {
            return false
        } else {
            //转换过程都拦住，有问题直接过期
            var cacheTime = 0L
            try {
                // If parsing fails, cacheTime stays 0, so the current time is always greater and
                // the experiment reports expired.
                cacheTime = cacheExpireTime!!.toLong()
            } catch (e: Exception) {
            }
            //过期判断
            return if (System.currentTimeMillis() > cacheTime) true else false
        }
    }

    /**
     * 标记本次实验结果从缓存获取
     */
    fun markResultTypeFromCache() {
        // Types 2 and 3 become 2; any other value, including the default -1, becomes 1.
        if (
            localExperimentResultType == 2
            || localExperimentResultType == 3
        ) {
            markResultType(2)
        } else {
            markResultType(1)
        }
    }

    /**
     * 标记当前实验的结果类型
     */
    fun markResultType(localExperimentResultType: Int) {
        this.localExperimentResultType = localExperimentResultType
    }

}
