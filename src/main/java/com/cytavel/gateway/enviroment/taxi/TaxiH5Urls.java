/*
 * Holds fixed H5 page addresses for the taxi and hitch web apps per stage, plus an article page
 * and a base URL constant. The static initializer creates the single INSTANCE through the private
 * constructor and fills every private static field. The getters are instance methods over those
 * static fields, so callers reach them through INSTANCE. No code in the class writes a field after
 * the initializer, so each value stays fixed once the class is loaded.
 */
package com.cytavel.gateway.enviroment.taxi;

import org.jetbrains.annotations.NotNull;

public final class TaxiH5Urls {

    @NotNull
    public static final String BASE_URL = "https://m.mobility.example/ebike-h5/";
    /**
     * Assigned in the static block rather than inline. The private constructor reads no state, so
     * creating the instance before the URL fields are set is harmless.
     */
    public static final TaxiH5Urls INSTANCE;
    @NotNull
    private static String taxiRoot;
    @NotNull
    private static String taxiDevRoot;
    @NotNull
    private static String taxiFatRoot;
    @NotNull
    private static String taxiUatRoot;
    @NotNull
    private static String taxiPreRoot;


    @NotNull
    private static String hitchUrl;
    @NotNull
    private static String hitchDevUrl;
    @NotNull
    private static String hitchFatUrl;
    @NotNull
    private static String hitchUatUrl;
    @NotNull
    private static String hitchPreUrl;

    @NotNull
    private static String articleUrl;

    private TaxiH5Urls() {
    }

    @NotNull
    public final String getTaxiRoot() {
        return TaxiH5Urls.taxiRoot;
    }

    @NotNull
    public final String getTaxiDevRoot() {
        return TaxiH5Urls.taxiDevRoot;
    }

    @NotNull
    public final String getTaxiFatRoot() {
        return TaxiH5Urls.taxiFatRoot;
    }

    @NotNull
    public final String getTaxiPreRoot() {
        return TaxiH5Urls.taxiPreRoot;
    }

    @NotNull
    public final String getTaxiUatRoot() {
        return TaxiH5Urls.taxiUatRoot;
    }

    @NotNull
    public final String getHitchUrl() {
        return TaxiH5Urls.hitchUrl;
    }

    @NotNull
    public final String getHitchDevUrl() {
        return TaxiH5Urls.hitchDevUrl;
    }

    @NotNull
    public final String getHitchFatUrl() {
        return TaxiH5Urls.hitchFatUrl;
    }

    @NotNull
    public final String getHitchPreUrl() {
        return TaxiH5Urls.hitchPreUrl;
    }

    @NotNull
    public final String getHitchUatUrl() {
        return TaxiH5Urls.hitchUatUrl;
    }

    @NotNull
    public final String getArticleUrl() {
        return articleUrl;
    }

    static {
        TaxiH5Urls instance = new TaxiH5Urls();
        INSTANCE = instance;
        // Each root ends in a slash. Production sits directly under AppTaxiH5/, while the other
        // stages add dev/, fat/, uat/ or pre/ beneath it.
        taxiRoot = "https://m.mobility.example/AppTaxiH5/";
        taxiDevRoot = "https://m.mobility.example/AppTaxiH5/dev/";
        taxiFatRoot = "https://m.mobility.example/AppTaxiH5/fat/";
        taxiUatRoot = "https://m.mobility.example/AppTaxiH5/uat/";
        taxiPreRoot = "https://m.mobility.example/AppTaxiH5/pre/";

        // Hitch URLs are complete page addresses that include the hash route. Non-production
        // stages place their stage segment between AppHitchMainH5/ and latest/.
        hitchUrl = "https://m.mobility.example/AppHitchMainH5/latest/index.html#/xinyongchengche";
        hitchDevUrl = "https://m.mobility.example/AppHitchMainH5/dev/latest/index.html#/xinyongchengche";
        hitchFatUrl = "https://m.mobility.example/AppHitchMainH5/fat/latest/index.html#/xinyongchengche";
        hitchUatUrl = "https://m.mobility.example/AppHitchMainH5/uat/latest/index.html#/xinyongchengche";
        hitchPreUrl = "https://m.mobility.example/AppHitchMainH5/pre/latest/index.html#/xinyongchengche";

        // The URL starts with the same prefix as BASE_URL but is written out in full rather than
        // built from that constant.
        articleUrl = "https://m.mobility.example/ebike-h5/latest/article.html?guid=56122eda1f5e40cc961c6e2a6f1d2793";
    }
}
