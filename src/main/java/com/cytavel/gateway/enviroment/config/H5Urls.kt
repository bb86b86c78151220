/*
 * Holds the H5 page addresses as one singleton: a public base link, a taxi link and a hitch link
 * for production and for each of the dev, fat, uat and pre stages, and an article link. The stage
 * links are private and reached only through getters, so callers choose a stage by which getter
 * they call. TaxiEnvironment makes that choice from its stored tag; nothing here chooses a stage.
 */
package com.cytavel.gateway.enviroment.config

/**
 * 存放H5的页面地址
 */
object H5Urls {
    /**
     *  基础链接地址
     */
    const val baseUrl = "https://m.app.example/ebike-h5/"


    /**************************    拼车H5的地址      **********************************/
    private var taxiUrl = "https://m.app.example/AppTaxiH5/"
    /**
     * Each stage variant adds the stage name as a path segment after the production prefix, e.g.
     * dev gives AppTaxiH5/dev/.
     */
    private var taxiDevUrl = "https://m.app.example/AppTaxiH5/dev/"
    private var taxiFatUrl = "https://m.app.example/AppTaxiH5/fat/"
    private var taxiUatUrl = "https://m.app.example/AppTaxiH5/uat/"
    private var taxiPreUrl = "https://m.app.example/AppTaxiH5/pre/"

    /**
     * 拼车地址
     */
    fun getTaxiUrl(): String {
        // Production taxi link, the only one without a stage segment.
        return taxiUrl
    }

    fun getTaxiDevUrl(): String {
        return taxiDevUrl
    }

    fun getTaxiFatUrl(): String {
        return taxiFatUrl
    }

    fun getTaxiUatUrl(): String {
        return taxiUatUrl
    }

    fun getTaxiPreUrl(): String {
        return taxiPreUrl
    }

    /**************************    顺风车H5的地址      **********************************/
    /**
     * latest
     */
    private var hitchUrl = "https://m.app.example/AppHitchMainH5/latest/index.html#/xinyongchengche"

    /**
     * dev
     */
    private var hitchDevUrl =
        "https://m.app.example/AppHitchMainH5/dev/latest/index.html#/xinyongchengche"

    /**
     * fat
     */
    private var hitchFatUrl =
        "https://m.app.example/AppHitchMainH5/fat/latest/index.html#/xinyongchengche"

    /**
     * uat
     */
    private var hitchUatUrl =
        "https://m.app.example/AppHitchMainH5/uat/latest/index.html#/xinyongchengche"

    /**
     * pre
     */
    private var hitchPreUrl =
        "https://m.app.example/AppHitchMainH5/pre/latest/index.html#/xinyongchengche"

    /**
     * 信用乘车
     */
    fun getHitchUrl(): String {
        // Production hitch link; the stage variants put their segment before latest, e.g.
        // AppHitchMainH5/dev/latest/, and all keep the same hash route.
        return hitchUrl
    }

    fun getHitchDevUrl(): String {
        return hitchDevUrl
    }

    fun getHitchFatUrl(): String {
        return hitchFatUrl
    }

    fun getHitchUatUrl(): String {
        return hitchUatUrl
    }

    fun getHitchPreUrl(): String {
        return hitchPreUrl
    }


    /**
     * Points under the baseUrl path but is written out in full, so changing baseUrl does not move
     * it.
     */
    private var articleUrl = "https://m.app.example/ebike-h5/latest/article.html?guid=56122eda1f5e40cc961c6e2a6f1d2793"

    fun getArticleUrl(): String {
        return articleUrl
    }
}
