package com.cytavel.gateway.enviroment.taxi

import com.cytavel.gateway.basic.environment.H5Environment

/**
 * Taxi Environment configuration using H5Environment pattern
 */
class TaxiEnvironment2(envTag: String) : H5Environment("com.cytavel.taxi", envTag) {

    companion object {
        /**
         * Shared by every instance. The last constructor or setEnvironment call wins. Empty
         * selects the production URLs.
         */
        private var environmentTag: String = ""

        /**
         * Gets the environment tag value
         */
        fun getEnvironmentTagValue(): String {
            return environmentTag
        }

        /**
         * Gets the API URL based on the current environment tag
         */
        fun getApiUrl(): String {
            // Only dev, fat, uat and pre are matched. Any other tag, such as "vuat", falls to the
            // production root.
            return when (getEnvironmentTagValue()) {
                "dev" -> TaxiH5Urls.INSTANCE.taxiDevRoot
                "fat" -> TaxiH5Urls.INSTANCE.taxiFatRoot
                "uat" -> TaxiH5Urls.INSTANCE.taxiUatRoot
                "pre" -> TaxiH5Urls.INSTANCE.taxiPreRoot
                else -> TaxiH5Urls.INSTANCE.taxiRoot
            }
        }

        /**
         * Returns the H5 URL for the current environment
         */
        fun getH5UrlForEnv(): String {
            return when (getEnvironmentTagValue()) {
                "dev" -> TaxiH5Urls.INSTANCE.hitchDevUrl
                "fat" -> TaxiH5Urls.INSTANCE.hitchFatUrl
                "uat" -> TaxiH5Urls.INSTANCE.hitchUatUrl
                "pre" -> TaxiH5Urls.INSTANCE.hitchPreUrl
                else -> TaxiH5Urls.INSTANCE.hitchUrl
            }
        }

        /**
         * Returns the article URL
         */
        fun getDefaultUrl(): String = TaxiH5Urls.INSTANCE.articleUrl

        /**
         * Sets the environment tag
         */
        fun setEnvironment(tag: String) {
            environmentTag = tag
        }
    }

    init {
        // Constructing any instance overwrites the shared tag for all callers.
        environmentTag = envTag
    }

    /**
     * This value is fixed and ignores the environment tag.
     */
    override fun getDefaultBaseUrl(): String = "https://m.mobility.example/ebike-h5/"
}
