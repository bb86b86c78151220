package com.cytavel.abtest.core.net;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Keys match the FAT, UAT, PRE and PRO names in Environment. DEV, DEV_TEST and VUAT have no
 * entry, so Map.get returns null for them.
 */
public final class ApiUrlProvider {
    @NotNull
    public static final ApiUrlProvider INSTANCE = new ApiUrlProvider();

    @NotNull
    private static final Map<String, String> apiUrls = MapsKt.mapOf(TuplesKt.to("fat", "https://fat-abapi.example/api"),
        TuplesKt.to("uat", "https://uat-abapi.example/api"),
        TuplesKt.to("pre", "https://pre-abapi.example/api"),
        TuplesKt.to("pro", "https://abapi.example/api"));

    private ApiUrlProvider() {
    }

    /**
     * Returns the same map instance on every call.
     */
    @NotNull
    public final Map<String, String> getApiUrls() {
        return apiUrls;
    }
}
