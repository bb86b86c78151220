/*
 * Deprecated static event-tracking methods that take a Context, a TrackEvent and in two cases a
 * string map. Their bodies are empty, so a call returns without any effect.
 */
package network.support;

import analytics.TrackEvent;
import android.content.Context;

import java.util.Map;

@Deprecated
public class AnalyticsUtil {

    @Deprecated
    private static final String TAG = "MobUbtUtil";

    @Deprecated
    public static void onEvent(Context context, TrackEvent event){
    }

    @Deprecated
    public static void onEventWithParams(Context context, TrackEvent event, Map<String,String> params){
    }

    @Deprecated
    public static void onPageEvent(Context context, TrackEvent event, Map<String,String> params){
    }

}
