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
                "dev" -> TaxiH5Urls.TAXI_DEV_ROOT
                "fat" -> TaxiH5Urls.TAXI_FAT_ROOT
                "uat" -> TaxiH5Urls.TAXI_UAT_ROOT
                "pre" -> TaxiH5Urls.TAXI_PRE_ROOT
                else -> TaxiH5Urls.TAXI_ROOT
            }
        }

        /**
         * Returns the H5 URL for the current environment
         */
        fun getH5UrlForEnv(): String {
            return when (getEnvironmentTagValue()) {
                "dev" -> TaxiH5Urls.HITCH_DEV_URL
                "fat" -> TaxiH5Urls.HITCH_FAT_URL
                "uat" -> TaxiH5Urls.HITCH_UAT_URL
                "pre" -> TaxiH5Urls.HITCH_PRE_URL
                else -> TaxiH5Urls.HITCH_URL
            }
        }

        /**
         * Returns the article URL
         */
        fun getDefaultUrl(): String = TaxiH5Urls.ARTICLE_URL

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
    override val defaultBaseUrl: String
        get() = "https://m.mobility.example/ebike-h5/"
}
