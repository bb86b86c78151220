/*
 * Picks the taxi and hitch H5 links for one deployment stage. Building a TaxiEnvironment stores
 * its tag in the shared companion field currentEnvTag. The companion lookups read that field on
 * every call. Until an instance exists they return production links, and the most recently built
 * instance decides the stage for all callers.
 */
package com.cytavel.gateway.enviroment.config

import com.cytavel.gateway.environment.base.BaseEnvironment

/**
 * 打车环境配置
 */
class TaxiEnvironment(envTag:String) : BaseEnvironment("com.cytavel.taxi", envTag) {
    init {
        // Overwrites the tag for every caller, so a later instance with another tag switches all
        // following lookups.
        EnvironmentHelper.currentEnvTag = envTag
    }

    /**
     * The base link is the same for every tag.
     */
    override fun getBaseUrl(): String {
        return H5Urls.baseUrl
    }

    companion object EnvironmentHelper{
        /**
         * 当前环境标识
         */
        var currentEnvTag: String = ""

        /**
         * 拼车H5地址
         */
        fun getTaxiUrl():String{
            // Matching is exact and case-sensitive: an empty tag or "DEV" falls through to
            // production.
            return when(currentEnvTag){
                "dev"->{
                    return  H5Urls.getTaxiDevUrl()
                }
                "fat"->{
                    return  H5Urls.getTaxiFatUrl()
                }
                "uat"->{
                    return  H5Urls.getTaxiUatUrl()
                }
                "pre"->{
                   return  H5Urls.getTaxiPreUrl()
                }
                else->{
                     return  H5Urls.getTaxiUrl() //生产
                }
            }
        }

        /**
         * 信用乘车地址
         */
        fun getHitchUrl():String{
            return when(currentEnvTag){
                "dev"->{
                    return  H5Urls.getHitchDevUrl()
                }
                "fat"->{
                    return  H5Urls.getHitchFatUrl()
                }
                "uat"->{
                    return  H5Urls.getHitchUatUrl()
                }
                "pre"->{
                    return  H5Urls.getHitchPreUrl()
                }
                else->{
                    return  H5Urls.getHitchUrl() //生产
                }
            }
        }

        /**
         * 获取查看文章链接地址
         */
        fun getArticleUrl():String{
            // The article link has no stage variants, so currentEnvTag is not read.
            return H5Urls.getArticleUrl()
        }

    }
}
