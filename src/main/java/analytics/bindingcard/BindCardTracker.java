/*
 * Records analytics events for the card-binding flow through UbtTracker, all under the "platform"
 * category: entering, exiting, an OCR result and an SDK result. Each public method starts from a
 * fresh map made by buildParams, which carries the source page, the payment instrument and a
 * country guid read from MapState's overlay cover. The three result methods then add an is_success
 * flag and, only when it is false, an error code and a failure reason. The static $default helpers
 * let callers omit those two trailing strings, setting them to null before delegating.
 */
package analytics.bindingcard;

import com.cytavel.overseas.allpay.common.utils.MapExtKt;
import com.cytavel.overseas.allpay.common.utils.UbtTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.core.Country;
import app.core.MapState;

public final class BindCardTracker {
    @NotNull
    private static final String PLATFORM = "platform";
    /**
     * Single shared instance; the constructor is private, so callers go through INSTANCE.
     */
    @NotNull
    public static final BindCardTracker INSTANCE = new BindCardTracker();

    private BindCardTracker() {
    }

    /**
     * Builds a new LinkedHashMap on every call, so each event can add keys without touching
     * another's; from_page and payment_inst go through putIfValueNotEmpty, while country_guid is
     * always put.
     */
    private final Map<String, Object> buildParams(String str, String str2) {
        Map<String, Object> linkedHashMap = new LinkedHashMap();
        MapExtKt.putIfValueNotEmpty(linkedHashMap, "from_page", str);
        MapExtKt.putIfValueNotEmpty(linkedHashMap, "payment_inst", str2);
        Country country = MapState.INSTANCE.getOverlayCover();
        // Starts as an empty string so country_guid is still present when there is no overlay
        // cover or its guid is null.
        String str3 = "";
        if (country != null) {
            String guid = country.getGuid();
            if (guid != null) {
                str3 = guid;
            }
        }
        linkedHashMap.put("country_guid", str3);
        return linkedHashMap;
    }

    public final void trackBindCardEnter(@Nullable final String str, @Nullable final String str2) {
        Map buildParams = this.buildParams(str, str2);
        UbtTracker.INSTANCE.trackEvent("platform", "BindCardEnter", buildParams);
    }

    public final void trackBindCardExit(@Nullable final String str, @Nullable final String str2, boolean z, @Nullable final String str3, @Nullable final String str4) {
        Map buildParams = this.buildParams(str, str2);
        // The boolean is autoboxed into the Object-valued map.
        buildParams.put("is_success", z);
        // Error details are attached only on failure; on success any error code or reason passed
        // in is dropped.
        if (!z) {
            MapExtKt.putIfValueNotEmpty(buildParams, "error_code", str3);
            MapExtKt.putIfValueNotEmpty(buildParams, "failing_reason", str4);
        }
        UbtTracker.INSTANCE.trackEvent("platform", "BindCardExit", buildParams);
    }

    public final void trackBindCardOcrResult(@Nullable final String str, @Nullable final String str2, boolean z, @Nullable final String str3, @Nullable final String str4) {
        Map buildParams = this.buildParams(str, str2);
        buildParams.put("is_success", z);
        if (!z) {
            MapExtKt.putIfValueNotEmpty(buildParams, "error_code", str3);
            MapExtKt.putIfValueNotEmpty(buildParams, "failing_reason", str4);
        }
        UbtTracker.INSTANCE.trackEvent("platform", "BindCardOCRResult", buildParams);
    }

    public final void trackBindCardSdkResult(@Nullable final String str, @Nullable final String str2, boolean z, @Nullable final String str3, @Nullable final String str4) {
        Map buildParams = this.buildParams(str, str2);
        buildParams.put("is_success", z);
        if (!z) {
            MapExtKt.putIfValueNotEmpty(buildParams, "error_code", str3);
            MapExtKt.putIfValueNotEmpty(buildParams, "failing_reason", str4);
        }
        UbtTracker.INSTANCE.trackEvent("platform", "BindCardSDKResult", buildParams);
    }

    /**
     * Mask bit 8 replaces str3 and bit 16 replaces str4 with null; a mask of 24 nulls both, so the
     * exit event carries no error fields. The trailing Object is not read.
     */
    public static /* synthetic */ void trackBindCardExit$default(BindCardTracker bindCardTracker, String str, String str2, boolean z, String str3, String str4, int i, Object obj) {
        if ((i & 8) != 0) {
            str3 = null;
        }
        if ((i & 16) != 0) {
            str4 = null;
        }
        bindCardTracker.trackBindCardExit(str, str2, z, str3, str4);
    }

    public static /* synthetic */ void trackBindCardOcrResult$default(BindCardTracker bindCardTracker, String str, String str2, boolean z, String str3, String str4, int i, Object obj) {
        if ((i & 8) != 0) {
            str3 = null;
        }
        if ((i & 16) != 0) {
            str4 = null;
        }
        bindCardTracker.trackBindCardOcrResult(str, str2, z, str3, str4);
    }

    public static /* synthetic */ void trackBindCardSdkResult$default(BindCardTracker bindCardTracker, String str, String str2, boolean z, String str3, String str4, int i, Object obj) {
        if ((i & 8) != 0) {
            str3 = null;
        }
        if ((i & 16) != 0) {
            str4 = null;
        }
        bindCardTracker.trackBindCardSdkResult(str, str2, z, str3, str4);
    }
}
